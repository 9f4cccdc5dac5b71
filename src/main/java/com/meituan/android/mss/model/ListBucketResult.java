package com.meituan.android.mss.model;

import java.util.List;

import org.simpleframework.xml.d;
import org.simpleframework.xml.f;
import org.simpleframework.xml.o;

@o(a = "ListBucketResult",b=false)
public class ListBucketResult {

    @d(a = "Name")
    public String name;

    @d(a = "Marker")
    public String marker;

    @d(a = "Delimiter")
    public String delimiter;

    /**
     * MaxKeys and IsTruncated stay strings here, while ListPartsResult.isTruncated is a boolean.
     */
    @d(a = "MaxKeys")
    public String maxKeys;

    @d(a = "Prefix")
    public String prefix;

    @d(a = "IsTruncated")
    public String isTruncated;

    /**
     * Neither list is initialized here, unlike ListPartsResult.parts.
     */
    @f(b=true)
    public List<Contents> contents;

    @f(b=true)
    public List<CommonPrefixes> commonPrefixes;

}
