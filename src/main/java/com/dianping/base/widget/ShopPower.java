/*
 * Shows a star-rating image for an integer score. setPower stores the score, then picks one of
 * eight drawables for 0, 10, 20, 30, 35, 40, 45 or 50. Each drawable is loaded from resources the
 * first time its score is set and kept in a static field, so later instances reuse it without
 * another lookup.
 */
package com.dianping.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dianping.lib.R;

/**
 * 商户的星级，从数字划为点星，用以显示到界面上
 */
public class ShopPower extends ImageView {
	/**
	 * Static, so every instance shares these; each stays null until its score is first set, then
	 * holds the drawable loaded through that first caller's resources.
	 */
	private static Drawable star0Drawable;
	private static Drawable star10Drawable;
	private static Drawable star20Drawable;
	private static Drawable star30Drawable;
	private static Drawable star35Drawable;
	private static Drawable star40Drawable;
	private static Drawable star45Drawable;
	private static Drawable star50Drawable;

	public ShopPower(Context context) {
		super(context);
	}

	public ShopPower(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShopPower(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int power;

	public int getPower() {
		return power;
	}

	/**
	 * 设置商户等级,0-50
	 */
	public void setPower(int power) {
		this.power = power;
		switch (power) {
		case 0:
			if (star0Drawable == null) {
				star0Drawable = getResources().getDrawable(R.drawable.star0);
			}
			setImageDrawable(star0Drawable);
			break;
		case 10:
			if (star10Drawable == null) {
				star10Drawable = getResources().getDrawable(R.drawable.star10);
			}
			setImageDrawable(star10Drawable);
			break;
		case 20:
			if (star20Drawable == null) {
				star20Drawable = getResources().getDrawable(R.drawable.star20);
			}
			setImageDrawable(star20Drawable);
			break;
		case 30:
			if (star30Drawable == null) {
				star30Drawable = getResources().getDrawable(R.drawable.star30);
			}
			setImageDrawable(star30Drawable);
			break;
		case 35:
			if (star35Drawable == null) {
				star35Drawable = getResources().getDrawable(R.drawable.star35);
			}
			setImageDrawable(star35Drawable);
			break;
		case 40:
			if (star40Drawable == null) {
				star40Drawable = getResources().getDrawable(R.drawable.star40);
			}
			setImageDrawable(star40Drawable);
			break;
		case 45:
			if (star45Drawable == null) {
				star45Drawable = getResources().getDrawable(R.drawable.star45);
			}
			setImageDrawable(star45Drawable);
			break;
		case 50:
			if (star50Drawable == null) {
				star50Drawable = getResources().getDrawable(R.drawable.star50);
			}
			setImageDrawable(star50Drawable);
			break;
		// Any other score, such as 25 or 55, clears the image, while getPower still returns the
		// stored value.
		default:
			setImageDrawable(null);
		}

	}

}
