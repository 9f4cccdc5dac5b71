/*
 * A single bottom tab that inflates its layout and renders a TabItem according to a selected flag.
 * setTabData stores the item and redraws it. setIsSelected only records the flag, so callers such
 * as TabView call updateView afterwards to apply it.
 */
package com.dianping.kmm.base.common.widget.tabview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dianping.kmm.base.AppResources;

/**
 * 底部主TAB 自定义Item
 */

public class TabItemView extends RelativeLayout {
    private ImageView iconView;
    private TextView titleView;
    private TabItem tabItem;
    private boolean selected = false;
    private ImageView superscriptView;
    private int hotRedType;
    private String hotRedContent;

    public TabItemView(Context context) {
        super(context);
        initViews(context);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(AppResources.LayoutRes.base_item_tab, this);
        superscriptView = (ImageView) findViewById(AppResources.IdRes.superscriptIcon);
        iconView = (ImageView) findViewById(AppResources.IdRes.tabIcon);
        titleView = (TextView) findViewById(AppResources.IdRes.tabTitle);
    }

    public void setTabData(TabItem t) {
        if (t == null) return;
        tabItem = t;
        updateView();
    }

    public TabItem getTabItem() {
        return tabItem;
    }

    public void updateView() {
        if (tabItem == null) return;
        // The item is stored as the view tag so code holding only the view can recover it.
        setTag(tabItem);
        /** 显示角标*/
        superscriptView.setVisibility(tabItem.showSuperscript ? View.VISIBLE : View.GONE);
        titleView.setText(tabItem.title);
        /** 文字显示颜色*/
        titleView.setTextColor(selected ? Color.parseColor(tabItem.selectedTextColor)
                : Color.parseColor(tabItem.textColor));
        // The icon changes only when both icon strings are set; otherwise the previous image
        // stays.
        if(tabItem.icon != null && tabItem.selectedIcon != null) {
            if (selected) {
                if (tabItem.selectedIcon.startsWith("http://") || tabItem.selectedIcon.startsWith("https://")) {
                    Glide.with(getContext()).load(tabItem.selectedIcon).diskCacheStrategy(DiskCacheStrategy.ALL).into(iconView);
                } else {
                    iconView.setImageResource(Integer.valueOf(tabItem.selectedIcon));
                }
            } else {
                if (tabItem.icon.startsWith("http://") || tabItem.icon.startsWith("https://")) {
                    Glide.with(getContext()).load(tabItem.icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(iconView);
                } else {
                    iconView.setImageResource(Integer.valueOf(tabItem.icon));
                }
            }
        }
    }

    /**
     * Does not redraw; call updateView to show the new state.
     */
    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    public int getHotRedType() {
        return hotRedType;
    }

    public String getHotRedContent() {
        return hotRedContent;
    }
}
