package com.meituan.android.mss.model;

import org.simpleframework.xml.d;
import org.simpleframework.xml.o;

/**
 * Nested as ListPartsResult.initiator, with the same field layout as Owner.
 */
@o(a = "Initiator",b=false)
public class Initiator {

    @d(a = "ID")
    public String id;

    @d(a = "DisplayName")
    public String displayName;

}
