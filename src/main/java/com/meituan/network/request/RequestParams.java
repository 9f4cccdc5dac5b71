/*
 * Declares an empty public class with no fields or methods.
 */
package com.meituan.network.request;

public class RequestParams {
}
