/*
 * Shows a paged list of per-employee performance records for the current shop over a chosen time
 * range, loaded from the commissionstatistics/querystatistics endpoint ten rows per request.
 * initData shows the loading state and sends the first request. Pull-to-refresh, a time change and
 * the retry button all go through startRefreshRequest, while load-more increments page_no and
 * calls getAnalyseData directly. The response callback fills the adapter and posts message 100 or
 * 101 and then 99 to mHandler, which finishes the gesture and picks the empty or content view;
 * failures post 103. Tapping a row opens the detail screen with the same range.
 */
package com.dianping.kmm.report.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.kmm.R;
import com.dianping.kmm.base.widget.TimeChooseView;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.report.adapter.EmployeePerfAdapter;
import com.dianping.kmm.utils.GAPageHelper;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.utils.AnalyticsManager;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.dianping.widget.view.GAUserInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

public class EmployeePerfAnalyzeActivity extends KmmBaseActivity {


    private KmmTitleBar tvCenter;
    private LinearLayout titleLl;
    private TextView titleTv;
    private TextView titleBlewTv;
    private String TAG = this.getClass().getSimpleName() + "-kmm";

    private LinearLayoutManager linearLayoutManager;
    /**
     * One-based page to request next; each successful response overwrites it with the server's
     * pageNo.
     */
    private int page_no = 1;
    /**
     * Page count reported by the server; it starts at 1, so load-more does nothing until a
     * response raises it.
     */
    private int total_page = 1;
    private int page_size = 10;

    /**
     * Range bounds as DateUtil returns them; they are sent as begintimestamp and endtimestamp and
     * passed unchanged to the detail screen.
     */
    private long startTime;
    private long endTime;
    /**
     * True from the start of a page-1 reload until message 100 is handled or the request fails.
     * The response reads it to decide whether old rows are cleared.
     */
    protected boolean isPullRefresh = false;
    private TimeChooseView timeView;
    private MultipleStatusView mMultipleStatusView;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private EmployeePerfAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    @Override
    public String getPageName() {
        return "c_6kyb9ldz";
    }

    @Override
    protected void onNewGAPager(GAUserInfo gaUserInfo) {
        // Adds this screen's fixed module and page labels to the analytics user info before
        // handing it to the base class.
        GAUserInfo userInfo = new GAPageHelper().createUserInfo(gaUserInfo);
        userInfo.customInfo.put("moduleId", "6");
        userInfo.customInfo.put("moduleName", "经营分析");
        userInfo.customInfo.put("pageId", "40386190");
        userInfo.customInfo.put("pageName", "员工业绩分析");
        super.onNewGAPager(userInfo);
    }

    private void initTopBar() {
        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        titleLl = tvCenter.getTitleLl();
        titleTv = tvCenter.getTitleTv();
        titleTv.setText(R.string.employee_pref_analyse);
        tvCenter.getRightBtn().setVisibility(View.GONE);
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_employee_pef_layout;
    }

    @Override
    protected void initView() {
        timeView = (TimeChooseView) findViewById(R.id.time_view);
        mMultipleStatusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeLayout);

        // The default range stays in use until the TimeChooseView reports a change.
        startTime = DateUtil.getDefaultStartTime();
        endTime = DateUtil.getDefaultEndTime();
    }


    @Override
    protected void initData() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new EmployeePerfAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // The loading view stays until message 99 or 103 replaces it.
        mMultipleStatusView.showLoading();
        getAnalyseData();
    }


    /**
     * Sends the query built from the shop id, the range and page_no at call time; the response
     * later reads isPullRefresh, so callers set it and page_no first, as startRefreshRequest and
     * onLoadMore do.
     */
    public void getAnalyseData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("shopid", ShopInfoHelp.getInstance().getShopInfo().getShopId() + "");
        map.put("istimestamp", "true");
        map.put("begintimestamp", startTime + "");
        map.put("endtimestamp", endTime + "");
        map.put("pageno", page_no + "");
        map.put("pagesize", page_size + "");
        ApiClient.getInstance().sendRequest(this,
                "commissionstatistics/querystatistics", map, new RequestCallback() {
                    @Override
                    public void onRequestFinish(Request request, Response response) {
                        parseAnalyseResponse((MApiRequest) request, (MApiResponse) response);
                    }

                    public void parseAnalyseResponse(MApiRequest request, MApiResponse response) {
                        AnalyticsManager.getInstance().record("shop_anlyse_situation", 3);
                        // The payload sits under "data" and holds pageNo, pages and a records
                        // array.
                        DPObject result = ((DPObject) response.result()).getObject("data");
                        // Server values replace the local counters, so the next load-more check
                        // compares against what the last response reported.
                        page_no = result.getInt("pageNo");
                        total_page = result.getInt("pages");

                        DPObject[] dataArray = result.getArray("records");
                        // A page-1 reload drops the old rows before the new page is appended; a
                        // load-more response appends to the rows already there.
                        if (isPullRefresh) {
                            mAdapter.clearData();
                        }
                        for (DPObject object : dataArray) {
                            mAdapter.addData(object);
                        }
                        // Message 100 or 101 is queued before 99, and the handler takes them in
                        // that order, so the gesture finishes before the list redraws.
                        if (isPullRefresh) {//下拉操作
                            mHandler.sendEmptyMessage(100);
                        } else {
                            mHandler.sendEmptyMessage(101);
                        }
                        // Sent after every successful response, including the first load, where
                        // isPullRefresh is false and 101 goes first.
                        mHandler.sendEmptyMessage(99);
                    }

                    @Override
                    public void onResuestFaild(int errorOder, String msg) {
                        ToastUtils.show(EmployeePerfAnalyzeActivity.this, msg);
                        // A failed load-more restores page_no, a failed request clears
                        // isPullRefresh, and the error state is shown.
                        if (!isPullRefresh && page_no > 1) {
                            page_no--;
                        }
                        isPullRefresh = false;
                        mHandler.sendEmptyMessage(103);
                    }
                });
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void setListener() {
        // The detail screen gets the row's employee id together with the startTime and endTime
        // used for this list.
        mAdapter.setOnEmployeeClickListener(new EmployeePerfAdapter.EmployeeClickListener() {
            @Override
            public void onEmployeeClick(String employeeId) {
                Intent intent = new Intent(EmployeePerfAnalyzeActivity.this, EmployeePerfDetailActivity.class);
                intent.putExtra("employeeId", employeeId);
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                startActivity(intent);
            }
        });

        // The isPullRefresh guard stops a second pull from sending another page-1 request while
        // one is still pending.
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!isPullRefresh) {
                    startRefreshRequest();
                }
            }
        });

        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with total_page 3 and page_no 1, the first load-more requests page 2;
                // at page 3 the else branch only stops the spinner.
                if (page_no < total_page) {
                    page_no++;
                    getAnalyseData();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });

        timeView.setOnTimeChangeCallBack(new TimeChooseView.OnTimeChangeCallBack() {
            @Override
            public void onTimeChange(long startCurrentTime, long endCurrentTime) {
                // A new range restarts from page 1, and isPullRefresh makes the response replace
                // the list instead of appending to it.
                startTime = startCurrentTime;
                endTime = endCurrentTime;
                startRefreshRequest();
            }
        });

        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads page 1 and switches back to the loading view until the response or the
                // failure replaces it.
                startRefreshRequest();
                mMultipleStatusView.showLoading();
            }
        });
    }

    /**
     * Resets paging so the response is handled as a fresh first page; total_page goes back to 1 so
     * load-more stays idle until the new count arrives.
     */
    private void startRefreshRequest() {
        isPullRefresh = true;
        page_no = 1;
        total_page = 1;
        getAnalyseData();
    }

    /**
     * Created by a field initializer while the activity is constructed, so messages are handled on
     * the main thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Picks empty or content from the adapter's row count after the new rows were
                // added, then redraws the list.
                case 99:
                    if (mAdapter.getDataCount() == 0) {//当无数据时，显示空的view;
                        mMultipleStatusView.showEmpty();
                    } else {
                        mMultipleStatusView.showContent();
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case 100://下拉操作
                    // Clearing the flag here lets the next pull send a new request.
                    isPullRefresh = false;
                    mSwipeRefreshLayout.finishRefresh();
                    // With more than one page, the no-more-data state is reset and load-more is
                    // turned back on, since an earlier last page may have disabled it.
                    if (total_page > 1) {
                        mAdapter.setNoMoreData(false);
                        mSwipeRefreshLayout.setEnableLoadMore(true);
                    }
                    break;
                case 101://上拉操作
                    mSwipeRefreshLayout.finishLoadMore();
                    // Example: a first load that reports pages 1 disables load-more at once; with
                    // pages 3 this happens when the page-3 response arrives.
                    if (page_no == total_page) {
                        mAdapter.setNoMoreData(true);
                        mSwipeRefreshLayout.setEnableLoadMore(false);
                    }
                    break;
                case 103:
                    // Nothing is shown once the activity is finishing; both gestures are stopped
                    // because the failure can follow either one.
                    if (!EmployeePerfAnalyzeActivity.this.isFinishing()) {
                        mMultipleStatusView.showError();
                        mSwipeRefreshLayout.finishLoadMore();
                        mSwipeRefreshLayout.finishRefresh();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes queued 99 to 103 messages so none reach views after destruction, and clears the
        // analytics entry recorded on each response.
        mHandler.removeCallbacksAndMessages(null);
        AnalyticsManager.getInstance().clear("shop_anlyse_situation");
        super.onDestroy();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
