/*
 * Holds the dialling codes offered to the user as drop-down entries, with 86 as the default.
 */
package com.meituan.epassport.base.constants;

import com.meituan.epassport.base.widgets.dropdown.DropDownItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * International dialling codes the account screens offer, 86 first.
 */
public final class Constants {

    public static final int DEFAULT_INTER_CODE = 86;

    /**
     * Each entry is label, display code and numeric code; the list is unmodifiable, so any add or
     * remove on it throws.
     */
    public static final List<DropDownItem> INTER_CODES = Collections.unmodifiableList(Arrays.asList(
            new DropDownItem("+86 中国大陆", "+86", 86),
            new DropDownItem("+852 中国香港", "+852", 852),
            new DropDownItem("+853 中国澳门", "+853", 853),
            new DropDownItem("+886 中国台湾", "+886", 886)));

    /**
     * The same list object under a second name, so both always hold the same entries.
     */
    public static final List<DropDownItem> AREA_CODES = INTER_CODES;

    private Constants() {
    }
}
