// Stand-in for the share SDK (not available): what the SDK manager holds for the share SDK's
// registration (the context and whether it runs in test mode).
package com.sankuai.android.share;

import android.content.Context;

public class ShareSdkCallback {

    final Context context;
    final boolean testMode;

    public ShareSdkCallback(Context context, boolean testMode) {
        this.context = context;
        this.testMode = testMode;
    }
}
