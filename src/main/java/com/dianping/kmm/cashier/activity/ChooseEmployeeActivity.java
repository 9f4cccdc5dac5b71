/*
 * Shows the employees for one role (sale, technician or assistant technician, from the itemType
 * extra) and returns the picked ones to the caller. Employees passed in the "list" extra go into
 * the adapter first. Then the employee groups of the current shop are fetched, and each employee
 * whose ID is not among the cart's selected IDs is appended. The OK button returns only the
 * adapter's employees whose IDs are in the adapter's selected set. Back, from the title bar arrow
 * or the back key, returns the incoming list trimmed against the same set. Both paths set result
 * code 103 with a "list" extra and finish.
 */
package com.dianping.kmm.cashier.activity;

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
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.manager.CartManager;
import com.dianping.kmm.cashier.adapter.EmployeeAdapter;
import com.dianping.kmm.cashier.bean.EmployeeBean;
import com.dianping.kmm.base.common.widget.MultipleStatusView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 选择员工
 */
public class ChooseEmployeeActivity extends KmmBaseActivity {
    /**
     * Compared against the itemType extra to pick the title; itemType is also handed to the
     * adapter.
     */
    public static final String CHOOSE_SALE = "1";//选择销售
    public static final String CHOOSE_TECHNICIAN = "2";//选择技师
    public static final String CHOOSE_ASSISTANT_TECHNICIAN = "3";//选择助理技师

    private RecyclerView mRecyclerView;
    private EmployeeAdapter mAdapter;
    private MultipleStatusView multipleStatusView;
    /**
     * Overwritten in initVariables with the intent extra, which may be null; the constant-first
     * equals checks in initTopBar then set no title.
     */
    private String itemType = ""; //类型：1：销售；2：技师；3：助理技师
    /**
     * Employees chosen earlier, from the "list" extra, or null when the extra is absent; clickBack
     * removes entries from this list in place and returns it.
     */
    private List<EmployeeBean> chooseList;
    private KmmTitleBar tvCenter;
    private TextView titleTv;
    private Button ok_button;

    @Override
    protected int initLayout() {
        return R.layout.activity_choose_technician;
    }

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        itemType = intent.getStringExtra("itemType");
        // Unchecked cast: the extra must hold a Serializable List of EmployeeBean.
        chooseList = (List<EmployeeBean>) intent
                .getSerializableExtra("list");
    }

    private void initTopBar() {
        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        titleTv = tvCenter.getTitleTv();
        // If itemType matches none of the three constants, the title keeps whatever text the
        // layout gave it.
        if (CHOOSE_SALE.equals(itemType)){
            titleTv.setText(R.string.choose_sale);
        }else if (CHOOSE_TECHNICIAN.equals(itemType)){
            titleTv.setText(R.string.choose_technician);
        }else if (CHOOSE_ASSISTANT_TECHNICIAN.equals(itemType)){
            titleTv.setText(R.string.choose_assistant_technician);
        }
        TextView rightBtn = tvCenter.getRightBtn();
        rightBtn.setVisibility(View.GONE);
        ImageView imageView = tvCenter.getLeftBtn();
        rightBtn.setVisibility(View.GONE);
        // The title-bar arrow takes the same path as the hardware back key.
        imageView.setOnClickListener(new View.OnClickListener() {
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
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);//recyclerView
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
    }

    /**
     * Keeps only employees whose ID is in the adapter's selected set. Example: IDs 4, 7 and 9 with
     * selected {7} leave only 7. With nothing selected the returned list is empty, unlike
     * clickBack.
     */
    private void setActivityResult() {
        List<EmployeeBean> resultList = this.mAdapter.getEmployees();
        //倒序遍历，避免移除元素时角标错位
        for (int i = resultList.size() - 1; i >= 0; i--) {
            EmployeeBean inviteBean = resultList.get(i);
            if (!mAdapter.getSelectedIds().contains(inviteBean.getEmployeeId())) {
                resultList.remove(i);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("list", (Serializable) resultList);
        // Same result code as clickBack, so the caller gets both paths under 103.
        setResult(103, intent);
        finish();
    }

    @Override
    protected void initData() {
        // Needs initView (mRecyclerView) and initVariables (itemType, chooseList) to have run; the
        // passed-in employees are added before the request, so they head the list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(ChooseEmployeeActivity.this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new EmployeeAdapter(ChooseEmployeeActivity.this, itemType);
        if (chooseList != null){
            mAdapter.getEmployees().addAll(chooseList);
        }
        mRecyclerView.setAdapter(mAdapter);
        getEmployeeList();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    /**
     * 获取 员工列表
     */
    public void getEmployeeList() {
        HashMap<String, String> params = new HashMap<>();
        // getShopInfo() is dereferenced directly, so shop info must already be loaded in
        // ShopInfoHelp.
        params.put("shopid", ShopInfoHelp.getInstance().getShopInfo().getShopId() + "");
        ApiClient.getInstance().request(ChooseEmployeeActivity.this,
                "employeegroup/querygroupemployee",
                params,
                new RequestCallback() {
                    @Override
                    public void onRequestFinish(Request request, Response result) {
                        loadEmployees((MApiRequest) request,
                                (MApiResponse) result);
                    }

                    // Reads a "data" array of groups, each holding an "employees" array whose
                    // objects carry employeeId and employeeName.
                    public void loadEmployees(MApiRequest request,
                                              MApiResponse result) {
                        DPObject dpObject = (DPObject) result.result();
                        multipleStatusView.showContent();

                        DPObject[] data = dpObject.getArray("data");

                        // showResult is called even with an empty data array, so the empty view
                        // can be shown and the list is refreshed.
                        if (data.length > 0) {
                            for (DPObject item : data) {
                                DPObject[] listEmployees = item.getArray("employees");
                                for (int j = 0; j < listEmployees.length; j++) {
                                    DPObject employee = listEmployees[j];
                                    EmployeeBean employeeBean = new EmployeeBean();
                                    int employeeId = employee.getInt("employeeId");
                                    employeeBean.setAppoint(false);
                                    employeeBean.setEmployeeId(employeeId);
                                    employeeBean.setEmployeeName(employee.getString("employeeName"));
                                    // Example: with cart IDs {3} and group employees 3 and 5, only
                                    // 5 is added.
                                    if (!CartManager.getInstance().getSelectedEmployeeIds().contains(employeeId)){
                                        mAdapter.addEmployee(employeeBean);
                                    }
                                }
                            }
                        }
                        showResult(99);
                    }


                    @Override
                    public void onResuestFaild(int errorCode, String msg) {
                        // A failure that arrives once the activity is finishing leaves the views
                        // alone.
                        if (!isFinishing()) {
                            multipleStatusView.showError();
                        }
                    }
                });
    }

    /**
     * 根据状态切换显示
     *
     * @param state 状态，99 表示数据加载完成
     */
    private void showResult(int state) {
        // Only state 99 is handled; any other value does nothing.
        switch (state) {
            case 99: {
                                /*检查是否有数据，如果没有显示空界面*/
                if (mAdapter.getItemCount() == 0) {
                    multipleStatusView.showEmpty();
                } else {
                    multipleStatusView.showContent();
                    //刷新列表显示
                    mAdapter.notifyDataSetChanged();
                }
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press acts; key repeats are ignored. True is returned for the back key
        // only; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            clickBack();//点击返回
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Trims the incoming list rather than the adapter's. Entries whose ID is not selected are
     * removed, but only when the selected set is non-empty; a null or empty set leaves the list
     * unchanged. Example: IDs 2 and 8 with selected {8} return just 8. A null chooseList is sent
     * as a null extra.
     */
    private void clickBack() {
        if (chooseList != null){
            // Walking backward keeps the indexes of entries not yet visited valid while removing.
            for (int i = chooseList.size() - 1; i >= 0; i--) {
                int currentId = chooseList.get(i).getEmployeeId();//当前员工ID
                if (mAdapter.getSelectedIds() != null && mAdapter.getSelectedIds().size() > 0 && !mAdapter.getSelectedIds().contains(currentId)){
                    chooseList.remove(i);
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("list", (Serializable) chooseList);
        setResult(103,intent);
        finish();
    }

}
