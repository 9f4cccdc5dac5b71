/*
 * Web page screen built on KNBActivity. It hides the title bar's progress bar after setup and
 * keeps the intent's "url" extra in a field for subclasses.
 */
package com.dianping.kmm.base.tiansx.activity;

import android.os.Bundle;

/**
 * TITANS 基础 Controller
 * 用于用户提供额外的 webView 配置. 比如 : url
 *
 */

public class BasicKnbActivity extends KNBActivity {
    protected String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webCompat.getTitleBarHost().showProgressBar(false);
    }

    @Override
    protected void initData() {
        super.initData();
        // getStringExtra returns null when the extra is absent, so after initData url can be null
        // instead of the empty default.
        url = getIntent().getStringExtra("url");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
