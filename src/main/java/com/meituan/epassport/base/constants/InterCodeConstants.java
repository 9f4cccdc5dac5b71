/*
 * Turns the dialling codes into popup entries and reads a chosen entry back as a number or as
 * "+code" text.
 */
package com.meituan.epassport.base.constants;

import com.meituan.epassport.base.widgets.PopupList;
import com.meituan.epassport.base.widgets.dropdown.DropDownItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialling codes of {@link Constants} as popup list entries.
 */
public final class InterCodeConstants {

    /**
     * Filled once, when the class loads, from Constants.INTER_CODES in the same order, each entry
     * pairing its label with its numeric code.
     */
    public static final List<PopupList.Item<Integer>> INTER_CODE_ITEMS = new ArrayList<>();

    static {
        for (DropDownItem item : Constants.INTER_CODES) {
            INTER_CODE_ITEMS.add(new PopupList.Item<>(item.getLabel(), item.getCode()));
        }
    }

    private InterCodeConstants() {
    }

    public static int getDefaultInterCode() {
        return Constants.DEFAULT_INTER_CODE;
    }

    /**
     * "+86" for the entry of 86; the default code for none.
     */
    public static String getDisplayCode(PopupList.Item<Integer> item) {
        return "+" + getCode(item);
    }

    public static int getCode(PopupList.Item<Integer> item) {
        // A null item or null value falls back to the default, so getCode(null) gives 86 and
        // getDisplayCode(null) gives "+86".
        return item == null || item.getValue() == null ? getDefaultInterCode() : item.getValue();
    }
}
