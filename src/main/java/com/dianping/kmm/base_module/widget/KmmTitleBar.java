/*
 * Reusable title bar that inflates its layout into itself and then applies XML attributes: title
 * text, back button visibility, and an optional right button with background and text. The back
 * button either calls a registered BackListener or, with none set, finishes the activity found for
 * the clicked view. Getters expose the inner views so callers can customise them, and the two
 * button getters also make their view visible.
 */
package com.dianping.kmm.base_module.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.kmm.base.R;
import com.dianping.kmm.base_module.config.ActivityUtils;

/**
 * 
 * 统一的标题title
 * 
 */
public class KmmTitleBar extends RelativeLayout {
	/**
	 * Reads backListener at click time, so a listener set after construction still takes effect.
	 */
	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (backListener != null) {
				backListener.onBack();
			} else {
				Activity forActivity = ActivityUtils.findActivity(view);
				if (forActivity != null) {
					forActivity.finish();
				}
			}
		}
	};

	public KmmTitleBar(Context context) {
		super(context);
		initView(context, null, 0);
	}

	public KmmTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	public KmmTitleBar(Context context, AttributeSet attrs, int defAttrStyle) {
		super(context, attrs, defAttrStyle);
		initView(context, attrs, defAttrStyle);
	}

	private ImageView leftBtn;// 返回按钮
	private TextView rightBtn;// 右侧按钮
	private TextView titleTv;// 标题
	private TextView blewTitleTv;// 标题下面的提示
	private LinearLayout titleLl;
	BackListener backListener;

	/**
	 * Called from each constructor after super returns, when field initializers have already run,
	 * so backClickListener exists by the time it is attached here.
	 */
	private void initView(Context context, AttributeSet attrs, int defAttrStyle) {
		LayoutInflater.from(context).inflate(R.layout.kmm_title_bar, this,
				true);

		leftBtn = (ImageView) findViewById(R.id.iv_left);
		titleTv = (TextView) findViewById(R.id.header_title);
		blewTitleTv = (TextView) findViewById(R.id.header_blew_title);
		titleLl = (LinearLayout) findViewById(R.id.header_title_ll);

		rightBtn = (TextView) findViewById(R.id.tv_right);

		leftBtn.setOnClickListener(backClickListener);

		// The right button starts hidden and becomes visible only when the rightBg attribute names
		// a resource or when getRightBtn is called.
		if (rightBtn != null) {
			rightBtn.setVisibility(View.INVISIBLE);
		}

		if (attrs != null) {
			try {
				TypedArray ta = context.obtainStyledAttributes(attrs,
						R.styleable.KmmTitleBar);
				String text = ta.getString(R.styleable.KmmTitleBar_titleText);
				boolean showBack = ta.getBoolean(
						R.styleable.KmmTitleBar_isShowBack, false);
				int rightBg_ResId = ta.getResourceId(
						R.styleable.KmmTitleBar_rightBg, 0);// 右侧图标
				String rightText = ta.getString(R.styleable.KmmTitleBar_rightText);// 右侧文字
				ta.recycle();

				// A false isShowBack leaves the back button at the visibility set in the layout
				// rather than hiding it.
				if (showBack) {
					leftBtn.setVisibility(View.VISIBLE);
				}

				// The right text is applied only together with a background; when rightBg is
				// absent (0) the rightText attribute is ignored.
				if (rightBg_ResId != 0) {// 处理右侧按钮
					rightBtn.setVisibility(View.VISIBLE);
					rightBtn.setBackgroundResource(rightBg_ResId);
					rightBtn.setText(rightText);
				}

				titleTv.setText(text);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public LinearLayout getTitleLl() {
		return titleLl;
	}

	public ImageView getLeftBtn() {
		leftBtn.setVisibility(View.VISIBLE);
		return leftBtn;
	}

	public TextView getRightBtn() {
		rightBtn.setVisibility(View.VISIBLE);
		return rightBtn;
	}

	public TextView getTitleTv() {
		return titleTv;
	}
	public TextView getBlewTitleTv() {
		return blewTitleTv;
	}
	public void setTitleText(CharSequence textStr) {
		titleTv.setText(textStr);
	}

	public void setTitleText(int textId) {
		titleTv.setText(textId);
	}

	public void setBackListener(BackListener listener) {
		this.backListener = listener;
	}

	/**
	 * 返回
	 */
	public interface BackListener {
		public void onBack();
	}
}
