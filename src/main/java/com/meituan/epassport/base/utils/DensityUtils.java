package com.meituan.epassport.base.utils;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.epassport.R;

/**
 * Size conversions of the account screens.
 */
public class DensityUtils {

    protected DensityUtils() {
    }

    /**
     * dp to whole pixels, rounded.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** Width of the screens' design, in dp: on narrower screens texts shrink to fit. */
    private static final float DESIGN_WIDTH_DP = 360f;

    /**
     * Fits the texts of the activity's content to the screen width.
     */
    public static void adjustActivity(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            adjustViewGroup((ViewGroup) content);
        }
    }

    /**
     * Fits the texts under the group to the screen width; each text is scaled once.
     */
    public static void adjustViewGroup(ViewGroup group) {
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                adjustViewGroup((ViewGroup) child);
            } else if (child instanceof TextView) {
                adjustText((TextView) child);
            }
        }
    }

    /** Same as {@link #adjustViewGroup(ViewGroup)}. */
    public static void scaleViews(ViewGroup group) {
        adjustViewGroup(group);
    }

    public static void adjustButton(Button button) {
        adjustText(button);
    }

    private static void adjustText(TextView text) {
        if (text.getTag(R.id.epassport_scaled) != null) {
            return;
        }
        text.setTag(R.id.epassport_scaled, Boolean.TRUE);
        float widthDp = text.getResources().getConfiguration().screenWidthDp;
        if (widthDp > 0 && widthDp < DESIGN_WIDTH_DP) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * widthDp / DESIGN_WIDTH_DP);
        }
    }

    /**
     * Keeps the group's content below the status bar.
     */
    public static void applyStatusBarPadding(ViewGroup group) {
        int id = group.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? group.getResources().getDimensionPixelSize(id) : 0;
        group.setPadding(group.getPaddingLeft(), group.getPaddingTop() + height, group.getPaddingRight(), group.getPaddingBottom());
    }

    /**
     * True when the field holds a phone number.
     */
    public static boolean isPhoneNumberValid(EditText input) {
        return input != null && PhoneValidator.isValid(input.getText().toString());
    }
}
