/*
 * Shows cumulative member totals (clients, clients with cards, cards, balance and times) in five
 * text fields. initData and onRetryClick both start a ReportPresenter fetch and switch to the
 * inherited loading view. The presenter answers through setUiDate, which shows the content, or
 * through showLodeFaildView, which toasts the message and shows the failure view.
 */
package com.dianping.kmm.report.activities;

import android.view.View;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;
import com.dianping.kmm.activities.BasicRetryActivity;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.contract.ReportView;
import com.dianping.kmm.report.presenter.ReportPresenter;
import com.dianping.kmm.base.common.widget.ToastUtils;

public class VipAccumulativeActivity extends BasicRetryActivity implements ReportView{
    
    private String TAG = this.getClass().getSimpleName() + "-kmm";
    
    private KmmTitleBar tvCenter;
    private TextView titleTv, titleBlewTv;
    
    private ReportPresenter mPresenter;
    @Override
    protected int initLayout() {
        return R.layout.activity_report_vip_accmulative;
    }
    
    @Override
    protected void initView() {
        initRetryView();
        initTopBar();
    }

    @Override
    protected void setListener() {
        
    }

    @Override
    protected void initData() {
        // Loading is driven by this inherited no-argument call, not by showLoadingView(boolean),
        // which is empty here.
        startFetchData();
        showLoadingView();
    }
    
    private void startFetchData(){
        // Created lazily on the first fetch and reused by every retry.
        if(mPresenter == null) mPresenter = new ReportPresenter(this);
        mPresenter.fetchData();
    }

    @Override
    protected void initVariables() {
        
    }
    
    private void initTopBar(){
        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        titleTv = tvCenter.getTitleTv();
        titleTv.setText(R.string.vip_accumulative_data);
        
        titleBlewTv=tvCenter.getBlewTitleTv();
        // This screen has no subtitle and no right button.
        titleBlewTv.setVisibility(View.GONE);
        tvCenter.getRightBtn().setVisibility(View.GONE);
    }

    @Override
    public void setUiDate(DPObject dpObject) {
        showSuccessView();
        // The five views are looked up again on each result rather than cached in fields.
        TextView value1 = (TextView) findViewById(R.id.value1);
        TextView value2 = (TextView) findViewById(R.id.value2);
        TextView value3 = (TextView) findViewById(R.id.value3);
        TextView value4 = (TextView) findViewById(R.id.value4);
        TextView value5 = (TextView) findViewById(R.id.value5);
        // Int counts go through String.valueOf because TextView.setText(int) would treat the
        // number as a string resource id; totalBalance is already a string.
        value1.setText(String.valueOf(dpObject.getInt("clientCount")));
        value2.setText(String.valueOf(dpObject.getInt("clientWithCardCount")));
        value3.setText(String.valueOf(dpObject.getInt("totalCards")));
        value4.setText(dpObject.getString("totalBalance"));
        value5.setText(String.valueOf(dpObject.getInt("totalTimes")));
    }

    @Override
    public void showLoadingView(boolean show) {
        
    }
    
    @Override
    public void showLodeFaildView(String str) {
        ToastUtils.show(this, str);
        showFaildView();
    }

    @Override
    public void onRetryClick() {
        // Same order as initData: the request starts, then the loading view is shown.
        startFetchData();
        showLoadingView();
    }
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
