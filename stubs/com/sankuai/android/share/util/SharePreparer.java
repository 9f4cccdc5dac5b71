// Stand-in for the share SDK (not available): completes a bean before it is shared: an empty
// title takes the app's name.
package com.sankuai.android.share.util;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareAction;

public final class SharePreparer {

    private SharePreparer() {
    }

    public static void prepare(Context context, ShareAction.ShareChannel channel, ShareBaseBean bean) {
        if (TextUtils.isEmpty(bean.getTitle())) {
            bean.setTitle(String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
        }
    }
}
