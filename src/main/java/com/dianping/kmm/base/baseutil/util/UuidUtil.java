/*
 * Returns a new random version-4 UUID string on each call.
 */
package com.dianping.kmm.base.baseutil.util;

import java.util.UUID;

public class UuidUtil {

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

}
