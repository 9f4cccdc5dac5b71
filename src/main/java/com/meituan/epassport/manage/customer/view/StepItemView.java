/*
 * Draws one step of a progress indicator: a text label, a step number and a background image whose
 * drawable reflects the step's state. StepStatusView sets the number and state through the public
 * methods.
 */
package com.meituan.epassport.manage.customer.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meituan.epassport.base.theme.ThemeColors;
import com.meituan.epassport.manage.ResourceIds.DrawableRes;
import com.meituan.epassport.manage.ResourceIds.IdRes;
import com.meituan.epassport.manage.ResourceIds.LayoutRes;

public class StepItemView extends LinearLayout {

    private TextView stepTextView;
    private TextView stepNumberView;
    private ImageView stepImageView;

    public StepItemView(Context context) {
        this(context, null);
    }

    public StepItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        LayoutInflater.from(context).inflate(LayoutRes.epassport_step_item_view, this);

        stepTextView = findViewById(IdRes.step_text);
        stepNumberView = findViewById(IdRes.step_number);
        stepImageView = findViewById(IdRes.step_image);
    }

    public void setText(String text) {
        stepTextView.setText(text);
    }

    public void setText(int id) {
        stepTextView.setText(id);
    }

    /**
     * The three number setters write fixed strings, so a step can only be numbered 1, 2 or 3.
     */
    public void setNumberOne() {
        stepNumberView.setText("1");
    }

    public void setNumberTwo() {
        stepNumberView.setText("2");
    }

    public void setNumberThree() {
        stepNumberView.setText("3");
    }

    public void setStatus(StepState status) {
        switch (status) {
            case SELECTED:
                // SELECTED uses the select background tinted with the theme colour in SRC_IN mode,
                // which keeps the drawable's shape and paints it in that colour.
                stepImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.epassport_step_view_select_bg));
                stepImageView.setColorFilter(ThemeColors.getThemeColor(), PorterDuff.Mode.SRC_IN);
                stepNumberView.setVisibility(View.VISIBLE);
                break;
            // UNSELECTED and SELECTED both show the number; only COMPLETED hides it.
            case UNSELECTED:
                stepImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.epassport_step_view_unselect_bg));
                stepNumberView.setVisibility(View.VISIBLE);
                break;
            // COMPLETED swaps in the completion drawable and hides the number text.
            case COMPLETED:
                stepImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.customer_step_complete));
                stepNumberView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
