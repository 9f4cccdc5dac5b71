/*
 * Declares an empty public class with no fields or methods.
 */
package com.meituan.network.download;

public class DownloadListener {
}
