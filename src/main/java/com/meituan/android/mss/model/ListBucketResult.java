/*
 * Maps a bucket listing. Every scalar, MaxKeys and IsTruncated included, stays a string, so a
 * caller compares IsTruncated with "true" itself.
 */
package com.meituan.android.mss.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ListBucketResult", strict = false)
public class ListBucketResult {

    @Element(name = "Name", required = false)
    public String name;

    @Element(name = "Marker", required = false)
    public String marker;

    @Element(name = "Delimiter", required = false)
    public String delimiter;

    @Element(name = "MaxKeys", required = false)
    public String maxKeys;

    @Element(name = "Prefix", required = false)
    public String prefix;

    @Element(name = "IsTruncated", required = false)
    public String isTruncated;

    /**
     * Each inline list takes its entry name from its element class, so every direct Contents child
     * becomes one entry. The class has no constructor, so both lists start out null.
     */
    @ElementList(inline = true, required = false)
    public List<Contents> contents;

    @ElementList(inline = true, required = false)
    public List<CommonPrefixes> commonPrefixes;

}
