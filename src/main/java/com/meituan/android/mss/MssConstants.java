/*
 * Holds DEFAULT_VALUE, a public static string that any code may reassign.
 */
package com.meituan.android.mss;

public class MssConstants {
    public static String DEFAULT_VALUE = "";
}
