/*
 * Maps an Initiator's ID and DisplayName; ListPartsResult embeds it, and absent values stay null.
 */
package com.meituan.android.mss.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Initiator", strict = false)
public class Initiator {

    @Element(name = "ID", required = false)
    public String id;

    @Element(name = "DisplayName", required = false)
    public String displayName;

}
