/*
 * Shows a paged list of member order analysis records for the current shop and a time range taken
 * from the launching intent, with pull-to-refresh, load-more and retry. getDetailData sends the
 * page request, and its callback updates page_no and total_page, fills CustomerDetailAdapter, and
 * posts numbered messages to mHandler. mHandler then settles the refresh layout and the status
 * view. isPullRefresh marks a refresh in flight: it makes the response replace the list instead of
 * appending to it, and it is cleared by message 100 or 103.
 */
package com.dianping.kmm.report.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.kmm.R;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.report.adapter.CustomerDetailAdapter;
import com.dianping.kmm.utils.AnalyticsManager;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

public class CustomerDetailActivity extends KmmBaseActivity {

    private String                                       TAG                  = this.getClass().getSimpleName() + "-kmm";

    private RecyclerView                                 mRecyclerView;
    private SmartRefreshLayout                           mSwipeRefreshLayout;
    private MultipleStatusView mMultipleStatusView;

    private CustomerDetailAdapter                        mAdapter;
    private LinearLayoutManager                          linearLayoutManager;

    //paging info
    private int                                          page_no              = 1;
    /**
     * total_page is at least 1, so a result with no records still counts as one page and load-more
     * stays off.
     */
    private int                                          total_page           = 1;
    /**
     * page_size is sent as pagesize and also used to derive total_page, so both values come from
     * this one field.
     */
    private int                                          page_size            = 10;
    private int                                          totalRecordsCount    = 0;

    protected boolean                                    isPullRefresh        = false;        //whether refresh

    private long                                         startTime;
    private long                                         endTime;
    private int                                          itemType             = 0;

    private KmmTitleBar                                  tvCenter;
    private LinearLayout                                 titleLl;
    private TextView                                     titleTv;
    private TextView                                     titleBlewTv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    private void initTopBar() {

        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        titleLl = tvCenter.getTitleLl();
        titleTv = tvCenter.getTitleTv();
        // itemType 0 picks the open-bill title and any other value the service title. The subtitle
        // formats startTime and endTime as they stand when this runs.
        titleTv.setText(itemType == 0 ? R.string.open_bill_num : R.string.service_num);
        titleBlewTv = tvCenter.getBlewTitleTv();
        titleBlewTv.setVisibility(View.VISIBLE);
        titleBlewTv.setText(DateUtil.format(startTime, "yyyy年MM月dd日") + " - " + DateUtil.format(endTime, "yyyy年MM月dd日"));

        TextView rightBtn = tvCenter.getRightBtn();
        rightBtn.setText("趋势");
        // The trend button passes on the same three extras, so CustomerReportActivity opens for
        // the same range and type.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerDetailActivity.this, CustomerReportActivity.class);
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                intent.putExtra("itemType", itemType);
                startActivity(intent);
            }
        });

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_base_recyleview_layout;
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeLayout);
        mMultipleStatusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
    }

    @Override
    protected void initData() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new CustomerDetailAdapter(this, itemType);
        mRecyclerView.setAdapter(mAdapter);

        // The first load goes out with isPullRefresh false, so its response is handled as a
        // load-more. Message 101 finishes load-more and turns it off if page 1 is already the last
        // page.
        getDetailData();

        mMultipleStatusView.showLoading();

    }


    public void getDetailData() {

        final HashMap<String, String> parameters = new HashMap<String, String>();
        // Timestamps are sent as raw numbers with istimestamp true; the shop id comes from
        // ShopInfoHelp's current shop info.
        parameters.put("shopid", ShopInfoHelp.getInstance().getShopInfo().getShopId() + "");
        parameters.put("istimestamp", "true");
        parameters.put("begintimestamp", startTime + "");
        parameters.put("endtimestamp", endTime + "");
        parameters.put("pageno", page_no + "");
        parameters.put("pagesize", page_size + "");

        ApiClient.getInstance().request(this, "memberorderanalysis/querymemberorderanalysisdetail", parameters, new RequestCallback() {
            @Override
            public void onRequestFinish(Request mapiRequest, Response mapiResponse) {
                handleResponse((MApiRequest) mapiRequest, (com.dianping.dataservice.mapi.MApiResponse) mapiResponse);
            }

            @Override
            public void onResuestFaild(int error, String message) {
                // Every failure maps to message 103, which rolls back the paging state and shows
                // the error view.
                mHandler.sendEmptyMessage(103);
            }

            public void handleResponse(MApiRequest mapiRequest, com.dianping.dataservice.mapi.MApiResponse mapiResponse) {
                DPObject dpObject = (DPObject) mapiResponse.result();
                DPObject dataObj = dpObject.getObject("data");

                // The page number the server reports overwrites page_no, so later load-more steps
                // continue from it.
                page_no = dataObj.getInt("pageNo");
                totalRecordsCount = dataObj.getInt("totalRecordsCount");
                // For example, 25 records at size 10 give 3 pages, 20 records give 2, and 0
                // records give 1.
                total_page = Math.max(1, (totalRecordsCount + page_size - 1) / page_size);

                DPObject[] customerReports = dataObj.getArray("detailList");
                // On refresh the old rows are cleared before the new page is added; otherwise rows
                // accumulate page after page.
                if (isPullRefresh) {
                    mAdapter.clear();
                }
                for (DPObject orderInfo : customerReports) {
                    mAdapter.addItem(orderInfo);
                }

                // Message 100 or 101 is sent before 99, so the refresh layout is settled before
                // the status view and adapter reflect the new data.
                if (isPullRefresh) {
                    mHandler.sendEmptyMessage(100);
                } else {
                    mHandler.sendEmptyMessage(101);
                }
                mHandler.sendEmptyMessage(99);
            }
        });
    }

    @Override
    protected void initVariables() {
        // Missing extras default to 0 for the range bounds and for itemType.
        startTime = getIntent().getLongExtra("startTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);
        itemType = getIntent().getIntExtra("itemType", 0);
    }

    @Override
    protected void setListener() {
        // Pulls are ignored while a refresh is in flight. isPullRefresh stays true until message
        // 100 or 103 is handled.
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (!isPullRefresh) {
                    startRefreshRequest();
                }
            }
        });
        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more only fires while pages remain. page_no is advanced before the request,
                // so page 2 of 3 asks for page 3, and message 103 steps it back if that request
                // fails.
                if (page_no < total_page) {
                    page_no++;
                    getDetailData();
                }
            }
        });
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry always reloads from page 1 through startRefreshRequest, so the list is
                // replaced instead of appended to.
                mMultipleStatusView.showLoading();
                startRefreshRequest();
            }
        });

    }

    /**
     * Resetting total_page to 1 keeps load-more blocked until the refresh response sets the real
     * page count.
     */
    private void startRefreshRequest() {
        isPullRefresh = true;
        page_no = 1;
        total_page = 1;
        getDetailData();
    }

    @Override
    protected void onDestroy() {
        Log.w(TAG, "onDestroy");
        if (mHandler != null) {
            // Pending messages are dropped so no queued message updates views after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        AnalyticsManager.getInstance().onPageEnd("shop_anlyse_detail");

        super.onDestroy();
    }

    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * constructs the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 99: //有数据
                    // Empty is shown when the adapter holds no rows after the update, for example
                    // after a refresh that returns an empty detailList.
                    if (mAdapter.getDataCount() == 0) {
                        mMultipleStatusView.showEmpty();//没有数据
                    } else {
                        mMultipleStatusView.showContent();
                    }
                    mAdapter.notifyDataSetChanged();

                    break;
                case 100://下拉刷新
                    isPullRefresh = false;
                    mSwipeRefreshLayout.finishRefresh();
                    // Example: 25 records give total_page 3, so load-more is enabled. 8 records
                    // give total_page 1, so it is disabled and the adapter is marked as having no
                    // more data.
                    if (total_page > 1) {
                        mAdapter.setNoMoreData(false);
                        mSwipeRefreshLayout.setEnableLoadMore(true);
                    } else {
                        mAdapter.setNoMoreData(true);
                        mSwipeRefreshLayout.setEnableLoadMore(false);
                    }
                    break;
                case 101://上拉加载
                    mSwipeRefreshLayout.finishLoadMore();
                    // Load-more stays enabled until the page just loaded is the last one.
                    if (page_no == total_page) {
                        mAdapter.setNoMoreData(true);
                        mSwipeRefreshLayout.setEnableLoadMore(false);
                    }
                    break;
                case 103://没有获取到数据，没有权限，网络失败
                    // A failed refresh clears its flag, and a failed load-more steps back a page.
                    if (isPullRefresh) {
                        isPullRefresh = false;
                    } else if (page_no > 1) {
                        page_no--;
                    }
                    // Views are touched only while the activity isn't finishing. Both finish calls
                    // run because either kind of request may have been the one that failed.
                    if (!isFinishing()) {
                        mMultipleStatusView.showError();
                        mSwipeRefreshLayout.finishLoadMore();
                        mSwipeRefreshLayout.finishRefresh();
                    }
                    break;
            }
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        // This screen creates no presenter.
        return null;
    }
}
