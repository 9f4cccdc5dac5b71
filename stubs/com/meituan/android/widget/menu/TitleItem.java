// Stand-in for the menu widget library (not available): a group title in a MenuView.
package com.meituan.android.widget.menu;

public class TitleItem implements MenuItem2 {

    private final String title;

    public TitleItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
