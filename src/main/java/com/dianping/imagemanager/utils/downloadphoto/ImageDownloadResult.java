package com.dianping.imagemanager.utils.downloadphoto;

import android.graphics.Bitmap;

/**
 * The outcome of a load: the decoded picture, or the failure, and how long it took.
 */
public class ImageDownloadResult {

    public static final int STATUS_OK = 200;
    public static final int STATUS_FAILED = -1;

    public final Bitmap bitmap;
    public final int statusCode;
    public final String errorMessage;
    public final long costTime;

    public ImageDownloadResult(Bitmap bitmap, int statusCode, String errorMessage, long costTime) {
        this.bitmap = bitmap;
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
        this.costTime = costTime;
    }

    public boolean isSucceed() {
        return bitmap != null;
    }
}
