// Stand-in for the statistics SDK (not available): the page key that ties events to one page
// instance.
package com.meituan.android.common.statistics.utils;

public final class AppUtil {

    private AppUtil() {
    }

    /**
     * The class name and identity hash of the page object, e.g. "KmmFlutterActivity@1a2b3c".
     */
    public static String generatePageInfoKey(Object page) {
        if (page == null) {
            return "";
        }
        return page.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(page));
    }
}
