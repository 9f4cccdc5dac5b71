/*
 * Shows a paged list of member-card detail records for a time range and one item type, both read
 * from the launching intent. initVariables fills the range and type, initView and initTopBar build
 * the title bar, and initData loads page 1; pull-to-refresh, retry and load-more all go through
 * getDetailData. Its callback replaces or appends adapter rows and posts numbered messages to
 * mHandler, which update the refresh layout and the loading/empty/success/failure views. The
 * shared fields page_no, total_page and isPullRefresh carry paging state between the listeners,
 * the callback and the handler.
 */
package com.dianping.kmm.report.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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
import com.dianping.kmm.activities.BasicRetryActivity;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.report.adapter.VipListAdapter;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

public class VipListViewActivity extends BasicRetryActivity {
    /**
     * Item type codes read from the "itemtype" extra; each code selects the title text, the detail
     * API path and the trend screen, and is also handed to VipListAdapter; the chart activities
     * compare against these same values.
     */
    public static final int ITEM_TYPE_INCOME   = 0;
    public static final int ITEM_TYPE_REGISTER = 1;
    public static final int ITEM_TYPE_SERVER   = 2;
    public static final int ITEM_TYPE_CONSUME  = 3;
    private String TAG = this.getClass().getSimpleName() + "-kmm";

    private RecyclerView            mRecyclerView;
    private SmartRefreshLayout      mSwipeRefreshLayout;
    private VipListAdapter          mAdapter;
    private LinearLayoutManager            linearLayoutManager;

    private long startTime;
    private long endTime;
    /**
     * Pages are 1-based; page_no is overwritten by the server's pageNo on each successful response
     * and total_page is recomputed from totalRecordsCount.
     */
    private int  page_no         = 1;
    private int  total_page      = 1;
    private int page_size =10;
    private int totalRecordsCount = 0;
    /**
     * True from startRefreshRequest until the response or failure arrives; it decides whether the
     * response clears the adapter before appending and whether message 100 or 101 is posted.
     */
    protected boolean isPullRefresh = false  ;
    private int itemType = 0;

    private KmmTitleBar tvCenter;
    private LinearLayout titleLl;
    private TextView titleTv;
    private TextView titleBlewTv;
    private TextView mRightButton;

    @Override
    protected void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // While a refresh is pending, further refresh callbacks are ignored. The flag is
                // cleared when message 100 is handled or the request fails.
                if(!isPullRefresh) {
                    startRefreshRequest(false);
                }
            }
        });

        mSwipeRefreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // On the last page nothing is requested, so page_no is raised only when another
                // page exists; the failure path undoes this increment.
                if (page_no < total_page) {
                    page_no++;
                    getDetailData();
                }
            }
        });
    }

    /**
     * Resetting page_no to 1 and setting isPullRefresh makes the response replace the current rows
     * instead of appending to them.
     */
    private void startRefreshRequest(boolean showLoading) {
        this.isPullRefresh = true;
        this.page_no = 1;
        this.total_page = 1;
        if (showLoading) {
            showLoadingView();
        }
        getDetailData();
    }

    private void initTopBar() {
        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        titleLl = tvCenter.getTitleLl();
        titleTv = tvCenter.getTitleTv();
        titleTv.setText(R.string.vipcard_icome_bill);
        // Any value other than 1, 2 or 3 keeps the income title set just above.
        if (itemType == 1) {
            titleTv.setText(R.string.vipcard_register_bill);
        }else if (itemType == 2) {
            titleTv.setText(R.string.vipcard_server_bill);
        } else if (itemType == 3) {
            titleTv.setText(R.string.vipcard_store_consume_bill);
        }
        titleBlewTv = tvCenter.getBlewTitleTv();
        titleBlewTv.setVisibility(View.VISIBLE);
        // startTime and endTime are millisecond timestamps from the intent, formatted as
        // year-month-day for the subtitle.
        titleBlewTv.setText(DateUtil.format(startTime, "yyyy年MM月dd日") + " - " + DateUtil.format(endTime, "yyyy年MM月dd日"));
        mRightButton = tvCenter.getRightBtn();
        mRightButton.setText("趋势");
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Income and register open the single-line chart, consume the two-line chart and
                // service the two-chart screen; all receive the same time range and type under the
                // keys their initVariables reads.
                if (itemType == ITEM_TYPE_INCOME|| itemType == ITEM_TYPE_REGISTER) {
                    Intent mIntent = new Intent(VipListViewActivity.this,VipSingLineChartActivity.class);
                    mIntent.putExtra("begintime",startTime);
                    mIntent.putExtra("endtime",endTime);
                    mIntent.putExtra("itemtype",itemType);
                    startActivity(mIntent);
                } else if (itemType == ITEM_TYPE_CONSUME) {
                    Intent mIntent = new Intent(VipListViewActivity.this, VipTwoLineChartActivity.class);
                    mIntent.putExtra("begintime", startTime);
                    mIntent.putExtra("endtime", endTime);
                    mIntent.putExtra("itemtype", itemType);
                    startActivity(mIntent);
                }else if (itemType == ITEM_TYPE_SERVER) {
                    Intent mIntent = new Intent(VipListViewActivity.this, VipTwoChartActivity.class);
                    mIntent.putExtra("begintime", startTime);
                    mIntent.putExtra("endtime", endTime);
                    mIntent.putExtra("itemtype", itemType);
                    startActivity(mIntent);
                }
            }
        });
    }

    /**
     * Created during activity construction on the main thread, so it is bound to the main looper
     * and runs view updates there; the response posts 100 or 101 before 99, so paging state is
     * settled before the views are switched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 99:
                    // Chooses the empty or success view from the adapter's row count after the new
                    // rows have been added.
                    if (mAdapter.getDataCount() == 0) {
                        showEmptyView();
                    } else {
                        showSuccessView();
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case 100:
                    isPullRefresh = false;
                    mSwipeRefreshLayout.finishRefresh();
                    // After a refresh, load-more is enabled only when more than one page exists;
                    // for example 25 records give 3 pages and enable it, while 8 records give 1
                    // page and disable it.
                    if (total_page > 1) {
                        mAdapter.setNoMoreData(false);
                        mSwipeRefreshLayout.setEnableLoadMore(true);
                    } else {
                        mAdapter.setNoMoreData(true);
                        mSwipeRefreshLayout.setEnableLoadMore(false);
                    }
                    break;
                case 101:
                    mSwipeRefreshLayout.finishLoadMore();
                    // After a page is appended, reaching the last page turns load-more off.
                    if (page_no == total_page) {
                        mAdapter.setNoMoreData(true);
                        mSwipeRefreshLayout.setEnableLoadMore(false);
                    }
                    break;
                case 103:
                    // Both finish calls are made because a failure can come from either a refresh
                    // or a load-more.
                    mSwipeRefreshLayout.finishLoadMore();
                    mSwipeRefreshLayout.finishRefresh();
                    showFaildView();
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {
        // Dropping queued messages keeps the handler from touching views after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_report_vip_base_recyleview_layout;
    }

    @Override
    protected void initView() {
        initRetryView();
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeLayout);
        initTopBar();
    }

    @Override
    protected void initData() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The first load runs with isPullRefresh false, so its response appends to the empty
        // adapter and posts 101 rather than 100.
        mAdapter = new VipListAdapter(this, itemType);
        mRecyclerView.setAdapter(mAdapter);
        showLoadingView();
        getDetailData();
    }

    /**
     * 获取详情的数据
     */
    public void getDetailData() {
        // Type 0 and any unlisted value use the sales detail path; 1, 2 and 3 switch to the
        // register, service and consume endpoints.
        String apiPath = "cardsalesanalysis/querycardsalesdetail";
        if (itemType == 1) {
            apiPath = "cardsalesanalysis/querycardregisteranalysisdetail";
        }else if (itemType == 3) {
            apiPath =  "cardconsumeanalysis/querycardconsumeanalysisdetail";
        }
        else if (itemType == 2) {
            apiPath = "servicecountstatistics/detail";
        }
        HashMap<String,String> paramMap = new HashMap<>();
        // All parameters go as strings; istimestamp is set to true and the range is sent as the
        // raw long values.
        paramMap.put("shopid",ShopInfoHelp.getInstance().getShopInfo().getShopId() + "");
        paramMap.put("istimestamp","true");
        paramMap.put("begintimestamp",startTime+"");
        paramMap.put("endtimestamp",endTime+"");
        paramMap.put("pageno",page_no+"");
        paramMap.put("pagesize", page_size+"");
        ApiClient.getInstance().sendRequest(this,apiPath,paramMap, new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                onResponse((MApiRequest) request, (MApiResponse) response);
            }

            public void onResponse(MApiRequest requestHandler, MApiResponse response) {
                DPObject result = ((DPObject)response.result()).getObject("data");
                // The page number from the server replaces the local counter.
                page_no = result.getInt("pageNo");
                totalRecordsCount = result.getInt("totalRecordsCount");
                // Example: 25 records with page_size 10 give 3 pages, 20 give 2, and 0 records
                // give 1 page.
                total_page = Math.max(1, (totalRecordsCount + page_size - 1) / page_size);
                DPObject[] list = result.getArray("detailList");
                if (isPullRefresh) {
                    mAdapter.clearData();
                }
                for (DPObject d : list) {
                    mAdapter.addData(d);
                }
                if(isPullRefresh) {
                    mHandler.sendEmptyMessage(100);
                } else {
                    mHandler.sendEmptyMessage(101);
                }
                mHandler.sendEmptyMessage(99);
            }

            @Override
            public void onResuestFaild(int statusCode, String message) {
                ToastUtils.show(VipListViewActivity.this, message);
                // A failed load-more takes page_no back to the page that is still shown, so the
                // next load-more asks for the same page again.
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
        startTime = getIntent().getLongExtra("begintime", 0L);
        endTime = getIntent().getLongExtra("endtime", 0L);
        itemType = getIntent().getIntExtra("itemtype",0);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onRetryClick() {
        startRefreshRequest(true);
    }
}
