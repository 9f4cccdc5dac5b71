/*
 * Maps one object in a bucket listing. Every value, Size included, stays a String, so a Size of
 * 1024 must be parsed, for example with Long.parseLong. Absent elements stay null.
 */
package com.meituan.android.mss.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Contents", strict = false)
public class Contents {

    @Element(name = "Key", required = false)
    public String key;
    @Element(name = "LastModified", required = false)
    public String lastModified;
    @Element(name = "ETag", required = false)
    public String etag;
    @Element(name = "Size", required = false)
    public String size;
    @Element(name = "StorageClass", required = false)
    public String storageClass;

}
