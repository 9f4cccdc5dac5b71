// Stand-in for the app-update SDK (not available): hears a download's states (2 ready to install,
// 3 asks to download, 4 started, 5 finished, 8 failed), its progress, and is asked whether an
// install may go ahead (a()).
package com.meituan.android.uptodate.interfac;

import com.meituan.android.uptodate.model.VersionInfo;

public interface c {
    void a(int state, VersionInfo versionInfo, Exception e);

    boolean a();

    void a(long downloaded, long total);
}
