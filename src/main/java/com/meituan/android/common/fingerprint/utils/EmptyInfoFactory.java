/*
 * Produces a fresh AppInfoList holding an empty AppInfo2 list and 0; the context is not used, and
 * each call returns a new object.
 */
package com.meituan.android.common.fingerprint.utils;

import android.content.Context;

import com.meituan.android.common.fingerprint.info.AppInfo2;
import com.meituan.android.common.fingerprint.info.AppInfoList;

import java.util.ArrayList;

public class EmptyInfoFactory {

    /**
     * Use for default fields in fingerprint - AppInfos, PrimaryAppInfos and
     * SecondaryAppInfos
     */
    public static AppInfoList create(Context c) {
        ArrayList<AppInfo2> appInfos = new ArrayList<>();
        return new AppInfoList(appInfos, 0);
    }

}
