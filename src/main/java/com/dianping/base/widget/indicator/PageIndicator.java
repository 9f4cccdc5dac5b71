/*
 * Marker type: a page indicator is simply a ViewPager page-change listener.
 */
package com.dianping.base.widget.indicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

}
