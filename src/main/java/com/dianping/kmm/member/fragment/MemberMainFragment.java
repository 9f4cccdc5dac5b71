/*
 * Shows the paged member list with pull-to-refresh, load-more, a filter popup, a search entry and
 * an add button. Each load calls MemberPresenter.loadMembers with the start index, the two filter
 * ids and a comma-joined source id string. The presenter answers through setUiDate or
 * showLodeFaildView. loadFirstPage resets paging and sets isRefreshing, which makes setUiDate
 * replace the rows rather than append them. nextIndex and reachedEnd come from each reply and
 * steer load-more.
 */
package com.dianping.kmm.member.fragment;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;
import com.dianping.kmm.apapter.BaseListAdapter;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseFragment;
import com.dianping.kmm.base_module.mapi.ServerConfig;
import com.dianping.kmm.event.RefreshEvent;
import com.dianping.kmm.member.activities.AddMemberActivity;
import com.dianping.kmm.member.activities.MemberSearchActivity;
import com.dianping.kmm.member.adapter.MemberListAdapter;
import com.dianping.kmm.member.manager.FilterManager;
import com.dianping.kmm.member.presenter.MemberPresenter;
import com.dianping.kmm.member.view.MemberListView;
import com.dianping.kmm.member.widget.FilterPopupWindow;
import com.dianping.kmm.tiansx.ActivityBridge;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberMainFragment extends KmmBaseFragment implements MemberListView {

    private String logTag = getClass().getSimpleName() + "-kmm";

    private MultipleStatusView statusView;
    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private MemberListAdapter listAdapter;
    private LinearLayoutManager layoutManager;

    private EditText keywordInput;
    private TextView addButton;
    private TextView filterButton;

    private ImageView checkIcon;

    //筛选的默认值
    int consumeNumId = 0;
    int daoDianTimeId = 0;
    /**
     * Filter values sent with every request. A value of 0 and an empty list are the no-filter
     * state, which is also the test that hides checkIcon. sourceIds takes whatever list
     * FilterManager returns.
     */
    List<Integer> sourceIds = new ArrayList<>();

    private FilterPopupWindow filterPopup;

    /**
     * True from loadFirstPage until the first-page reply or a failure. While it is set, setUiDate
     * clears old rows and pull-to-refresh is ignored.
     */
    private boolean isRefreshing = false;

    /**
     * Start index for the next load-more, taken from the reply's nextStartIndex. loadFirstPage
     * resets it to 1.
     */
    private int nextIndex = 1;
    private boolean reachedEnd = false;

    @Override
    protected BasePresenter createPresenter() {
        return createMemberPresenter();
    }

    /**
     * Any RefreshEvent posted on the default EventBus reloads page one on the main thread.
     * Registration happens in initData and ends in onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {
        loadFirstPage();
    }

    /**
     * Resets FilterManager, copies its values back into the fields and reloads page one. checkIcon
     * is hidden whatever the reset leaves.
     */
    public void reloadFilters() {
        checkIcon.setVisibility(View.GONE);
        FilterManager.getInstance().reset();
        consumeNumId = FilterManager.getInstance().getConsumeNumId();
        daoDianTimeId = FilterManager.getInstance().getDaoDianTimeId();
        sourceIds = FilterManager.getInstance().getSourceIds();

        loadFirstPage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_member_layout;
    }

    @Override
    protected void initView(View view) {
        keywordInput = (EditText) view.findViewById(R.id.et_keyword);
        // The field only opens the search screen when clicked (see initEvents), so it cannot take
        // focus or text input.
        keywordInput.setFocusable(false);
        keywordInput.setFocusableInTouchMode(false);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipeLayout);
        statusView = (MultipleStatusView) view.findViewById(R.id.multiple_status_view);
        addButton = (TextView) view.findViewById(R.id.add);
        filterButton = (TextView) view.findViewById(R.id.filter);

        checkIcon = (ImageView) view.findViewById(R.id.iv_gou);
    }

    @Override
    protected void initData() {


        // EventBus throws on a second register of the same subscriber, so registration is checked
        // first in case initData runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        listAdapter = new MemberListAdapter(getActivity());
        recyclerView.setAdapter(listAdapter);

        loadFirstPage();
        showLoadingView();
    }

    private void showFilterPopup() {
        // A new popup is built on every tap. On confirm, the callback reads the chosen values back
        // from FilterManager, not from the popup.
        filterPopup = new FilterPopupWindow(getActivity());
        filterPopup.setFilterCallback(new FilterPopupWindow.FilterCallback() {
            @Override
            public void onFilterConfirm() {
                consumeNumId = FilterManager.getInstance().getConsumeNumId();
                daoDianTimeId = FilterManager.getInstance().getDaoDianTimeId();
                sourceIds = FilterManager.getInstance().getSourceIds();
                // For example, consumeNumId 3 with the other two at default shows checkIcon; all
                // three at default hide it.
                if (consumeNumId == 0 && daoDianTimeId == 0 && sourceIds.size() <= 0) {
                    checkIcon.setVisibility(View.GONE);
                } else {
                    checkIcon.setVisibility(View.VISIBLE);
                }
                showLoadingView();
                loadFirstPage();
            }
        });
        if (filterPopup != null && !filterPopup.isShowing()) {
            filterPopup.showAsDropDown(filterButton);
        }
    }

    @Override
    protected void initEvents() {
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                loadFirstPage();
            }
        });
        keywordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MemberSearchActivity.class);
                startActivity(intent);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddMemberActivity.class);
                intent.putExtra("type", AddMemberActivity.ADD_MEMBER);
                startActivityForResult(intent, 100);
            }
        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopup();
            }
        });

        listAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i, Object data) {
                DPObject mData = (DPObject) data;
                // clientId is read as an int and widened to long. It is then put into the detail
                // page URL opened in ActivityBridge; for example, id 42 gives the base url
                // followed by /member-detail/index?id=42.
                long mClientId = mData.getInt("clientId");
                Intent intent = new Intent(getActivity(), ActivityBridge.class);
                intent.putExtra("url", ServerConfig.getBaseUrl() + "/member-detail/index?id=" + mClientId);
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull is ignored while a first-page load is still in flight.
                if (!isRefreshing) {
                    loadFirstPage();
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                // Requests the page at nextIndex with the current filters. isRefreshing stays
                // false, so setUiDate appends these rows.
                if (!reachedEnd) {
                    ((MemberPresenter) presenter).loadMembers(nextIndex, consumeNumId, daoDianTimeId, buildSourceIdsParam());
                }
            }
        });
    }


    /**
     * Joins source ids with commas and no spaces. For example, [1, 3, 6] gives "1,3,6", a single
     * id gives "1", and an empty list gives an empty string.
     */
    private String buildSourceIdsParam() {
        String sourceIsReq = "";
        StringBuilder sourceIdsReq = new StringBuilder();
        if (sourceIds.size() > 0) {
            for (int i = 0; i < sourceIds.size(); i++) {
                if (i == 0) {
                    sourceIdsReq.append(sourceIds.get(i));
                } else {
                    sourceIdsReq.append("," + String.valueOf(sourceIds.get(i)));
                }
            }
            sourceIsReq = sourceIdsReq.toString();
        }
        return sourceIsReq;
    }

    /**
     * Paging is reset before the request, so the reply replaces the list and load-more starts
     * again from the server's next index.
     */
    private void loadFirstPage() {
        reachedEnd = false;
        isRefreshing = true;
        nextIndex = 1;
        ((MemberPresenter) presenter).loadMembers(nextIndex, consumeNumId, daoDianTimeId, buildSourceIdsParam());
    }

    @Override
    public void setUiDate(DPObject data) {
        // Paging state is stored before rows are added, so updateUi(99) sees this reply's
        // reachedEnd. The reply must hold a non-null data array, since its length is read.
        nextIndex = data.getInt("nextStartIndex");
        reachedEnd = data.getBoolean("isEnd");
        DPObject[] orderList = data.getArray("data");

        // A set isRefreshing marks a first-page reply, so the old rows are dropped; otherwise the
        // new rows are appended.
        if (isRefreshing) listAdapter.clearData();
        for (int i = 0; i < orderList.length; i++) {
            DPObject mData = orderList[i];
            listAdapter.addData(mData);
        }

        // The matching spinner stops first, and state 100 also clears isRefreshing. State 99 then
        // sets the empty or content view and load-more.
        if (isRefreshing) {
            updateUi(100);
        } else {
            updateUi(101);
        }

        updateUi(99);
    }

    /**
     * State 99 sets the content view and load-more, 100 ends a refresh, and 101 ends a load-more.
     * Any other value does nothing.
     */
    private void updateUi(int state) {
        switch (state) {
            case 99://loadComplete
                // The empty view shows only when the adapter holds no rows after this reply, for
                // example a first page with zero members.
                if (listAdapter.getDataCount() == 0) {
                    statusView.showEmpty("暂无会员");
                } else {
                    statusView.showContent();
                }
                // At the end of data, load-more is turned off. It is turned back on when a later
                // reply, such as a fresh first page, is not the end.
                if (reachedEnd) {
                    listAdapter.setEnd(true);
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    listAdapter.setEnd(false);
                    refreshLayout.setEnableLoadMore(true);
                }
                listAdapter.notifyDataSetChanged();
                break;
            case 100://refreshComplete
                isRefreshing = false;
                refreshLayout.finishRefresh();
                break;
            case 101://loadMoreComplete
                refreshLayout.finishLoadMore();
                break;
        }
    }

    @Override
    public void showLoadingView() {
        statusView.showLoading();
    }

    @Override
    public void showLodeFaildView(String message) {
        // Clearing isRefreshing lets the next pull start a new load. Both spinners are stopped
        // because the failed request may have been either kind.
        this.isRefreshing = false;
        statusView.showError();
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters what initData registered. The popup is dismissed and dropped so it does not
        // outlive the view.
        EventBus.getDefault().unregister(this);
        if (filterPopup != null) {
            filterPopup.dismiss();
            filterPopup = null;
        }
    }

    /**
     * Called through createPresenter. The presenter field is cast back to MemberPresenter for
     * every load.
     */
    protected MemberPresenter createMemberPresenter() {
        return new MemberPresenter(this, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
