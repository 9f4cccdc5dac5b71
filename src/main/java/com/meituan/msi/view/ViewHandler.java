/*
 * Declares an empty public class with no fields or methods.
 */
package com.meituan.msi.view;

public class ViewHandler {
}
