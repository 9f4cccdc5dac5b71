package com.meituan.epassport.base.widgets.dropdown;

/**
 * One entry of a dropdown list: the text it shows and hands back when chosen.
 */
public class TextDropDownItem {

    private final String text;

    public TextDropDownItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
