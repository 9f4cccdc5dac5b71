/*
 * Declares an empty public class with no fields or methods.
 */
package com.meituan.network;

public class NetworkConfig {
}
