/*
 * Maps an Owner element's ID and DisplayName as strings; ListPartsResult embeds it.
 */
package com.meituan.android.mss.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Owner", strict = false)
public class Owner {
    @Element(name = "ID", required = false)
    public String id;

    @Element(name = "DisplayName", required = false)
    public String displayName;
}
