// Stand-in for the microblog share SDK (not available; nor is the microblog app, a host): the
// share API. It hands a share request (title, text, link, image link) to the microblog app by an
// intent for that app's package, and reads the app's answer (extra "errCode") from the intent the
// app returns with.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class f {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.SHARE";

    private final Context context;

    public f(Context context) {
        this.context = context;
    }

    public boolean isWeiboAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** False when the microblog app cannot take the request. */
    public boolean sendRequest(Activity activity, String title, String text, String url, String imageUrl) {
        Intent intent = new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE)
                .putExtra("title", title).putExtra("text", text).putExtra("url", url)
                .putExtra("imageUrl", imageUrl).putExtra("callerPackage", activity.getPackageName());
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /** Hands the microblog app's answer to the handler; false when the intent carries none. */
    public boolean a(Intent intent, e.a handler) {
        if (intent == null || !intent.hasExtra("errCode") || handler == null) {
            return false;
        }
        c response = new c();
        response.b = intent.getIntExtra("errCode", 2);
        handler.onResponse(response);
        return true;
    }
}
