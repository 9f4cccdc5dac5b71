package com.dianping.kmm.tiansx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.dianping.kmm.R;
import com.dianping.kmm.app.KmmApplication;
import com.dianping.kmm.base_module.app.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base_module.base.user.ShopInfoHelp;
import com.dianping.kmm.base_module.config.PrefHelper;
import com.dianping.titans.ui.d;
import com.meituan.epassport.EPassportSDK;
import com.sankuai.meituan.android.knb.e.f;
import com.sankuai.meituan.android.knb.i;
import com.sankuai.meituan.android.knb.j;

import java.net.HttpCookie;

public class KNBActivity extends KmmBaseActivity implements f {


    /**
     * Obtained from i.a(0) when the activity is constructed; every other method here reaches it
     * through this field.
     */
    protected final j mKnbWebCompat = i.a(0);

    /**
     * The base-class hooks are left empty and initLayout returns 0, because the content view is
     * set directly in onCreate.
     */
    @Override
    protected int initLayout() {
        return 0;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKnbWebCompat.a(this, getIntent().getExtras());
        d titleConfig = new d();
        titleConfig.a(new KnbTitleBar(this));
        titleConfig.a(R.drawable.back);
        mKnbWebCompat.g().a(titleConfig);

        // The EPassport token and the current shop id are wrapped in cookies named saas-bsid and
        // saas-shopid, and this happens before the content view is created.
        String sid = EPassportSDK.getInstance().getToken(KmmApplication.getInstance2());
        String shopId = String.valueOf(ShopInfoHelp.getInstance().getCurrentShopInfo().getShopId());
        com.dianping.titans.b.a.a(new HttpCookie("saas-bsid", sid));
        com.dianping.titans.b.a.a(new HttpCookie("saas-shopid", shopId));
        // The content view comes from mKnbWebCompat.a with a null parent; saved state is restored
        // only after the view exists.
        setContentView(mKnbWebCompat.a(getLayoutInflater(), null));
        mKnbWebCompat.a(savedInstanceState);
        mKnbWebCompat.f().setBackgroundColor(getResources().getColor(R.color.blue));
        registerBroadReceiver();
    }

    private void registerBroadReceiver(){
        //门店失效时的广播接收器
        IntentFilter chooseShopFilter = new IntentFilter("kemanman:shopInvalid");

        // The receiver is registered with no export flag on every API level; onDestroy unregisters
        // it.
        registerReceiver(chooseShop,chooseShopFilter);
    }

    BroadcastReceiver chooseShop = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PrefHelper.remove(KmmApplication.getInstance2(),PrefHelper.KEY_SHOP);
            Intent in1 = new Intent(Intent.ACTION_VIEW, Uri.parse("kmm://shop"));
            in1.putExtra("alert_msg", "\u95e8\u5e97\u4e0d\u5b58\u5728");
            in1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(in1);
        }
    };

    @Override
    public boolean onFilterWebViewMoveEvent() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        mKnbWebCompat.a();
    }

    @Override
    public void onResume() {
        super.onResume();
        mKnbWebCompat.b();
    }

    @Override
    public void onPause() {
        super.onPause();
        mKnbWebCompat.c();
    }

    @Override
    public void onStop() {
        super.onStop();
        mKnbWebCompat.d();
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy, and e() on the compat object runs
        // last.
        unregisterReceiver(chooseShop);
        super.onDestroy();
        mKnbWebCompat.e();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mKnbWebCompat.a(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mKnbWebCompat.a(requestCode, permissions, grantResults);
    }

}
