package com.meituan.android.mss.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Field names are capitalized, so each matches its element name as it stands.
 */
@Root(name = "CompleteMultipartUploadResult", strict = false)
public class CompleteMultipartUploadResult {

    @Element(required = false)
    public String Location;
    @Element(required = false)
    public String Bucket;
    @Element(required = false)
    public String Key;
    @Element(required = false)
    public String ETag;
}
