// Stand-in for the privacy SDK (not available): the app's foreground state, told by the app
// (a() foreground, b() background).
package com.meituan.android.privacy.impl;

public final class a {

    private static volatile boolean foreground;

    private a() {
    }

    public static void a() {
        foreground = true;
    }

    public static void b() {
        foreground = false;
    }
}
