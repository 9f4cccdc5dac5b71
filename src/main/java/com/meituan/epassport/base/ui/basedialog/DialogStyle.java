/*
 * Two style constants, each storing an int value.
 */
package com.meituan.epassport.base.ui.basedialog;

public enum DialogStyle {
    NORMAL(0),
    HIGH(1);

    private int value;

    DialogStyle(int value) {
        this.value = value;
    }
}
