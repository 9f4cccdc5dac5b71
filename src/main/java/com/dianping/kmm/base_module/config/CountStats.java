package com.dianping.kmm.base_module.config;

import com.dianping.archive.DPObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sums, extremes and scales of the figures the report charts show. The extremes of an empty list
 * are 0.
 */
public class CountStats {

    /** The numeric field of each record, in order; an empty field counts as 0. */
    public static List<Double> getValues(DPObject[] records, String key) {
        List<Double> values = new ArrayList<>();
        if (records != null) {
            for (DPObject record : records) {
                values.add(PriceFormatter.parseDouble(record.getString(key)));
            }
        }
        return values;
    }

    public static double sum(List<Double> values) {
        double sum = 0;
        for (Double value : values) {
            sum += value;
        }
        return sum;
    }

    public static double getMaxValue(DPObject[] records, String key) {
        return maxDouble(getValues(records, key));
    }

    /**
     * The power of ten at or above which the value's leading digit stands: 0 for values below 1,
     * 1000 for 4321.
     */
    public static double getDigitLevel(double value) {
        if (value < 1) {
            return 0;
        }
        return Math.pow(10, Math.floor(Math.log10(value)));
    }

    /** Whole numbers without a decimal point: 12.0 gives "12", 12.5 stays "12.5". */
    public static String formatNumber(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    public static int maxInt(List<Integer> values) {
        return values.isEmpty() ? 0 : Collections.max(values);
    }

    public static int minInt(List<Integer> values) {
        return values.isEmpty() ? 0 : Collections.min(values);
    }

    public static double maxDouble(List<Double> values) {
        return values.isEmpty() ? 0 : Collections.max(values);
    }

    public static double minDouble(List<Double> values) {
        return values.isEmpty() ? 0 : Collections.min(values);
    }

    public static int max(List<Integer> values) {
        return maxInt(values);
    }

    public static int min(List<Integer> values) {
        return minInt(values);
    }

    public static int getMax(List<Integer> values) {
        return maxInt(values);
    }

    public static int getMin(List<Integer> values) {
        return minInt(values);
    }

    public static int getMaxInt(List<Integer> values) {
        return maxInt(values);
    }

    public static int getMinInt(List<Integer> values) {
        return minInt(values);
    }

    public static double getMaxDouble(List<Double> values) {
        return maxDouble(values);
    }

    public static double getMinDouble(List<Double> values) {
        return minDouble(values);
    }
}
