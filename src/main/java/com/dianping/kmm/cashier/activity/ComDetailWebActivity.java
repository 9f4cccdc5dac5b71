package com.dianping.kmm.cashier.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.kmm.tiansx.KNBActivity;

public class ComDetailWebActivity extends KNBActivity {
    String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mKnbWebCompat.getWebSettings().setShowTitleBar(false);

    }

    @Override
    protected void initVariables() {
        super.initVariables();
        url = getIntent().getStringExtra("url");
    }

    @Override
    public void onResume (){
        super.onResume();

        if (!TextUtils.isEmpty(url)){
            if (url.contains("/orderdetails?orderid=")){ //订单详情
                this.mKnbWebCompat.loadUrl(url);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
