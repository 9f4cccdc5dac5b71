/*
 * An activity that hosts a KNB web container. Each lifecycle, result and permission callback is
 * forwarded to webCompat after the base class has handled it. onCreate also picks a login token
 * and registers a receiver for the kemanman:shopInvalid action, which onDestroy unregisters. The
 * KmmBaseActivity template hooks are overridden with empty bodies, 0 or null.
 */
package com.dianping.kmm.base.tiansx;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dianping.kmm.base.common.activity.KmmBaseActivity;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base.common.user.RootManager;
import com.meituan.epassport.base.EPassportSdkManager;
import com.sankuai.meituan.android.knb.KNBWebCompactFactory;
import com.sankuai.meituan.android.knb.KNBWebCompat;
import com.sankuai.meituan.android.knb.listener.OnFilterTouchListener;

public class KNBBaseActivity extends KmmBaseActivity implements OnFilterTouchListener {

    /**
     * Built during field initialisation with this activity, so it already exists when onCreate
     * forwards to it.
     */
    protected final KNBWebCompat webCompat = KNBWebCompactFactory.getKNBCompact(0, this);

    private String token;

    BroadcastReceiver shopReceiver = new ShopReceiver();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        token = EPassportSdkManager.getToken();
        // In debug-login or cloud-test mode, the RootManager token replaces the EPassport token.
        if(RootManager.getInstance().isDebugLogin() ||RootManager.getInstance().isCloudTest()){
            token = RootManager.getInstance().getToken();
        }
        webCompat.onCreate(this, getIntent().getExtras());
        webCompat.setPrefixURL("kemanman://web");
        registerShopReceiver();
    }

    public String addTitleBarToLayout(){
       // Returns the token chosen in onCreate, or null if onCreate has not run yet.
       return token;
    }

    private void registerShopReceiver(){
        IntentFilter intentFilter = new IntentFilter("kemanman:shopInvalid");
        registerReceiver(shopReceiver, intentFilter);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created for this activity.
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        webCompat.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        webCompat.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webCompat.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        webCompat.onStop();
    }

    @Override
    public void onDestroy() {
        // Removed before teardown begins, pairing with the single registration made in onCreate.
        unregisterReceiver(shopReceiver);
        super.onDestroy();
        webCompat.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super and webCompat result handling runs between the privacy a.a() and a.b() calls.
        com.meituan.android.privacy.aop.a.a();
        super.onActivityResult(requestCode, resultCode, data);
        webCompat.onActivityResult(requestCode, resultCode, data);
        com.meituan.android.privacy.aop.a.b();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        webCompat.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onFilterWebViewMoveEvent() {
        return false;
    }


}
