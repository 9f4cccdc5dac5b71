/*
 * A horizontal bottom tab bar that holds TabItemViews in an inflated container, keeps the index of
 * the selected one and reports selection changes to one listener. setTabAdapter or addTab add the
 * views, setSelectedTab sets the first selection, and taps switch tabs after that. Each switch
 * updates the selected flags of both the old and new views and redraws them.
 */
package com.dianping.kmm.base.common.widget.tabview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dianping.kmm.base.AppResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部TAB 容器
 */

public class TabView extends LinearLayout {
    private Context context;
    private LinearLayout container;
    private List<TabItemView> tabItemViews;
    /**
     * 当前选中项索引，未设置为-1
     */
    private int selectedIndex = -1;
    private TabAdapter adapter;
    private OnTabItemClickListener tabItemClickListener;

    public TabView(Context context) {
        super(context);
        init(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(AppResources.LayoutRes.base_view_tab, this);
        container = (LinearLayout) root.findViewById(AppResources.IdRes.container);
        tabItemViews = new ArrayList<TabItemView>();
    }

    public void setTabItemClickListener(OnTabItemClickListener listener) {
        tabItemClickListener = listener;
    }

    public void addTab(TabItemView view) {
        // Weight 1 per tab splits the container's space evenly between tabs.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, (float) 1);
        container.addView(view, params);
        tabItemViews.add(view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is looked up in the list at click time rather than captured when the
                // tab is added.
                int idx = tabItemViews.indexOf(view);
                if (idx < 0) {
                    return;
                }
                if (idx == selectedIndex) { // ignore same tab;
                    return;
                }
                // Taps do nothing until setSelectedTab has set a first selection, because
                // switchTab needs a valid old index.
                if(selectedIndex != -1) {
                    switchTab(selectedIndex, idx);
                    // The index is updated before checkSelectedTab runs, since that method reads
                    // selectedIndex.
                    selectedIndex = idx;
                    checkSelectedTab();
                    if (tabItemClickListener != null) {
                        tabItemClickListener.onTabSelected(idx);
                    }
                }
            }
        });
    }

    private void checkSelectedTab() {
        TextUtils.isEmpty(tabItemViews.get(selectedIndex).getTabItem().extra);
    }

    protected void switchTab(int oldIndex, int newIndex) {
        tabItemViews.get(oldIndex).setIsSelected(false);
        tabItemViews.get(oldIndex).updateView();
        tabItemViews.get(newIndex).setIsSelected(true);
        tabItemViews.get(newIndex).updateView();
    }

    public void setSelectedTab(int position) {
        // Out-of-range positions and the current selection are ignored, so the listener fires only
        // on a real change.
        if (position < 0 || position >= tabItemViews.size() || position == selectedIndex) {
            return;
        }
        for (int i = 0; i < tabItemViews.size(); i++) {
            if(i != position) {
                TabItemView ti = tabItemViews.get(i);
                ti.setIsSelected(false);
                ti.updateView();
            }
        }
        tabItemViews.get(position).setIsSelected(true);
        tabItemViews.get(position).updateView();
        // Unlike a tap, the listener is called here before selectedIndex is updated.
        if (tabItemClickListener != null) {
            tabItemClickListener.onTabSelected(position);
        }
        selectedIndex = position;
    }

    public void setTabAdapter(TabAdapter adapter) {
        this.adapter = adapter;
        // Each call appends the adapter's views after the existing tabs without clearing them. A
        // view that already has a parent makes addView throw IllegalStateException.
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(adapter.getTabItemView(i));
        }
    }

    public interface OnTabItemClickListener {
        void onTabSelected(int index);
    }

    public int getSize() {
        return tabItemViews.size();
    }
}
