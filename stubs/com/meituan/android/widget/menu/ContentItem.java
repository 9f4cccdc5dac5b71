// Stand-in for the menu widget library (not available): a dish or service and its price in a
// MenuView.
package com.meituan.android.widget.menu;

public class ContentItem implements MenuItem2 {

    private final String name;
    private final String price;

    public ContentItem(String name, String price) {
        this.name = name;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
