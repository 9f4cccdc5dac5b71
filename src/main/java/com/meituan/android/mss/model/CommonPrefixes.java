/*
 * Maps one CommonPrefixes element; an absent Prefix stays null and extra children are ignored.
 */
package com.meituan.android.mss.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CommonPrefixes", strict = false)
public class CommonPrefixes {

    @Element(name = "Prefix", required = false)
    public String prefix;
}
