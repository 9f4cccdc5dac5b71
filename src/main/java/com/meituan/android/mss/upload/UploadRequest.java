package com.meituan.android.mss.upload;

/**
 * The object a file is uploaded to.
 */
public class UploadRequest {
    public String bucket;
    public String key;
    /**
     * For a multipart upload: an upload of the same file to the same object that did not finish
     * goes on from the parts the service already holds.
     */
    public boolean enableResume;

    public UploadRequest(String bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }
}
