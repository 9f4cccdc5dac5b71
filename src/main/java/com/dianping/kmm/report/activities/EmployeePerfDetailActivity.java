/*
 * Shows one employee's sales counts, performance and commission totals for a time range chosen on
 * the list screen. initVariables reads the employee id and the range bounds from the Intent.
 * initData then creates an EmployeePerfDetailPresenter and loads the record with those values. The
 * presenter reports back through the ReportView methods: showLoadingView while waiting, setUiDate
 * with the record, or showLodeFaildView with a message. The retry button repeats the same load
 * with unchanged arguments.
 */
package com.dianping.kmm.report.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.contract.ReportView;
import com.dianping.kmm.report.presenter.EmployeePerfDetailPresenter;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.base.common.widget.MultipleStatusView;

public class EmployeePerfDetailActivity extends KmmBaseActivity implements ReportView {
    private KmmTitleBar tvCenter;
    private LinearLayout titleLl;
    private TextView titleTv;
    private TextView titleBlewTv;

    private String TAG = this.getClass().getSimpleName() + "-kmm";

    private long startTime;
    private long endTime;
    private String employeeId;
    private MultipleStatusView mMultipleStatusView;
    /**
     * Built in initData rather than through createPresenter, which returns null.
     */
    private EmployeePerfDetailPresenter mPresenter;


    private TextView employee_name_tv;// 员工名称
    private TextView service_item_sale_tv;// 服务项目销售份数
    private TextView service_item_pref_tv;// 服务项目业绩（元）
    private TextView service_item_deduct_tv;// 服务项目提成（元）
    private TextView product_sale_sales_tv;// 产品销售份数
    private TextView product_sale_pref_tv;// 产品销售业绩（元）
    private TextView product_sale_deduct_tv;// 产品销售提成（元）
    private TextView card_recharge_sale_tv;// 会员卡充值张数
    private TextView card_recharge_pref_tv;// 会员卡充值业绩（元）
    private TextView card_recharge_deduct_tv;// 会员卡充值提成（元）
    private TextView deduct_sale_tv;// 合计金额
    private TextView deduct_pref_tv;// 合计业绩
    private TextView deduct_ticheng_tv;// 合计提成

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_employee_pref_detail;
    }

    @Override
    protected void initView() {
        mMultipleStatusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
        employee_name_tv = (TextView) this.findViewById(R.id.employee_name_tv);
        service_item_sale_tv = (TextView) this.findViewById(R.id.service_item_sale_tv);
        service_item_pref_tv = (TextView) this.findViewById(R.id.service_item_pref_tv);
        service_item_deduct_tv = (TextView) this.findViewById(R.id.service_item_deduct_tv);
        product_sale_sales_tv = (TextView) this.findViewById(R.id.product_sale_sales_tv);
        product_sale_pref_tv = (TextView) this.findViewById(R.id.product_sale_pref_tv);
        product_sale_deduct_tv = (TextView) this.findViewById(R.id.product_sale_deduct_tv);
        card_recharge_sale_tv = (TextView) this.findViewById(R.id.card_recharge_sale_tv);
        card_recharge_pref_tv = (TextView) this.findViewById(R.id.card_recharge_pref_tv);
        card_recharge_deduct_tv = (TextView) this.findViewById(R.id.card_recharge_deduct_tv);
        deduct_sale_tv = (TextView) this.findViewById(R.id.deduct_sale_tv);
        deduct_pref_tv = (TextView) this.findViewById(R.id.deduct_pref_tv);
        deduct_ticheng_tv = (TextView) this.findViewById(R.id.deduct_ticheng_tv);
    }

    /**
     * The subtitle joins the two range bounds with " - ", each formatted with the pattern
     * "yyyy年MM月dd日", using startTime and endTime as they are when this runs.
     */
    private void initTopBar() {
        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        titleLl = tvCenter.getTitleLl();
        titleTv = tvCenter.getTitleTv();
        titleTv.setText(R.string.employee_pref_detail);
        titleBlewTv = tvCenter.getBlewTitleTv();
        titleBlewTv.setVisibility(View.VISIBLE);
        titleBlewTv.setText(DateUtil.format(startTime, "yyyy年MM月dd日") + " - " + DateUtil.format(endTime, "yyyy年MM月dd日"));
        tvCenter.getRightBtn().setVisibility(View.GONE);
    }

    @Override
    protected void initVariables() {
        // getLongExtra falls back to 0 and getStringExtra to null when the list screen left an
        // extra out.
        startTime = getIntent().getLongExtra("startTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);
        employeeId = getIntent().getStringExtra("employeeId");
    }

    @Override
    protected void initData() {
        mPresenter = new EmployeePerfDetailPresenter(EmployeePerfDetailActivity.this);
        // Loading starts as soon as the presenter exists; the retry listener registered below
        // repeats this call with the same three values.
        mPresenter.loadDetail(startTime, endTime, employeeId);

        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadDetail(startTime, endTime, employeeId);
            }
        });
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void setUiDate(DPObject dpObject) {
        mMultipleStatusView.showContent();
        employee_name_tv.setText(dpObject.getString("employeeName"));
        service_item_sale_tv.setText(dpObject.getInt("itemCount") + "");
        service_item_pref_tv.setText(dpObject.getString("itemPerformance"));
        service_item_deduct_tv.setText(dpObject.getString("itemCommission"));
        product_sale_sales_tv.setText(dpObject.getInt("productCount") + "");
        product_sale_pref_tv.setText(dpObject.getString("productPerformance"));
        product_sale_deduct_tv.setText(dpObject.getString("productCommission"));
        card_recharge_sale_tv.setText(dpObject.getInt("cardCount") + "");
        card_recharge_pref_tv.setText(dpObject.getString("cardMoney"));
        card_recharge_deduct_tv.setText(dpObject.getString("cardCommission"));
        deduct_sale_tv.setText(dpObject.getString("totalMoney"));
        deduct_pref_tv.setText(dpObject.getString("totalPerformance"));
        deduct_ticheng_tv.setText(dpObject.getString("totalCommission"));
    }

    @Override
    public void showLoadingView(boolean isNullData) {
        mMultipleStatusView.showLoading();
    }

    @Override
    public void showLodeFaildView(String errorMsg) {
        mMultipleStatusView.showError();
        ToastUtils.show(EmployeePerfDetailActivity.this, errorMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
