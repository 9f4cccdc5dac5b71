/*
 * Maps one part, read in ListPartsResult and written in CompleteMultipartUpload. PartNumber is a
 * long that reads as 0 when absent; Size stays a string.
 */
package com.meituan.android.mss.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Part", strict = false)
public class Part {

    @Element(name = "ETag", required = false)
    public String ETag;
    @Element(name = "LastModified", required = false)
    public String lastModified;
    @Element(name = "Size", required = false)
    public String size;
    @Element(name = "PartNumber", required = false)
    public long PartNumber;

}
