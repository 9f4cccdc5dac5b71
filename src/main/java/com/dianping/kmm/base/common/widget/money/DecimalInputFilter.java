package com.dianping.kmm.base.common.widget.money;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts digits and one decimal point, with at most the set number of decimal places.
 */
public class DecimalInputFilter implements InputFilter {

    private int digits = 2;

    public DecimalInputFilter setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (!result.matches("[0-9]*(\\.[0-9]{0," + digits + "})?") || result.startsWith(".")) {
            // refused: the replaced part of dest stays as it was
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
