/*
 * Vets each edit to an amount field against dest's current text. It accepts by returning source.
 * It refuses by returning "" for new input, or by returning the span of dest being replaced, which
 * leaves the text unchanged.
 */
package com.meituan.android.common.ui.edittext;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accepts only digits, a decimal point and the currency sign, limits the decimal places,
 * and rejects values above Integer.MAX_VALUE.
 */
class DecimalInputFilter implements InputFilter {

    Pattern pattern = Pattern.compile("([0-9]|\\.|\uffe5)*");

    public DecimalInputFilter() {}

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String src = source.toString();
        String existedStr = dest.toString();
        // Deletions arrive with an empty source, and returning "" lets them go through.
        if (TextUtils.isEmpty(src)) {
            return "";
        }

        Matcher iptMatch = pattern.matcher(source);
        if (existedStr.contains(".")) {//exist one decimal point
            if (!iptMatch.matches()) {
                return "";
            }
            if (".".equals(source.toString())) {
                return "";
            }

            // Refuses edits ending more than two places past the point. For example, with dest
            // "12.34" and the point at index 2, appending gives 5-2=3, which is refused; with
            // "12.3" it gives 4-2=2, which is allowed.
            if (dend - existedStr.indexOf(".") > 2) {
                return dest.subSequence(dstart, dend);
            }

        } else { //no one decimal point
            if (!iptMatch.matches()) {
                return "";
            }
            if (".".equals(source.toString()) && TextUtils.isEmpty(existedStr)) {
                return "";
            }

            // After a lone "0", only a point may be added, which blocks texts like "05".
            if (!".".equals(source.toString()) && "0".equals(existedStr)) {
                return "";
            }

        }

        // Checks the value as if source were appended, whatever the cursor position, and drops the
        // first character when the sign appears.
        String allStr = existedStr + src;
        if (allStr.contains("\uffe5")) {
            allStr = allStr.substring(1);
        }
        try {
            Double result = Double.parseDouble(allStr);
            // A value such as 2147483648 is refused, and so is any text that fails to parse.
            if (result > Integer.MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }
        } catch (Exception e) {
            return dest.subSequence(dstart, dend);
        }

        return source;
    }

}
