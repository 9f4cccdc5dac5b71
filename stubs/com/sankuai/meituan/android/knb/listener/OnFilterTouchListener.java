// Stand-in for the web container SDK (not available): lets the host of a web page take the page's
// move events (return true to keep a move from reaching the page).
package com.sankuai.meituan.android.knb.listener;

public interface OnFilterTouchListener {

    boolean onFilterWebViewMoveEvent();
}
