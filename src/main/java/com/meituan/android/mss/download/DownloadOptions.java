/*
 * Declares no fields or methods; DownloadRequest only carries an instance.
 */
package com.meituan.android.mss.download;

public class DownloadOptions {
}
