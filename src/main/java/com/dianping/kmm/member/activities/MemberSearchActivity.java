/*
 * Searches members by keyword and shows the results in a paged list. Typing restarts a 350 ms
 * timer on mHandler, and when it fires startRefreshRequest asks MemberPresenter for the first
 * page, while reaching the bottom asks for the page at nextStartIndex. Responses arrive in
 * setUiDate, which drops superseded first-page searches, replaces or extends the adapter's rows,
 * then updates the status view and load-more state. Tapping a row opens the member's detail page
 * through ActivityBridge.
 */
package com.dianping.kmm.member.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;
import com.dianping.kmm.apapter.BaseListAdapter.OnItemClickListener;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base_module.config.KeyboardUtil;
import com.dianping.kmm.base_module.mapi.ServerConfig;
import com.dianping.kmm.member.adapter.MemberListAdapter;
import com.dianping.kmm.member.view.MemberListView;
import com.dianping.kmm.member.presenter.MemberPresenter;
import com.dianping.kmm.tiansx.ActivityBridge;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MemberSearchActivity extends KmmBaseActivity<MemberPresenter> implements MemberListView {

    /**
     * Message code for the delayed search; at most one is queued, since each new one removes the
     * previous.
     */
    private static final int WAITTIME_FLAG = 0x350;
    @BindView(R.id.et_keyword)
    EditText etKeyword;
    @BindView(R.id.multiple_status_view)
    MultipleStatusView mMultipleStatusView;
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout)
    SmartRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.clear_img)
    ImageView clearImg;
    @BindView(R.id.cancel_tv)
    TextView cancelTv;
    MemberListAdapter mAdapter;
    /**
     * Holds a first-page response until it is swapped into the adapter in one step, so earlier
     * results stay on screen until then.
     */
    private List<DPObject> mRefreshData = new ArrayList<>();
    /**
     * True from the moment a first-page search is sent until its response is applied, telling
     * setUiDate to replace rather than append.
     */
    private boolean isPullRefresh = false;
    /**
     * Number of searches sent whose response or failure has not been handled yet. Only the last
     * one to come back is applied to the list.
     */
    private int pendingRefreshCount = 0;
    private int nextStartIndex = 1;// 下页起始词条ID ，默认是1
    private boolean isEnd = false;// 是否加载到最后一页，默认是false
    String keyword = "";

    @Override
    protected int initLayout() {
        return R.layout.search_member_layout;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etKeyword.setText("");
                clearImg.setVisibility(View.GONE);
            }
        });
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty keyword waits 350 ms without further typing before a search goes
                // out: typing three letters 100 ms apart sends one search, 350 ms after the third.
                keyword = etKeyword.getText().toString().trim();
                if (!"".equals(keyword)) {
                    if (mAdapter.getDataSize() <= 0) {//如果数量小于等于0显示加载view
                        showLoadingView();
                    }
                    clearImg.setVisibility(View.VISIBLE);
                    mAdapter.setKeyword(keyword);
                    mHandler.removeMessages(WAITTIME_FLAG);
                    mHandler.sendEmptyMessageDelayed(WAITTIME_FLAG, 350);
                } else {
                    // Clearing the box empties the list, cancels any waiting search and shows the
                    // plain content view rather than the empty message.
                    mAdapter.clearData();
                    mAdapter.setEnd(false);
                    clearImg.setVisibility(View.GONE);
                    mHandler.removeMessages(WAITTIME_FLAG);
                    mAdapter.notifyDataSetChanged();
                    mMultipleStatusView.showContent();
                }

            }
        });

        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // This path does not set isPullRefresh, so setUiDate adds the rows straight to the
                // adapter and ends the load-more spinner.
                if (!isEnd) {
                    mPresenter.searchMembers(nextStartIndex, keyword);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                KeyboardUtil.hideKeyboard(MemberSearchActivity.this, mRecyclerView);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                Intent intent = new Intent(MemberSearchActivity.this, ActivityBridge.class);
                // Builds the detail address from the server base and the row's clientId: clientId
                // 42 gives the base followed by "/member-detail/index?id=42".
                intent.putExtra("url", ServerConfig.getBaseUrl() + "/member-detail/index?id=" + ((DPObject) o).getInt("clientId"));
                startActivity(intent);
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WAITTIME_FLAG:
                    startRefreshRequest();
                    break;
            }
        }
    };

    /**
     * Every first-page search resets paging to index 1, clears the end flag and counts itself in
     * pendingRefreshCount before the request goes out.
     */
    private void startRefreshRequest() {
        isEnd = false;
        isPullRefresh = true;
        pendingRefreshCount++;
        nextStartIndex = 1;
        mPresenter.searchMembers(nextStartIndex, keyword);
    }

    @Override
    protected void initData() {
        // The pull-down gesture is off; first-page searches come only from typing and from
        // onResume.
        mSwipeRefreshLayout.setEnableRefresh(false);
        mAdapter = new MemberListAdapter(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setUiDate(DPObject responsObj) {
        // With two searches sent, the first response to arrive lowers the count from 2 to 1 and is
        // dropped, and the second is applied.
        if (isPullRefresh && pendingRefreshCount > 1) {
            pendingRefreshCount--;
            return;
        }
        // The server's paging values feed the next load-more request and the end check in
        // notifyWindowUpdata.
        nextStartIndex = responsObj.getInt("nextStartIndex");
        isEnd = responsObj.getBoolean("isEnd");
        DPObject[] lists = responsObj.getArray("data");
        if (isPullRefresh) {
            mRefreshData.clear();
        }
        for (int i = 0; i < lists.length; i++) {
            DPObject dpObject = lists[i];
            if (isPullRefresh) {
                mRefreshData.add(dpObject);
            } else {
                mAdapter.addData(dpObject);
            }
        }

        if (isPullRefresh) {
            notifyWindowUpdata(100);
        } else {
            notifyWindowUpdata(101);
        }

        // Runs after case 100 or 101 so the empty check and load-more state see the adapter with
        // the new rows in place.
        notifyWindowUpdata(99);
    }


    private void notifyWindowUpdata(int requestCode) {
        switch (requestCode) {
            case 99: {
                //空数据的展位，分页等操作。
                if (mAdapter.getDataSize() == 0) {
                    mMultipleStatusView.showEmpty("无搜索结果");
                } else {
                    mMultipleStatusView.showContent();
                }
                // On the last page the load-more gesture is switched off and the adapter is told
                // it reached the end; otherwise both are reopened.
                if (isEnd) {
                    mAdapter.setEnd(true);
                    mSwipeRefreshLayout.setEnableLoadMore(false);
                } else {
                    mAdapter.setEnd(false);
                    mSwipeRefreshLayout.setEnableLoadMore(true);
                }
                mAdapter.notifyDataSetChanged();

            }
            break;
            case 100: {
                // Replaces the old rows with the buffered page and ends the refresh cycle, so
                // later responses append unless a new search starts.
                if (isPullRefresh) {
                    mAdapter.clearData();
                    mAdapter.addAll(mRefreshData);
                }
                isPullRefresh = false;
                pendingRefreshCount = 0;
                mSwipeRefreshLayout.finishRefresh();

            }
            break;
            case 101: {
                mSwipeRefreshLayout.finishLoadMore();
            }
            break;
        }
    }

    @Override
    public void showLoadingView() {
        mMultipleStatusView.showLoading();
    }

    @Override
    public void showLodeFaildView(String message) {
        // A failure from a superseded search only lowers the count; otherwise the error view shows
        // and both refresh and load-more indicators stop, whichever was running.
        if (isPullRefresh && pendingRefreshCount > 1) {
            pendingRefreshCount--;
            return;
        }
        pendingRefreshCount = 0;
        mMultipleStatusView.showError();
        mSwipeRefreshLayout.finishLoadMore();//加载更多失败
        mSwipeRefreshLayout.finishRefresh();//下拉刷新失败
    }

    @Override
    protected MemberPresenter createPresenter() {
        return new MemberPresenter(this,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any waiting debounced search so it cannot fire after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen, the first included, reruns the first-page search with the
        // current keyword.
        startRefreshRequest();
    }
}
