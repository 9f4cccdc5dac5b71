package com.dianping.kmm.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dianping.kmm.base.common.user.PermissionManager;

public class UIHelper {

    /**
     * Whether the signed-in user may open the menu with this id (the permission list the server
     * gave, as PermissionManager holds it).
     */
    public static boolean authorization(String menuID) {
        return PermissionManager.getsInstance().hasAuth(menuID);
    }

    public static float getPXfromDP(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Sets the left and right margins (dp) of each tab, which narrows the tab's indicator to the
     * space between them.
     */
    public static void setIndicator(Context context, TabLayout tabLayout, int leftDip, int rightDip) {
        if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        int left = (int) getPXfromDP(leftDip, context);
        int right = (int) getPXfromDP(rightDip, context);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tab.setLayoutParams(params);
            tab.invalidate();
        }
    }

    /** The view's top edge on the screen, in pixels. */
    public static int getPositionY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * Shows the explanation of a figure in a popup under the tip icon the user tapped (positionY
     * is the icon's top on the screen); a tap outside closes it.
     */
    public static void showTipMsg(Activity activity, View anchor, int positionY, String msg) {
        TextView text = new TextView(activity);
        int padding = (int) getPXfromDP(12, activity);
        text.setPadding(padding, padding, padding, padding);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xCC333333);
        text.setText(msg);
        PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.showAtLocation(anchor, android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL, 0,
                positionY + anchor.getHeight());
    }
}
