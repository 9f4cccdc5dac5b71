/*
 * Lays out three StepItemViews and marks which step is current from the viewTag attribute read
 * once at construction. Value 0 selects the first step, 1 completes the first and selects the
 * second, and 2 completes the first two and selects the third. Any other value leaves the items as
 * inflated. The step texts can be changed afterwards through the setters; the current step cannot.
 */
package com.meituan.epassport.manage.customer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.meituan.epassport.manage.ResourceIds.IdRes;
import com.meituan.epassport.manage.ResourceIds.LayoutRes;
import com.meituan.epassport.manage.ResourceIds.StyleableRes;

public class StepStatusView extends ConstraintLayout {

    private StepItemView stepOneView;
    private StepItemView stepTwoView;
    private StepItemView stepThreeView;
    /**
     * Zero-based index of the active step, read only from the viewTag attribute with a default of
     * 0.
     */
    private int currentStep;

    public StepStatusView(Context context) {
        this(context, null);
    }

    public StepStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(attrs);
        // Status is applied after parseAttributes, which must have inflated the layout and found
        // all three step views first.
        updateStepStatus();
    }

    /**
     * Each text setter has an int overload taking a string resource id and a String overload
     * taking literal text.
     */
    public void setFirstStepText(int textId) {
        stepOneView.setText(textId);
    }

    public void setFirstStepText(String text) {
        stepOneView.setText(text);
    }

    public void setSecondStepText(int textId) {
        stepTwoView.setText(textId);
    }

    public void setSecondStepText(String text) {
        stepTwoView.setText(text);
    }

    public void setThirdStepText(int textId) {
        stepThreeView.setText(textId);
    }

    public void setThirdStepText(String text) {
        stepThreeView.setText(text);
    }

    private void parseAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableRes.StepStatusView);
        // viewTag defaults to 0, so a view declared without it shows the first step as selected.
        currentStep = ta.getInteger(StyleableRes.StepStatusView_viewTag, 0);
        ta.recycle();

        LayoutInflater.from(getContext()).inflate(LayoutRes.step_status_view, this, true);
        stepOneView = findViewById(IdRes.step_one);
        stepTwoView = findViewById(IdRes.step_two);
        stepThreeView = findViewById(IdRes.step_three);
    }

    private void updateStepStatus() {
        // Forces the view visible after the superclass constructor has applied any visibility from
        // XML.
        setVisibility(View.VISIBLE);
        switch (currentStep) {
            case 0:
                stepOneView.setNumberOne();
                stepOneView.setStatus(StepState.SELECTED);
                stepTwoView.setNumberTwo();
                stepTwoView.setStatus(StepState.UNSELECTED);
                stepThreeView.setNumberThree();
                stepThreeView.setStatus(StepState.UNSELECTED);
                break;
            case 1:
                // Completed steps get no number set because COMPLETED hides the number anyway.
                stepOneView.setStatus(StepState.COMPLETED);
                stepTwoView.setNumberTwo();
                stepTwoView.setStatus(StepState.SELECTED);
                stepThreeView.setNumberThree();
                stepThreeView.setStatus(StepState.UNSELECTED);
                break;
            case 2:
                stepOneView.setStatus(StepState.COMPLETED);
                stepTwoView.setStatus(StepState.COMPLETED);
                stepThreeView.setNumberThree();
                stepThreeView.setStatus(StepState.SELECTED);
                break;
            // Values outside 0 to 2 leave every step with the drawables and texts from the
            // inflated layout.
            default:
                break;
        }
    }
}
