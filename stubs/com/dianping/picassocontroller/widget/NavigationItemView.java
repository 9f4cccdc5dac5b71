// Stand-in for the Picasso engine (not available): one item of a navigation bar, showing the
// item's title (and the paint it is drawn with).
package com.dianping.picassocontroller.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dianping.picassocontroller.module.NavigatorModule.NavItemArgument;

public class NavigationItemView extends TextView {

    public NavigationItemView(Context context) {
        this(context, null);
    }

    public NavigationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setNavItemArgument(NavItemArgument argument) {
        setText(argument == null ? null : argument.title);
    }

    public TextPaint getTextPaint() {
        return getPaint();
    }
}
