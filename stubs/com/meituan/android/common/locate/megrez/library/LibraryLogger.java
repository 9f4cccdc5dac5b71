// Stand-in for the inertial positioning library (not available): its log, written to the platform
// log.
package com.meituan.android.common.locate.megrez.library;

import android.util.Log;

public final class LibraryLogger {

    private LibraryLogger() {
    }

    public static void log(String message) {
        Log.d("megrez", String.valueOf(message));
    }
}
