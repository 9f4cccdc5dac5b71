/*
 * Single-method callback interface that receives a typed result through onResult.
 */
package com.meituan.msi.api;

public interface ApiCallback<T> {

    void onResult(T t);
}
