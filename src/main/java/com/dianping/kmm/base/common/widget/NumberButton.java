/*
 * Provides a minus/plus counter. The inflated layout supplies two image buttons and an edit text,
 * and onClick reads the current value from the text, moves it by one while staying within 0 and
 * maxCount, and writes it back. init reads the editable flag, text size, text color and maxCount
 * from the NumberButton styleable attributes. getCurrentNumber is the single reader of the text,
 * and it resets unparsable text to 0 in place.
 */
package com.dianping.kmm.base.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dianping.kmm.base.AppResources;

public class NumberButton extends LinearLayout implements View.OnClickListener {
    private ImageView addButton;
    private EditText countEdit;
    private ImageView subButton;
    /**
     * Upper bound for the plus button; init replaces it with the maxCount attribute, or 99 when
     * the attribute is absent.
     */
    private int maxCount = 99;

    public NumberButton(Context context) {
        this(context, null);
    }

    public NumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.base_view_num_button, this);

        addButton = (ImageView) findViewById(AppResources.IdRes.button_add);
        subButton = (ImageView) findViewById(AppResources.IdRes.button_sub);
        countEdit = (EditText) findViewById(AppResources.IdRes.text_count);

        subButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        //获取属性，并设置
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.NumberButton);
        boolean editable = typedArray.getBoolean(AppResources.StyleableRes.NumberButton_editable, true);
        // -1 marks an unset size; only a positive pixel size is applied, otherwise the text size
        // from the layout stays.
        int textSize = typedArray.getDimensionPixelSize(AppResources.StyleableRes.NumberButton_Size, -1);
        int textColor = typedArray.getColor(AppResources.StyleableRes.NumberButton_Color, Color.BLACK);
        maxCount = typedArray.getInteger(AppResources.StyleableRes.NumberButton_maxCount, 99);

        typedArray.recycle();

        setEditable(editable);
        countEdit.setTextColor(textColor);
        if (textSize > 0) {
            countEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public int getCurrentNumber() {
        try {
            String editValue = countEdit.getText().toString();
            // Example: "12" returns 12; "" or a value beyond int range such as "99999999999"
            // throws, the text becomes "0" and 0 is returned.
            return Integer.parseInt(editValue);
        } catch (NumberFormatException e) {
            countEdit.setText("0");
        }
        return 0;
    }

    /**
     * No clamping happens here; only the buttons keep the bounds. Example: with maxCount 99,
     * setting 150 leaves plus doing nothing and minus giving 149.
     */
    public void setCurrentNumber(int count) {
        countEdit.setText("" + count);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        int currentNumber = getCurrentNumber();
        // At 0 minus leaves the text unchanged; at maxCount plus leaves it unchanged.
        if (viewId == AppResources.IdRes.button_sub) {
            if (currentNumber > 0) {
                currentNumber--;
                countEdit.setText(currentNumber + "");
            }
        } else if (viewId == AppResources.IdRes.button_add) {
            if (currentNumber < maxCount) {
                currentNumber++;
                countEdit.setText(currentNumber + "");
            }
        } else if (viewId == AppResources.IdRes.text_count) {
            countEdit.setSelection(countEdit.getText().toString().length());
        }
    }

    private void setEditable(boolean editable) {
        if (editable) {
            countEdit.setFocusable(true);
            // The default DigitsKeyListener accepts digits only, with no sign or decimal point, so
            // typed text is a non-negative integer or empty.
            countEdit.setKeyListener(new DigitsKeyListener());
        } else {
            countEdit.setFocusable(false);
            // A null key listener stops keyboard input, but the buttons still change the value
            // through setText.
            countEdit.setKeyListener(null);
        }
    }

}
