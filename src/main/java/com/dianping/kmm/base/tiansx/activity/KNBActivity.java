package com.dianping.kmm.base.tiansx.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dianping.kmm.base.tiansx.KNBBaseActivity;
import com.dianping.kmm.base.tiansx.TitansWebHelper;
import com.dianping.widget.view.GAUserInfo;
import com.meituan.android.common.statistics.Statistics;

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

    /**
     * The page's statistics id, as the old native screens report it; a page that returns none
     * reports no page view.
     */
    public String getPageName() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getPageName())) {
            onNewGAPager(new GAUserInfo());
        }
    }

    /**
     * Reports the page view; subclasses add their page values to the record first.
     */
    protected void onNewGAPager(GAUserInfo userInfo) {
        Statistics.getChannel("cbg").writePageView(getClass().getName(), getPageName(), userInfo.extras);
    }

}
