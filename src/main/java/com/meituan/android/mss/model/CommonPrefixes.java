package com.meituan.android.mss.model;

import org.simpleframework.xml.d;
import org.simpleframework.xml.o;

/**
 * One entry of ListBucketResult.commonPrefixes.
 */
@o(a = "CommonPrefixes",b=false)
public class CommonPrefixes {

    @d(a = "Prefix")
    public String prefix;
}
