package com.meituan.epassport.base.widgets.dropdown;

/**
 * One entry of a dropdown list: the text it shows and hands back when chosen.
 */
public class a {

    private final String text;

    public a(String text) {
        this.text = text;
    }

    public String a() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
