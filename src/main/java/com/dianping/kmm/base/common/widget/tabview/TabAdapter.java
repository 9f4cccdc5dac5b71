/*
 * Supplies tabs to TabView. getCount sizes by tabItems while getTabItemView indexes tabItemViews,
 * so both lists must stay the same length.
 */
package com.dianping.kmm.base.common.widget.tabview;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部TAB 容器 适配器
 */

public class TabAdapter {
    private List<TabItem> tabItems = new ArrayList<TabItem>();
    private List<TabItemView> tabItemViews = new ArrayList<TabItemView>();

    public TabItemView getTabItemView(int position){
        return tabItemViews.get(position);
    }

    public int getCount() {
        return tabItems.size();
    }
}
