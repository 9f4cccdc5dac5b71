package com.dianping.kmm.base_module.config;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Text and money helpers of the old screens. Amounts are kept in fen (1/100 yuan) and shown in
 * yuan without trailing zeros: 1250 gives "12.5", 1200 gives "12".
 */
public class PriceFormatter {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");

    public static String format(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    public static String formatAmount(long fen) {
        return format(fen);
    }

    public static String formatPrice(long fen) {
        return format(fen);
    }

    /**
     * The text with each occurrence of the keyword coloured, as a search result row shows it.
     */
    public static CharSequence format(String keyword, String text) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            int from = text.indexOf(keyword);
            while (from >= 0) {
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#4984EF")), from, from + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = text.indexOf(keyword, from + keyword.length());
            }
        }
        return spannable;
    }

    /** "-" stands for a missing text. */
    public static String formatText(String text) {
        return isBlank(text) ? "-" : text;
    }

    public static String formatOrderNumber(String number) {
        return formatText(number);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    /** A whole number of digits only. */
    public static boolean isValidNumber(String text) {
        return text != null && NUMBER.matcher(text).matches();
    }

    /** A count typed by the user; 0 when it is no number. */
    public static int parseCount(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A decimal typed or sent as text; 0 when it is no number. */
    public static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double parse(String text) {
        return parseDouble(text);
    }

    public static double parsePrice(String text) {
        return parseDouble(text);
    }

    /** Rounded half up to two decimals. */
    public static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static double normalize(double value) {
        return round(value);
    }
}
