/*
 * Shows a paged list of a shop's business or billing detail records for a start–end time range
 * passed in through the Intent, with pull-to-refresh, load-more and retry. Every load goes through
 * getBusinesData, whose response callback fills BusinesDetailAdapter and posts numbered messages
 * to mHandler; the handler then updates the refresh layout and the status view. Paging state
 * (page_no, total_page) and the isPullRefresh flag are shared between the listeners, the callback
 * and the handler. A refresh resets paging and clears the adapter when the response arrives, while
 * a load-more appends the next page.
 */
package com.dianping.kmm.report.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.dianping.kmm.report.adapter.BusinesDetailAdapter;
import com.dianping.kmm.utils.AnalyticsManager;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

public class ShopBusinesDetailActivity extends KmmBaseActivity {
    private String TAG = getClass().getSimpleName() + "-kmm";

    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private BusinesDetailAdapter mAdapter;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private MultipleStatusView mMultipleStatusView;
    private KmmTitleBar tvCenter;
    private TextView titleTv;
    private TextView titleBlewTv;
    private long startTime;
    private long endTime;
    /**
     * 1-based page number; the response overwrites it with the server's pageNo, so it always holds
     * the last page received or the one being requested.
     */
    private int page_no = 1;
    /**
     * Starts at 1, so load-more does nothing until a response has reported the real page count.
     */
    private int total_page = 1;
    /**
     * Sent as pagesize on every request and also used to turn totalRecordsCount into total_page.
     */
    private int page_size = 10;
    private int totalRecordsCount = 0;
    /**
     * True while a refresh or retry request is in flight; it decides whether the response replaces
     * or appends the list, and whether message 100 or 101 follows.
     */
    protected boolean isPullRefresh = false;
    /**
     * The value comes from the Intent, chooses the title and the adapter's mode, and is passed on
     * to the trend screen.
     */
    private int itemType = 0;  // 0: busines, 1: billing

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTopBar reads startTime, endTime and itemType, so the title shows whatever values
        // those fields hold once super.onCreate has returned.
        initTopBar();
    }

    private void initTopBar() {
        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        titleTv = tvCenter.getTitleTv();
        titleTv.setText(itemType == 0 ? R.string.day_busines : R.string.day_billing);
        titleBlewTv = tvCenter.getBlewTitleTv();
        titleBlewTv.setVisibility(View.VISIBLE);
        // Both ends use the same pattern, for example a one-day range shows the same date twice.
        titleBlewTv.setText(DateUtil.format(startTime, "yyyy年MM月dd日") + " - "
                + DateUtil.format(endTime, "yyyy年MM月dd日"));
        TextView rightBtn = tvCenter.getRightBtn();
        rightBtn.setText("趋势");
        // The trend button opens ShopReportActivity with the same range and item type as this
        // list.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopBusinesDetailActivity.this, ShopReportActivity.class);
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                intent.putExtra("itemType",itemType);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_base_recyleview_layout;
    }

    @Override
    protected void initVariables() {
        // A missing extra gives 0 for either timestamp and type 0 (business).
        startTime = getIntent().getLongExtra("startTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);
        itemType = getIntent().getIntExtra("itemType",0);
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeLayout);
        mMultipleStatusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
    }

    @Override
    protected void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() { //刷新数据
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull made while a refresh is still pending starts no second request.
                if (!isPullRefresh) {
                    startRefreshRequest();
                }
            }
        });
        mSwipeRefreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {   //加载更多
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with total_page 3 and page_no 2, page 3 is requested; with page_no 3
                // the spinner is simply stopped.
                if (page_no < total_page) {
                    page_no++;
                    getBusinesData();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through the refresh path, so a successful retry clears any old rows
                // before the new ones are added.
                startRefreshRequest();
                mMultipleStatusView.showLoading();
            }
        });
    }

    /**
     * The flag set here is cleared when message 100 or 103 is handled, so the pull-to-refresh
     * listener ignores new pulls until then.
     */
    private void startRefreshRequest() {
        isPullRefresh = true;
        page_no = 1;
        total_page = 1;
        getBusinesData();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new BusinesDetailAdapter(this, itemType);
        mRecyclerView.setAdapter(mAdapter);
        // The first load runs with isPullRefresh false, so its response takes the load-more branch
        // (message 101). For example, 5 records give total_page 1, page_no equals total_page, and
        // load-more is switched off.
        mMultipleStatusView.showLoading();
        getBusinesData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requests one page of detail records for the current shop and time range. The result is
     * handled asynchronously in the callback below.
     */
    public void getBusinesData() {

        HashMap<String, String> requestParams = new HashMap<String, String>();
        // The shop id comes from the shared ShopInfoHelp singleton, and every value is sent as a
        // string.
        requestParams.put("shopid", ShopInfoHelp.getInstance().getShopInfo().getShopId() + "");
        requestParams.put("istimestamp", "true");
        requestParams.put("begintimestamp", startTime + "");
        requestParams.put("endtimestamp", endTime + "");
        requestParams.put("pageno", page_no + "");
        requestParams.put("pagesize", page_size + "");

        ApiClient.getInstance().request(this, "shopstatistics/queryshopanalysisdetail", requestParams, new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                handleResponse((MApiRequest) request, (MApiResponse) response);
            }

            public void handleResponse(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                // The analytics entry recorded here is removed again in onDestroy.
                AnalyticsManager.getInstance().record("shop_anlyse_detail", 3);
                DPObject msg = (DPObject) mApiResponse.result();
                DPObject item = msg.getObject("data");
                page_no = item.getInt("pageNo");
                totalRecordsCount = item.getInt("totalRecordsCount");
                // Rounded up, e.g. 25 records with page_size 10 give 3 pages and 20 records give
                // 2 pages.
                total_page = Math.max(1, (totalRecordsCount + page_size - 1) / page_size);
                DPObject[] details = item.getArray("detailList");
                // Clearing happens only after the response arrives, so the old rows stay on screen
                // while a refresh is pending.
                if (isPullRefresh) {
                    mAdapter.clear();
                }
                for (DPObject object : details) {
                    mAdapter.addItem(object);
                }
                // 100 or 101 is sent before 99, so on the main thread the refresh layout is
                // settled before the status view and the adapter are updated.
                if (isPullRefresh) {
                    mHandler.sendEmptyMessage(100);
                } else {
                    mHandler.sendEmptyMessage(101);
                }
                mHandler.sendEmptyMessage(99);
            }

            @Override
            public void onResuestFaild(int errType, String errMsg) {
                mHandler.sendEmptyMessage(103);
            }
        });
    }

    /**
     * Runs the UI updates on the main thread. 99 switches between the empty and content views and
     * redraws the list, 100 ends a refresh, 101 ends a load-more, and 103 handles a failed
     * request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 99:
                    if (mAdapter.getDataSize() == 0) {
                        mMultipleStatusView.showEmpty();
                    } else {
                        mMultipleStatusView.showContent();
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case 100:
                    // Re-enables pull-to-refresh requests; the flag is also reset on failure.
                    isPullRefresh = false;
                    mSwipeRefreshLayout.finishRefresh();
                    // Load-more is turned back on only when more than one page exists, which
                    // undoes the disabling done by 101 on an earlier last page.
                    if (total_page > 1) {
                        mAdapter.setNoMore(false);
                        mSwipeRefreshLayout.setEnableLoadMore(true);
                    }
                    break;
                case 101:
                    mSwipeRefreshLayout.finishLoadMore();
                    // Once the last page has arrived, the adapter shows its no-more footer and
                    // further load-more gestures are turned off.
                    if (page_no == total_page) {
                        mAdapter.setNoMore(true);
                        mSwipeRefreshLayout.setEnableLoadMore(false);
                    }
                    break;
                case 103:
                    // A failed load-more steps back a page, so the next one asks for it again.
                    if (!isPullRefresh && page_no > 1) {
                        page_no--;
                    }
                    // The flag is cleared only after the check above, because that check needs it
                    // to tell a failed refresh from a failed load-more.
                    isPullRefresh = false;
                    mMultipleStatusView.showError();
                    mSwipeRefreshLayout.finishLoadMore();
                    mSwipeRefreshLayout.finishRefresh();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Dropping queued messages keeps them from touching views after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        AnalyticsManager.getInstance().remove("shop_anlyse_detail");
        super.onDestroy();
    }
}
