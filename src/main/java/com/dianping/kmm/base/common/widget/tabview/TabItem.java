package com.dianping.kmm.base.common.widget.tabview;

/**
 * 底部TAB 数据。icon and selectedIcon are an image URL or a drawable id written as a number;
 * the colours are colour strings such as "#FF6633".
 */
public class TabItem {
    public boolean showSuperscript;
    public String title;
    public String textColor;
    public String selectedTextColor;
    public String icon;
    public String selectedIcon;
    public String extra;
}
