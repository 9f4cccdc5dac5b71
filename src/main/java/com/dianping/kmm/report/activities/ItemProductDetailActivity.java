/*
 * Shows a paged list of item or product sales records for the time range and type passed in the
 * launching intent. getAnalyseData posts the shop id, range and current page to the item sales
 * detail endpoint. Its callback adds the returned rows to SalesDetailAdapter, clearing them first
 * on a refresh, then calls handMsg with numeric codes to settle the refresh layout and status
 * view. The pull, load-more and retry listeners and the response handler share page_no, total_page
 * and isPullRefresh: a refresh resets them before its request, and a failed load-more rolls
 * page_no back. The title bar's right button opens the trend chart for the same range and type.
 */
package com.dianping.kmm.report.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import com.dianping.kmm.report.adapter.SalesDetailAdapter;
import com.dianping.kmm.utils.AnalyticsManager;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

public class ItemProductDetailActivity extends KmmBaseActivity {
    /**
     * Log tag; only onDestroy writes to it here.
     */
    private String TAG = getClass().getSimpleName() + "-kmm";
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private SalesDetailAdapter mAdapter;
    private MultipleStatusView mMultipleStatusView;
    private KmmTitleBar tvCenter;
    private LinearLayout titleLl;
    private TextView titleTv;
    private TextView titleBlewTv;
    /**
     * Current 1-based page; it is sent as pageno and then overwritten with the pageNo the server
     * returns.
     */
    private int page_no = 1;
    /**
     * Page count derived in the response handler from totalRecordsCount and never below 1, so the
     * load-more guard page_no < total_page stays false until a response reports more than one page
     * of records.
     */
    private int total_page = 1;
    /**
     * Rows requested per page, and also the divisor for total_page, so the page count matches what
     * the server pages by.
     */
    private int page_size = 10;
    private int totalRecordsCount = 0;
    /**
     * True from startRefreshRequest until a response or failure resets it; while set, a response
     * replaces the list instead of appending, and a second pull is ignored.
     */
    protected boolean isPullRefresh = false;
    /**
     * Range bounds read from the intent; shown in the subtitle, sent as begintimestamp and
     * endtimestamp, and forwarded to the trend screen.
     */
    private long startTime;
    private long endTime;
    private int itemType = 0;//0：项目，1：商品


    /**
     * Dispatches on an internal code: 100 after a refreshed page arrives, 101 after an appended
     * page, 99 to match the status view to the adapter and redraw, and 103 after a failed request.
     * Responses call 100 or 101 and then 99, so the empty or content state is chosen only after
     * the rows are in the adapter.
     */
    private void handMsg(int type) {
        switch (type) {
            case 100: {//下拉刷新完成
                isPullRefresh = false;
                mSwipeRefreshLayout.finishRefresh();
                // After a refresh, load more is re-enabled only when more than one page exists: 25
                // records give total_page 3 and keep it on, while 8 records give 1 and turn it
                // off.
                if (total_page > 1) {
                    mAdapter.setNoMoreData(false);
                    mSwipeRefreshLayout.setEnableLoadMore(true);
                } else {
                    mAdapter.setNoMoreData(true);
                    mSwipeRefreshLayout.setEnableLoadMore(false);
                }
            }
            break;
            case 101: {//加载更多完成
                mSwipeRefreshLayout.finishLoadMore();
                // Reaching the last page, such as page_no 3 of 3, turns load more off; earlier
                // pages leave its state as it was.
                if (page_no == total_page) {
                    mAdapter.setNoMoreData(true);
                    mSwipeRefreshLayout.setEnableLoadMore(false);
                }
            }
            break;
            case 99: {//更新列表
                if (mAdapter.getDataCount() == 0) {
                    mMultipleStatusView.showEmpty();
                } else {
                    mMultipleStatusView.showContent();
                }
                mAdapter.notifyDataSetChanged();
            }
            break;
            case 103: {//请求失败
                // A failed load-more undoes the listener's increment so the next pull asks for the
                // same page again: page_no 3 fails and drops to 2, and the next load-more raises
                // it back to 3. A failed refresh leaves page_no at 1.
                if (!isPullRefresh && page_no > 1) {
                    page_no--;
                }
                isPullRefresh = false;
                // Views are touched only while the activity is not finishing, so a late callback
                // does not update a closing screen.
                if (!isFinishing()) {
                    mMultipleStatusView.showError();
                    mSwipeRefreshLayout.finishLoadMore();
                    mSwipeRefreshLayout.finishRefresh();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTopBar looks up the title bar and reads itemType, startTime and endTime, so it needs
        // the layout set and initVariables run by this point.
        initTopBar();
    }

    private void initTopBar() {
        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        titleLl = tvCenter.getTitleLl();
        titleTv = tvCenter.getTitleTv();
        titleTv.setText(itemType == 0 ? R.string.item_sale_detail : R.string.product_sale_detail);
        titleBlewTv = tvCenter.getBlewTitleTv();
        titleBlewTv.setVisibility(View.VISIBLE);
        titleBlewTv.setText(DateUtil.formatDate(startTime, "yyyy年MM月dd日") + " - " + DateUtil.formatDate(endTime, "yyyy年MM月dd日"));
        TextView rightBtn = tvCenter.getRightBtn();
        rightBtn.setText("趋势");
        // Sends the same three extras under the keys that ItemProductReportActivity's
        // initVariables reads back, so both screens show the same range and type.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ItemProductDetailActivity.this, ItemProductReportActivity.class);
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
        // The adapter receives itemType and must exist before getAnalyseData, because the response
        // callback writes into it.
        mAdapter = new SalesDetailAdapter(this, itemType);
        mRecyclerView.setAdapter(mAdapter);
        // On the first load isPullRefresh is false, so the response takes the load-more completion
        // path (code 101), which turns load more off when the first page is also the last.
        getAnalyseData();
        mMultipleStatusView.showLoading();
    }

    public void getAnalyseData() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // Shop id comes from the current shop held by ShopInfoHelp; the range goes out as raw long
        // timestamps, flagged by istimestamp.
        paramsMap.put("shopid", "" + ShopInfoHelp.getInstance().getShopInfo().getShopId());
        paramsMap.put("istimestamp", "true");
        paramsMap.put("begintimestamp", "" + startTime);
        paramsMap.put("endtimestamp", "" + endTime);
        paramsMap.put("pageno", "" + page_no);
        paramsMap.put("pagesize", "" + page_size);
        ApiClient.getInstance().request(this, "itemsalesanalysis/queryitemsalesdetail", paramsMap, new RequestCallback() {
            @Override
            public void onRequestFinish(Request redirectReq, Response requestResult) {
                handleAnalyseResult((MApiRequest) redirectReq, (MApiResponse) requestResult);
            }

            // On success, records the analytics mark, updates the paging state from data.pageNo
            // and data.totalRecordsCount, adds each detailList row, then settles the refresh
            // layout and the status view.
            public void handleAnalyseResult(MApiRequest redirectReq, MApiResponse requestResult){
                AnalyticsManager.getInstance().mark("shop_anlyse_detail", 3);
                DPObject result = (DPObject) requestResult.result();
                DPObject data = result.getObject("data");
                // The server's page number replaces the local one, so later load-more steps
                // continue from the page actually returned.
                page_no = data.getInt("pageNo");
                totalRecordsCount = data.getInt("totalRecordsCount");
                // Page count is derived from the record total. For example, 25 records at 10 per
                // page gives 3 pages and 20 records give 2.
                total_page = Math.max(1, (totalRecordsCount + page_size - 1) / page_size);
                DPObject detailList[] = data.getArray("detailList");
                // A refresh replaces the whole list; a load-more keeps earlier pages and appends.
                if (isPullRefresh) {
                    mAdapter.clearData();
                }
                for (DPObject dPObject : detailList) {
                    mAdapter.addData(dPObject);
                }
                if (isPullRefresh) {
                    handMsg(100);
                } else {
                    handMsg(101);
                }
                handMsg(99);
            }
            @Override
            public void onResuestFaild(int error, String msg) {
                handMsg(103);
            }
        });
    }

    @Override
    protected void initVariables() {
        startTime = getIntent().getLongExtra("startTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);
        itemType = getIntent().getIntExtra("itemType", 0);
    }

    @Override
    protected void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull is ignored while a refresh is in flight, so overlapping refreshes cannot
                // clear the list twice.
                if (!isPullRefresh) {
                    startRefreshRequest();
                }
            }
        });
        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Fetches the next page only while pages remain; handMsg(103) undoes the increment
                // if the request fails.
                if (page_no < total_page) {
                    page_no++;
                    getAnalyseData();
                }
            }
        });
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry restarts from page 1 as a refresh and shows the loading view in place of
                // the error view.
                startRefreshRequest();
                mMultipleStatusView.showLoading();
            }
        });
    }

    /**
     * Resets paging before the request so the response clears the adapter and recomputes
     * total_page; page_no must be 1 before getAnalyseData reads it.
     */
    private void startRefreshRequest() {
        isPullRefresh = true;
        page_no = 1;
        total_page = 1;
        getAnalyseData();
    }

    @Override
    protected void onDestroy() {
        Log.w(TAG, "onDestroy");
        // Clears the analytics mark that each successful response sets.
        AnalyticsManager.getInstance().clear("shop_anlyse_detail");
        super.onDestroy();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
