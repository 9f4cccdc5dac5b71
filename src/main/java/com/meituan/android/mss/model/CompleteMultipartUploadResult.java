package com.meituan.android.mss.model;

/**
 * Field names are capitalized and carry no annotations, unlike the other models.
 */
public class CompleteMultipartUploadResult {

    public String Location;
    public String Bucket;
    public String Key;
    public String ETag;
}
