/*
 * Maps a multipart part listing, with nested Initiator and Owner objects and an inline list of
 * Part entries. Unlike in ListBucketResult, IsTruncated is a primitive boolean here, so an absent
 * element reads as false.
 */
package com.meituan.android.mss.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ListPartsResult", strict = false)
public class ListPartsResult {
    @Element(name = "Bucket", required = false)
    public String bucket;
    @Element(name = "Key", required = false)
    public String Key;
    @Element(name = "UploadId", required = false)
    public String uploadId;
    @Element(name = "Initiator", required = false)
    public Initiator initiator;
    @Element(name = "Owner", required = false)
    public Owner owner;
    @Element(name = "StorageClass", required = false)
    public String storageClass;
    @Element(name = "PartNumberMarker", required = false)
    public String partNumberMarker;
    @Element(name = "NextPartNumberMarker", required = false)
    public String nextPartNumberMarker;
    @Element(name = "MaxParts", required = false)
    public String maxParts;
    @Element(name = "IsTruncated", required = false)
    public boolean isTruncated;
    @ElementList(inline = true, required = false)
    public List<Part> parts;
    /**
     * parts starts as an empty list, unlike the lists in ListBucketResult, which start as null.
     */
    public ListPartsResult(){
        parts = new ArrayList<>();
    }

}
