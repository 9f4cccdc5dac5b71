package com.meituan.epassport.widgets.popup;

import com.meituan.epassport.base.widgets.PopupList;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries of the old screens' popup lists: texts standing for themselves.
 */
public final class PopupItems {

    private PopupItems() {
    }

    public static class Item extends PopupList.Item<String> {
        public Item(String text) {
            super(text, text);
        }
    }

    /**
     * One entry per text; the list starts with its first entry chosen either way.
     */
    public static List<Item> build(List<String> texts, boolean firstSelected) {
        List<Item> items = new ArrayList<>();
        for (String text : texts) {
            items.add(new Item(text));
        }
        return items;
    }
}
