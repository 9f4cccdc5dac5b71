package com.meituan.epassport.base.widgets.dropdown;

/**
 * One entry of a code list: the text of the list ("+86 中国大陆"), the short text shown once it is
 * chosen ("+86") and its code.
 */
public class DropDownItem {

    private final String displayText;
    private final String label;
    private final int code;

    public DropDownItem(String displayText, String label, int code) {
        this.displayText = displayText;
        this.label = label;
        this.code = code;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return displayText;
    }
}
