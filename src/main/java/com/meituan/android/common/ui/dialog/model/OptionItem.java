/*
 * Holds one option's check state and display text, which the check-group adapter reads when
 * binding each row.
 */
package com.meituan.android.common.ui.dialog.model;

/**
 * 选择项ITEM
 *
 */
public class OptionItem {
    private boolean checked;
    private CharSequence text;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public CharSequence getText() {
        return text;
    }
}
