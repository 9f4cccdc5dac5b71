/*
 * Pages a list of ChartLineView charts for a ViewPager, with each chart view serving as its own
 * page key. instantiateItem adds the view at a position and returns it, isViewFromObject compares
 * by identity, and destroyItem removes that position's view.
 */
package com.dianping.kmm.apapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.kmm.views.ChartLineView;

import java.util.List;

/**
 * 首页pageAdapter
 */

public class MainTendencyPageAdapter extends PagerAdapter {

    private List<ChartLineView> chartViews;

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager asks instantiateItem for no index.
        return chartViews == null ? 0 : chartViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(chartViews.get(position));
        return chartViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(chartViews.get(position));
    }
}
