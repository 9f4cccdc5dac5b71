package com.meituan.android.mss.model;

import org.simpleframework.xml.d;
import org.simpleframework.xml.o;

/**
 * Nested as ListPartsResult.owner and mirrors Initiator's fields.
 */
@o(a = "Owner",b=false)
public class Owner {
    @d(a = "ID")
    public String id;

    @d(a = "DisplayName")
    public String displayName;
}
