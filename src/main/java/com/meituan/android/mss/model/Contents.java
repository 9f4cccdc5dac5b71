package com.meituan.android.mss.model;

import org.simpleframework.xml.d;
import org.simpleframework.xml.o;

/**
 * One entry of ListBucketResult.contents. Size is kept as text and must be parsed before any
 * arithmetic.
 */
@o(a = "Contents",b=false)
public class Contents {

    @d(a = "Key")
    public String key;
    @d(a = "LastModified")
    public String lastModified;
    @d(a = "ETag")
    public String etag;
    @d(a = "Size")
    public String size;
    @d(a = "StorageClass")
    public String storageClass;

}
