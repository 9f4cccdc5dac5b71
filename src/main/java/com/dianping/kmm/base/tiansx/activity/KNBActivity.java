package com.dianping.kmm.base.tiansx.activity;

import android.os.Bundle;
import android.view.View;

import com.dianping.kmm.base.tiansx.KNBBaseActivity;
import com.dianping.kmm.base.tiansx.TitansWebHelper;

public class KNBActivity extends KNBBaseActivity {

    private TitansWebHelper knbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String departCookies = addTitleBarToLayout();
        knbHelper = new TitansWebHelper();
        knbHelper.setupTitleBar(this, webCompat, this::onBackPressed);
        knbHelper.setSessionCookies(departCookies);
        View view = webCompat.onCreateView(getLayoutInflater(), null);
        setContentView(view);
        webCompat.onActivityCreated(savedInstanceState);
    }

    protected String resolveUrl(String urlStr) {
        return knbHelper.replaceH5Domain(urlStr);
    }

    protected void registerShopReceiver() {

    }

}
