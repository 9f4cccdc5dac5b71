// Stand-in for the Picasso engine (not available): the engine's own navigation bar, a plain row:
// left items, the title, right items.
package com.dianping.picassocontroller.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dianping.picassocontroller.module.NavigatorModule.NavItemArgument;

public class BaseNavBar extends LinearLayout implements NavBar {

    private final LinearLayout left;
    private final NavigationItemView title;
    private final LinearLayout right;

    public BaseNavBar(Context context) {
        super(context);
        setBackgroundColor(0xffffffff);
        left = new LinearLayout(context);
        title = new NavigationItemView(context);
        right = new LinearLayout(context);
        addView(left, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(title, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addView(right, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean isHidden() {
        return getVisibility() != VISIBLE;
    }

    @Override
    public void setHidden(boolean hidden) {
        setVisibility(hidden ? GONE : VISIBLE);
    }

    @Override
    public void setNavItem(NavItemArgument navItemArgument, View.OnClickListener onClickListener) {
        title.setNavItemArgument(navItemArgument);
        title.setOnClickListener(onClickListener);
    }

    @Override
    public void setRightItems(NavItemArgument[] navItemArguments, View.OnClickListener onClickListener) {
        fill(right, navItemArguments, onClickListener);
    }

    @Override
    public void setLeftItems(NavItemArgument[] navItemArguments, View.OnClickListener onClickListener) {
        fill(left, navItemArguments, onClickListener);
    }

    private void fill(LinearLayout items, NavItemArgument[] arguments, View.OnClickListener onClickListener) {
        items.removeAllViews();
        for (int i = 0; arguments != null && i < arguments.length; i++) {
            NavigationItemView item = new NavigationItemView(getContext());
            item.setNavItemArgument(arguments[i]);
            item.setTag(i);
            item.setOnClickListener(onClickListener);
            items.addView(item);
        }
    }
}
