// Stand-in for the log-report (kitefly) SDK (not available): makes a new random id.
package com.meituan.android.common.kitefly;

import java.util.UUID;

final class IdGenerator {

    private IdGenerator() {
    }

    static String generate() {
        return UUID.randomUUID().toString();
    }
}
