package com.meituan.android.mss.model;

import org.simpleframework.xml.d;
import org.simpleframework.xml.o;

/**
 * Shared by ListPartsResult.parts and CompleteMultipartUpload.parts. PartNumber is numeric while
 * Size stays a string.
 */
@o(a = "Part",b=false)
public class Part {

    @d(a = "ETag")
    public String ETag;
    @d(a = "LastModified")
    public String lastModified;
    @d(a = "Size")
    public String size;
    @d(a = "PartNumber")
    public long PartNumber;

}
