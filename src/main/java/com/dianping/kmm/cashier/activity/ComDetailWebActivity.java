/*
 * Web page activity that hides the web title bar and loads the "url" extra only when it is
 * non-empty and contains the order-details path.
 */
package com.dianping.kmm.cashier.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.kmm.base.tiansx.activity.KNBActivity;

public class ComDetailWebActivity extends KNBActivity {
    String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.webCompat.getWebSettings().setShowTitleBar(false);

    }

    @Override
    protected void initData() {
        super.initData();
        url = getIntent().getStringExtra("url");
    }

    @Override
    public void onResume (){
        super.onResume();

        // The check runs in onResume, so the page loads again each time the activity returns to
        // the foreground.
        if (!TextUtils.isEmpty(url)){
            if (url.contains("/orderdetails?orderid=")){ //订单详情
                this.webCompat.loadUrl(url);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
