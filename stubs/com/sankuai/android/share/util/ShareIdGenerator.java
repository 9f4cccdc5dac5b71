// Stand-in for the share SDK (not available): a new id for each share.
package com.sankuai.android.share.util;

import java.util.UUID;

public final class ShareIdGenerator {

    private ShareIdGenerator() {
    }

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
