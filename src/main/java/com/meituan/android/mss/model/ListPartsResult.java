package com.meituan.android.mss.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.d;
import org.simpleframework.xml.f;
import org.simpleframework.xml.o;

@o(a = "ListPartsResult",b=false)
public class ListPartsResult {
    @d(a = "Bucket")
    public String bucket;
    @d(a = "Key")
    public String Key;
    @d(a = "UploadId")
    public String uploadId;
    @d(a = "Initiator")
    public Initiator initiator;
    @d(a = "Owner")
    public Owner owner;
    @d(a = "StorageClass")
    public String storageClass;
    /**
     * The part number markers are strings. Parse them before comparing, because string order puts
     * "10" before "9".
     */
    @d(a = "PartNumberMarker")
    public String partNumberMarker;
    @d(a = "NextPartNumberMarker")
    public String nextPartNumberMarker;
    @d(a = "MaxParts")
    public String maxParts;
    /**
     * A primitive boolean, so it reads false when never set.
     */
    @d(a = "IsTruncated")
    public boolean isTruncated;
    @f (b=true)
    public List<Part> parts;
    /**
     * parts starts empty rather than null.
     */
    public ListPartsResult(){
        parts = new ArrayList<>();
    }

}
