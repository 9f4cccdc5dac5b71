// Stand-in for the Picasso engine (not available): a page's navigation bar: the title item and
// the items left and right of it.
package com.dianping.picassocontroller.widget;

import android.view.View;

import com.dianping.picassocontroller.module.NavigatorModule.NavItemArgument;

public interface NavBar {

    boolean isHidden();

    void setHidden(boolean hidden);

    void setNavItem(NavItemArgument navItemArgument, View.OnClickListener onClickListener);

    void setRightItems(NavItemArgument[] navItemArguments, View.OnClickListener onClickListener);

    void setLeftItems(NavItemArgument[] navItemArguments, View.OnClickListener onClickListener);
}
