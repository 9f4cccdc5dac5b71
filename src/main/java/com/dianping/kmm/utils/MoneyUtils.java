package com.dianping.kmm.utils;

/**
 * Reads an amount typed in yuan ("12.5"); text that is not a number reads as 0.
 */
public class MoneyUtils {

    public static double parseAmount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
