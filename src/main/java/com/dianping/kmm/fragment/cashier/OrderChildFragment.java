/*
 * Shows one order-status tab as a paged, pull-to-refresh list of orders loaded through
 * OrderPresenter, using the keyword and date range held by OrderSearchManage. Requests start in
 * reloadData (page one), load-more or retry. Each reply comes back through setUiDate, which
 * updates the adapter and then posts handler messages. Those messages end the refresh or load-more
 * animation, switch between the empty and content views, and enable or disable load-more. Three
 * fields carry state between requests and replies: loading (the reply replaces the rows instead of
 * adding to them), nextStartIndex (where the next page starts) and endReached. Filter-change and
 * order-commit events, and a stored refresh flag read on resume, all trigger a reload from page
 * one.
 */
package com.dianping.kmm.fragment.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;
import com.dianping.kmm.activities.cashier.OrderDetailActivity;
import com.dianping.kmm.apapter.cashier.OrderChildAapter;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseFragment;
import com.dianping.kmm.cashier.bean.OrderCommitEvent;
import com.dianping.kmm.entity.cashier.OrderSearchManage;
import com.dianping.kmm.event.FilterChangedEvent;
import com.dianping.kmm.presenter.cashier.OrderPresenter;
import com.dianping.kmm.utils.KeyValueStore;
import com.dianping.kmm.view.cashier.OrderView;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.dianping.kmm.views.common.ListDividerDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderChildFragment extends KmmBaseFragment implements OrderView {

    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout)
    SmartRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.multiple_status_view)
    MultipleStatusView mMultipleStatusView;

    LinearLayoutManager layoutManager;
    OrderChildAapter adapter;
    private Bundle arguments;
    private boolean loading = false;
    private boolean firstLoad = true;
    private boolean endReached = false;
    private Long beginDate = null;
    private Long endDate = null;
    private String keyword = "";
    private String orderStatus = "0";
    private int nextStartIndex = 1;

    /**
     * Each case number is a message code posted by setUiDate or showLodeFaildView. Because all
     * messages go through the same queue, 99 is always handled after the 100 or 101 posted just
     * before it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // A first-page reply: clears loading so that later pages are added to the list,
                // then scrolls back to the top and stops the pull-to-refresh indicator.
                case 100:
                    loading = false;
                    mRecyclerView.smoothScrollToPosition(0);
                    mSwipeRefreshLayout.finishRefresh();
                    break;
                case 101:
                    mSwipeRefreshLayout.finishLoadMore();
                    break;
                // Runs after every successful reply. It chooses between the empty and content
                // views from the adapter's row count, and turns load-more off once isEnd was
                // reported.
                case 99:
                    if(adapter.getDataCount()==0){
                        mMultipleStatusView.showEmpty(getResources().getString(R.string.empty_order));
                    }else{
                        mMultipleStatusView.showContent();
                    }
                    if(endReached){
                        adapter.setNoMoreData(true);
                        mSwipeRefreshLayout.setEnableLoadMore(false);
                    }else{
                        adapter.setNoMoreData(false);
                        mSwipeRefreshLayout.setEnableLoadMore(true);
                    }

                    adapter.notifyDataSetChanged();

                    break;
                // A failed request: ends both indicators and shows the error view, whose retry
                // button is wired in initEvents.
                case 103:
                    loading = false;
                    mMultipleStatusView.showError();
                    mSwipeRefreshLayout.finishLoadMore();
                    mSwipeRefreshLayout.finishRefresh();
                    break;
            }
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static OrderChildFragment newInstance(Bundle bundle) {
        OrderChildFragment fragment = new OrderChildFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // Replaces the "0" default with the tab's status argument, or "" if it is absent.
        // Arguments must be non-null, as newInstance sets them.
        orderStatus = arguments.getString("order_status", "");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_recyleview_layout;
    }

    protected OrderPresenter newPresenter() {
        return new OrderPresenter(this);
    }

    @Override
    protected void initView(View view) {
        // Finds the same three views that the generated binding class assigns.
        mRecyclerView = view.findViewById(R.id.rv_list);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        mMultipleStatusView = view.findViewById(R.id.multiple_status_view);

    }

    /**
     * Takes the current filter once here; later filter changes arrive through the events below.
     */
    @Override
    protected void initData() {
        keyword = OrderSearchManage.getsInstance().getKeyword();
        beginDate = OrderSearchManage.getsInstance().getBegindate();
        endDate = OrderSearchManage.getsInstance().getEnddate();
        // Matched by EventBus.getDefault().unregister(this) in onDestroyView.
        EventBus.getDefault().register(this);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 1));


        adapter = new OrderChildAapter(getActivity());
        mRecyclerView.setAdapter(adapter);


        // Starts the first page request; firstLoad is still true, so showLoadingView shows the
        // loading overlay.
        reloadData();


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(FilterChangedEvent event) {
        firstLoad = true;
        keyword = OrderSearchManage.getsInstance().getKeyword();
        beginDate = OrderSearchManage.getsInstance().getBegindate();
        endDate = OrderSearchManage.getsInstance().getEnddate();
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderCommitEvent event){
        firstLoad = true;
        keyword = OrderSearchManage.getsInstance().getKeyword();
        beginDate = OrderSearchManage.getsInstance().getBegindate();
        endDate = OrderSearchManage.getsInstance().getEnddate();
        reloadData();
    }

    @Override
    protected void initEvents() {
        adapter.setOrderListener(new OrderChildAapter.OrderSelectListener() {
            @Override
            public void onOrderSelected(long orderId) {
                // Opens the order's detail screen, passing the id under "orderId";
                // onActivityResult only passes the result to the superclass.
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra("orderId", orderId);
                startActivityForResult(intent,100);
            }
        });

        //　空界面刷新按钮
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the page at nextStartIndex; a first page replaces the existing rows,
                // a later page is added to them.
                mMultipleStatusView.showLoading();
                // Example: after a failed reload, nextStartIndex is still 1, so the retry replaces
                // the rows. After a failure on a later page, nextStartIndex keeps the value from
                // the last reply, and the retry adds to the existing rows.
                loading = (nextStartIndex == 1);
                ((OrderPresenter) presenter).loadOrders(beginDate,endDate,keyword,orderStatus, nextStartIndex);
            }
        });
        //设置刷新
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Skipped while a first-page request is still pending, so two reloads cannot
                // overlap.
                if (!loading) {
                    reloadData();
                }
            }
        });
        //设置加载更多
        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // loading stays false here, so setUiDate adds this page to the existing rows.
                if (!endReached) {
                    ((OrderPresenter) presenter).loadOrders(beginDate,endDate,keyword,orderStatus, nextStartIndex);
                }
            }
        });
    }

    private void reloadData() {
        // Resets paging so that the reply replaces every row and load-more is enabled again unless
        // isEnd comes back true.
        endReached = false;
        loading = true;
        nextStartIndex = 1;
        ((OrderPresenter) presenter).loadOrders(beginDate,endDate,keyword,orderStatus, nextStartIndex);
    }

    @Override
    public void setUiDate(DPObject object) {
        // The start index from the reply is sent back unchanged on the next load-more or retry.
        nextStartIndex = object.getInt("nextStartIndex");
        endReached = object.getBoolean("isEnd");
        DPObject[] dpObjects = object.getArray("saasOrders");
        // The same loading flag decides two things: whether the old rows are cleared and which
        // indicator message is posted.
        if (loading)
            adapter.clearData();
        for (DPObject dpObject : dpObjects){
            adapter.addData(dpObject);
        }

        if (loading) {
            handler.sendEmptyMessage(100);
        } else {
            handler.sendEmptyMessage(101);
        }
        handler.sendEmptyMessage(99);
    }

    @Override
    public void showLoadingView() {
        // Only the first request after a reset shows the overlay; pages loaded later keep the list
        // visible.
        if (firstLoad) {
            firstLoad = false;
            mMultipleStatusView.showLoading();
        }
    }

    @Override
    public void showLodeFaildView(String info) {
        // The info text is not shown; the reply is routed through the handler like successful
        // replies.
        handler.sendEmptyMessage(103);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any queued messages so that none of them touches views after they are gone.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        String refreshFlag = KeyValueStore.getInstance().get("refresh_order_list");
        Log.d("kmm_" , "refreshFlag----" + refreshFlag);
        // Only the exact string "true" triggers a reload; a missing value gives null, which
        // equals() treats as no match.
        if("true" .equals(refreshFlag)){
            reloadData();
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }




}
