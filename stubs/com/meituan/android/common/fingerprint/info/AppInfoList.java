// Stand-in for the device-fingerprint SDK (not available): a list of installed apps and its
// count, as the fingerprint holds it.
package com.meituan.android.common.fingerprint.info;

import java.util.List;

public class AppInfoList {

    final List<AppInfo2> appInfos;
    final int count;

    public AppInfoList(List<AppInfo2> appInfos, int count) {
        this.appInfos = appInfos;
        this.count = count;
    }
}
