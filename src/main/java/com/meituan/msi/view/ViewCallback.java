/*
 * Declares an empty public interface with no methods.
 */
package com.meituan.msi.view;

public interface ViewCallback {
}
