// Stand-in for the web container SDK (not available): the look a container's title bar takes (the
// bar to use, the back icon, the padding of the title), read when the container makes its view.
package com.dianping.titans.ui;

import com.dianping.titans.widget.BaseTitleBar;

public class TitansUIManager {

    private BaseTitleBar defaultTitleBar;
    private int backIconId;
    private int[] titlePadding;

    public void setDefaultTitleBar(BaseTitleBar titleBar) {
        defaultTitleBar = titleBar;
    }

    public BaseTitleBar getDefaultTitleBar() {
        return defaultTitleBar;
    }

    public void setBackIconId(int resId) {
        backIconId = resId;
    }

    public int getBackIconId() {
        return backIconId;
    }

    public void setTitlePadding(int left, int top, int right, int bottom) {
        titlePadding = new int[]{left, top, right, bottom};
    }

    /**
     * {left, top, right, bottom}, or null when never set.
     */
    public int[] getTitlePadding() {
        return titlePadding;
    }
}
