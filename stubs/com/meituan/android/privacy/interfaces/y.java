// Stand-in for the privacy SDK (not available): the app's identity shown by privacy prompts:
// a() icon resource, b() device id, c() app name.
package com.meituan.android.privacy.interfaces;

public interface y {

    int a();

    String b();

    String c();
}
