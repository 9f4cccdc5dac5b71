/*
 * Lets the user pick technicians for an appointment and hands the picks back to the calling
 * screen. It loads the shop's employee groups from "employeegroup/querygroupemployee" and shows
 * only employees whose isReservation flag is 1. The previous selection comes in under the "list"
 * extra and is copied into the adapter's chosen list before any rows load. Both exits use result
 * code 103: confirm returns the adapter's chosen list, while back (title-bar left button or
 * hardware key) returns the incoming list unchanged. initData needs chooseList from initVariables
 * and mRecyclerView from initView.
 */
package com.dianping.kmm.appointment.activities;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.kmm.R;
import com.dianping.kmm.appointment.adapter.TechnicianAdapter;
import com.dianping.kmm.appointment.entity.TechnicianBean;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.base.common.widget.MultipleStatusView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ChooseTechnicianListActivity extends KmmBaseActivity {

    private RecyclerView mRecyclerView;
    private TechnicianAdapter mAdapter;
    /**
     * Selection received from the caller; null when the intent has no "list" extra, and returned
     * as-is by clickBack.
     */
    private List<TechnicianBean> chooseList;

    private KmmTitleBar tvCenter;
    private TextView titleTv;


    private MultipleStatusView multipleStatusView;
    private Button ok_button;

    @Override
    protected int initLayout() {
        return R.layout.activity_choose_technician;
    }

    @Override
    protected void initVariables() {
        // Unchecked cast of the serializable extra; missing extra gives null, which initData
        // tolerates.
        chooseList = (List<TechnicianBean>) getIntent().getSerializableExtra("list");
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    private void initTopBar() {
        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        // 可拓展 left, right
        titleTv = tvCenter.getTitleTv();
        titleTv.setText("选择技师");
        TextView rightBtn = tvCenter.getRightBtn();
        rightBtn.setVisibility(View.GONE);
        ImageView leftBtn = tvCenter.getLeftBtn();
        rightBtn.setVisibility(View.GONE);
        // The left title-bar button takes the same exit as the hardware back key, so both discard
        // changes made here.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            // 返回事件
            @Override
            public void onClick(View v) {
                clickBack();
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void initView() {

        multipleStatusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
        ok_button = (Button) findViewById(R.id.ok_button);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        initTopBar();
    }

    @Override
    protected void setListener() {

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActivityResult();
            }
        });
        multipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-sends the query and then shows loading; the success path switches to
                // content or empty, and the failure path shows the error again.
                getEmployeeList();
                multipleStatusView.showLoading();
            }
        });
    }

    /**
     * 设置返回页面
     */
    private void setActivityResult() {
        // This is the list seeded in initData with the incoming selection, so confirm sends back
        // the adapter's current picks.
        List<TechnicianBean> list = mAdapter.getChooseList();
        Intent data = new Intent();
        // The cast needs a runtime list type that is Serializable, otherwise it throws
        // ClassCastException.
        data.putExtra("list", (Serializable) list);
        // Confirm and back share code 103, so the caller can tell them apart only by the list
        // contents.
        setResult(103, data);
        finish();
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new TechnicianAdapter(this);
        // 加入上一页已选择的列表
        if (null != chooseList) {
            // Previous picks are added before the adapter is attached and before any rows arrive.
            mAdapter.getChooseList().addAll(chooseList);
        }
        mRecyclerView.setAdapter(mAdapter);
        // The first load does not call showLoading, unlike the retry path.
        getEmployeeList();
    }


    public void getEmployeeList() {
        HashMap<String, String> params = new HashMap<>();
        // The shop id is converted to a string by concatenating it with an empty string.
        params.put("shopid", ShopInfoHelp.getInstance().getShopInfo().getShopId() + "");
        ApiClient.getInstance().sendRequest(ChooseTechnicianListActivity.this, "employeegroup/querygroupemployee", params, new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                handleEmployeeList((MApiRequest) request, (MApiResponse) response);
            }

            public void handleEmployeeList(MApiRequest request, MApiResponse response) {
                DPObject dpObject = (DPObject) response.result();
                // Content is shown before parsing; showResult then settles on empty or content.
                multipleStatusView.showContent();
                DPObject[] data = dpObject.getArray("data");
                // Example: a group with three employees flagged 1, 0, 1 adds two rows; with
                // nothing flagged 1, the screen ends up empty.
                if (data.length > 0) {
                    for (DPObject object : data) {
                        DPObject[] employees = object.getArray("employees");
                        for (int j = 0; j < employees.length; j++) {
                            DPObject employee = employees[j];
                            if (1 == employee.getInt("isReservation")) {
                                TechnicianBean technicianBean = new TechnicianBean();
                                int employeeId = employee.getInt("employeeId");
                                // Every fetched row starts with setAppoint(false); the chosen list
                                // is kept separately in the adapter.
                                technicianBean.setAppoint(false);
                                technicianBean.setEmployeeId(employeeId);
                                technicianBean.setEmployeeName(employee.getString("employeeName"));
                                mAdapter.addItem(technicianBean);
                            }
                        }
                    }
                }
                // 99 is the only code showResult handles.
                showResult(99);
            }


            @Override
            public void onResuestFaild(int code , String status) {
                // The error view is skipped once the activity is finishing, so a late failure does
                // not change a screen that is closing.
                if (!isFinishing()) {
                    multipleStatusView.showError();
                }
            }
        });
    }

    /**
     * Returns true for the back key only; other keys go to the default handling. Only the first
     * back press (repeat count 0) leaves through clickBack; held-down repeats are ignored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            clickBack();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private void clickBack() {
        // 返回时传递之前已选择的 chooseList，本页未确定的选择不带回
        Intent data = new Intent();
        data.putExtra("list", (Serializable) chooseList);
        setResult(103, data);
        finish();
    }

    private void showResult(int responseCode) {
        switch (responseCode) {
            case 99:
                // Zero rows after filtering, for example every employee flagged 0, shows the empty
                // view instead of the list.
                if (mAdapter.getItemCount() == 0) {
                    multipleStatusView.showEmpty();
                } else {
                    multipleStatusView.showContent();
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

}
