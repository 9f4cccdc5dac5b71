/*
 * Opens the page named by the "url" parameter. A URL whose path is "/recharge" goes to the
 * recharge route, and the screen then closes. Any other URL is loaded into webCompat after
 * resolveUrl. An empty or unparsable one closes the screen at once. Back presses are ignored while
 * the URL contains "forbiddenBack=1".
 */
package com.dianping.kmm.base.tiansx.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.kmm.base.common.route.KmmRouter;

public class CommonWebActivity extends KNBActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because KNBActivity builds webCompat's title bar and
        // content view there and also creates the helper that resolveUrl uses.
        super.onCreate(savedInstanceState);
        webCompat.getTitleBarHost().showProgressBar(false);
        String urlStr = getStringParam("url");
        if (!TextUtils.isEmpty(urlStr)) {
            try {
                Uri uri = Uri.parse(urlStr);
                if (routeRechargeUrl(urlStr, uri)) {
                    finish();
                } else {
                    webCompat.loadUrl(resolveUrl(urlStr));
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        String url = getStringParam("url");
        if (url.contains("forbiddenBack=1")) {
            return;
        }
        super.onBackPressed();
    }

    private boolean routeRechargeUrl(String urlStr, Uri uri) {
        // The path must match exactly, so "/recharge/" or "/pay/recharge" stay in this web view.
        if (TextUtils.equals(uri.getPath(), "/recharge")) {
            Bundle bundle = new Bundle();
            bundle.putString("url", urlStr);
            KmmRouter.goRecharge(this, bundle);
            return true;
        }
        return false;
    }

}
