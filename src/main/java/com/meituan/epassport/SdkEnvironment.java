package com.meituan.epassport;

import android.content.Context;

/**
 * The application context of the account SDK, set when the host installs it.
 */
public final class SdkEnvironment {

    public static Context context;

    private SdkEnvironment() {
    }
}
