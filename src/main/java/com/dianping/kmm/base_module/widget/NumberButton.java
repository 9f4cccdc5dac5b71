/*
 * Quantity stepper made of minus and plus image buttons around an EditText holding the count.
 * initView inflates the layout, registers this view as the click listener for both buttons and
 * reads XML attributes for editability, text size, text color and the upper limit. onClick parses
 * the current text through getCurrentNumber and writes back the value one lower or higher, clamped
 * to the range 0 to maxCount.
 */
package com.dianping.kmm.base_module.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dianping.kmm.base.R;

/**
 * 
 * 数量按钮
 * 
 */
public class NumberButton extends LinearLayout implements View.OnClickListener {
	private ImageView subBtn;
	private ImageView addBtn;
	private EditText countEditText;

	private int maxCount = 99;// 最大数量限制

	public NumberButton(Context context) {
		// Passes null attributes, so the fallbacks in initView normally apply: editable, black
		// text, the layout's text size and a limit of 99.
		this(context, null);
	}

	public NumberButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.num_button_layout, this);
		addBtn = (ImageView) findViewById(R.id.button_add);
		subBtn = (ImageView) findViewById(R.id.button_sub);
		countEditText = (EditText) findViewById(R.id.text_count);
		subBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.NumberButton);
		boolean isEnable = typedArray.getBoolean(R.styleable.NumberButton_editable,
				true);
		// -1 marks an absent size; only a positive value overrides the layout's text size.
		int textSize = typedArray.getDimensionPixelSize(R.styleable.NumberButton_Size,
				-1);
		int textColor = typedArray.getColor(R.styleable.NumberButton_Color,
				Color.BLACK);
		maxCount = typedArray.getInteger(R.styleable.NumberButton_maxCount, 99);
		typedArray.recycle();

		setEditable(isEnable);
		countEditText.setTextColor(textColor);
		if (textSize > 0) {
			// 尺寸已换算为像素
			countEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}

	/**
	 * 得到数量按钮中的数字，出错时置0并返回0
	 */
	public int getCurrentNumber() {
		int number = 0;
		try {
			// Empty text, or a number too large for int such as 3000000000, throws here; the field
			// is then reset to "0" and 0 is returned.
			number = Integer.parseInt(countEditText.getText().toString());
		} catch (NumberFormatException e) {
			countEditText.setText("0");
		}
		return number;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		int currentNumber = getCurrentNumber();
		if (id == R.id.button_sub) {// 减
			if (currentNumber > 0) {
				countEditText.setText((currentNumber - 1) + "");
			}
		} else if (id == R.id.button_add) {// 加
			// With the default limit, a tap at 98 shows 99, and a tap at 99 changes nothing.
			if (currentNumber < maxCount) {
				countEditText.setText((currentNumber + 1) + "");
			}
		} else if (id == R.id.text_count) {// EditText
			countEditText.setSelection(countEditText.getText().toString()
					.length());
		}
	}

	/**
	 * 设置该控件是否可编辑
	 */
	private void setEditable(boolean isEditable) {
		// When not editable, the field can't take focus or typed input, but the buttons still
		// change the count.
		if (isEditable) {
			countEditText.setFocusable(true);
			countEditText.setKeyListener(new DigitsKeyListener());
		} else {
			countEditText.setFocusable(false);
			countEditText.setKeyListener(null);
		}
	}
}
