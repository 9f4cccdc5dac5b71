/*
 * Names the object to fetch; download validates bucket and key and joins them into the URL path.
 * options may be null.
 */
package com.meituan.android.mss.download;

public class DownloadRequest {
    public String bucket;
    public String key;
    public DownloadOptions options;

    public DownloadRequest(String bucket, String key) {
        this(bucket, key, null);
    }

    public DownloadRequest(String bucket, String key, DownloadOptions options) {
        this.bucket = bucket;
        this.key = key;
        this.options = options;
    }
}
