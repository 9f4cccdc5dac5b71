// Stand-in for the app-update SDK (not available): the answer of an update check, on the main
// thread; null when the check failed.
package com.meituan.android.uptodate.interfac;

import com.meituan.android.uptodate.model.VersionInfo;

public interface a {
    void a(VersionInfo versionInfo);
}
