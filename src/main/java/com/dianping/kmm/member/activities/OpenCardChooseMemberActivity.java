/*
 * Shows a searchable, paged list of members and returns the one tapped to the caller as an
 * activity result. Search text is debounced through a Handler, and then startRefreshRequest asks
 * MemberPresenter for page one. Results come back through setUiDate or showLodeFaildView, which
 * share isPullRefresh, pendingRefreshCount, nextStartIndex and isEnd to tell a fresh load from a
 * load-more and to drop superseded fresh loads. notifyWindowUpdata then swaps or appends rows and
 * sets the empty, content and load-more states. mAdapter is created in initData, so setListener
 * and the search callback depend on it already existing.
 */
package com.dianping.kmm.member.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;
import com.dianping.kmm.apapter.BaseListAdapter;
import com.dianping.kmm.base.widget.SearchView;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base_module.config.KeyboardUtil;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.member.adapter.MemberListAdapter;
import com.dianping.kmm.member.presenter.MemberPresenter;
import com.dianping.kmm.member.view.MemberListView;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class OpenCardChooseMemberActivity extends KmmBaseActivity<MemberPresenter> implements MemberListView {
    @BindView(R.id.kmm_title_bar)
    KmmTitleBar kmmTitleBar;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout)
    SmartRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.multiple_status_view)
    MultipleStatusView mMultipleStatusView;

    private MemberListAdapter mAdapter;
    private LinearLayoutManager mManager;
    /**
     * Buffers the rows of a fresh load until notifyWindowUpdata(100) replaces the adapter's
     * contents with them in one step, so the adapter is cleared only once a whole fresh page is
     * ready.
     */
    private List<DPObject> mRefreshData = new ArrayList<>();
    /**
     * True from startRefreshRequest until a fresh load is applied or fails. It sends the next
     * response down the replace path instead of the append path, and it stops a pull gesture from
     * sending a second, overlapping page-one request.
     */
    private boolean isPullRefresh = false;
    /**
     * Number of fresh loads sent whose response or failure has not been handled yet. Only the
     * last one to come back is applied to the list.
     */
    private int pendingRefreshCount = 0;
    /**
     * Paging cursor passed to loadMemberList; it is reset to 1 on every fresh load and otherwise
     * taken from the last response's nextStartIndex.
     */
    private int nextStartIndex = 1;
    /**
     * Set from the response's isEnd; while it is true, load-more is disabled and onLoadMore sends
     * nothing.
     */
    private boolean isEnd = false;
    private LinearLayout titleLl;
    private TextView titleTv;
    /**
     * Current search text, sent with both fresh loads and load-more requests so that later pages
     * stay filtered the same way.
     */
    String keyword = "";
    // Message used to debounce search input before reloading the list
    private static final int WAITTIME_FLAG = 0x350;
    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds the
     * activity; the only message it acts on restarts the list from page one once typing pauses.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WAITTIME_FLAG:
                    startRefreshRequest();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int initLayout() {
        return R.layout.activity_opencard_choose_member;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initView() {
        titleLl = kmmTitleBar.getTitleLl();
        titleTv = kmmTitleBar.getTitleTv();
        titleTv.setText("选择会员");
        kmmTitleBar.getRightBtn().setVisibility(View.GONE);
        // Each change cancels any queued reload and queues a new one 350 ms later, so only a pause
        // in typing sends a request: keystrokes at 0, 200 and 400 ms give one request at about 750
        // ms. Both branches do this; the non-empty branch also shows the loading view when the
        // list is currently empty.
        searchView.setOnTextChangeCallBack(new SearchView.OnTextChangeCallBack() {
            @Override
            public void onTextChange(String s) {
                keyword = s;
                if (!"".equals(keyword)) {
                    if (0 >= mAdapter.getDataCount()) {
                        showLoadingView();
                    }
                    // The adapter gets the new keyword at once, before the debounced reload has
                    // run.
                    mAdapter.setKeyword(keyword);
                    mHandler.removeMessages(WAITTIME_FLAG);
                    mHandler.sendEmptyMessageDelayed(WAITTIME_FLAG, 350);
                } else {
                    mAdapter.setKeyword(keyword);
                    mHandler.removeMessages(WAITTIME_FLAG);
                    mHandler.sendEmptyMessageDelayed(WAITTIME_FLAG, 350);
                }

            }
        });
    }

    @Override
    protected void setListener() {
        // Packs the tapped member's fields into a Bundle stored under the extra "data", returns it
        // with result code 101 and closes the screen; the caller must read these same keys.
        mAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                DPObject bean = (DPObject) item;
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putInt("clientId", bean.getInt("clientId"));
                b.putString("clientName", bean.getString("clientName"));
                b.putString("mobilePhone", bean.getString("mobilePhone"));
                b.putLong("birthday", bean.getLong("birthday"));
                b.putInt("source", bean.getInt("source"));
                b.putInt("sex", bean.getInt("sex"));
                intent.putExtra("data", b);
                setResult(101, intent);
                finish();
            }
        });
        // Retrying from the error state shows the loading view and starts again from page one with
        // the current keyword.
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                startRefreshRequest();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Skipped while a fresh load is outstanding, so a pull gesture during a debounced
                // search sends no second page-one request; the refresh indicator is closed when
                // that outstanding load finishes or fails.
                if (!isPullRefresh)
                    startRefreshRequest();
            }
        });
        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the page at nextStartIndex with the same keyword; when no fresh load is
                // outstanding, the response takes setUiDate's append path.
                if (!isEnd) {
                    mPresenter.loadMemberList(nextStartIndex, keyword);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change in scroll state hides the soft keyboard opened by the search field.
                KeyboardUtil.hideKeyboard(OpenCardChooseMemberActivity.this, mRecyclerView);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void initData() {
        // Creates the adapter before the first load so that setUiDate and notifyWindowUpdata have
        // a list to fill; the loading view covers the screen until the first page or an error
        // arrives.
        mManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new MemberListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        showLoadingView();
        startRefreshRequest();
    }

    /**
     * Starts a page-one load: it clears isEnd, marks the load as fresh and counts it as pending,
     * so that setUiDate can skip responses superseded by a later fresh load.
     */
    private void startRefreshRequest() {
        isEnd = false;
        isPullRefresh = true;
        pendingRefreshCount++;
        nextStartIndex = 1;
        mPresenter.loadMemberList(nextStartIndex, keyword);
    }

    @Override
    public void setUiDate(DPObject dp) {
        // With two fresh loads pending (count 2), the first response only lowers the count to 1
        // and is ignored; the next response sees count 1 and is applied. A load-more response that
        // arrives while no fresh load is pending skips this check.
        if (isPullRefresh && pendingRefreshCount > 1) {
            pendingRefreshCount--;
            return;
        }
        nextStartIndex = dp.getInt("nextStartIndex");
        isEnd = dp.getBoolean("isEnd");
        DPObject[] members = dp.getArray("data");
        // Fresh responses are buffered in mRefreshData, while load-more rows are appended to the
        // adapter straight away.
        if (isPullRefresh) {
            mRefreshData.clear();
        }
        for (int i = 0; i < members.length; i++) {
            DPObject member = members[i];
            if (isPullRefresh) {
                mRefreshData.add(member);
            } else {
                mAdapter.addItem(member);
            }
        }
        // Case 100 or 101 must run before case 99, because case 99 reads the adapter's data count
        // after a fresh page has been swapped in.
        if (isPullRefresh)
            notifyWindowUpdata(100);
        else
            notifyWindowUpdata(101);

        notifyWindowUpdata(99);
    }

    /**
     * Type 100 applies a fresh load and closes the refresh indicator, 101 closes the load-more
     * indicator, and 99 shows the empty or content state and enables load-more only while isEnd is
     * false.
     */
    private void notifyWindowUpdata(int type) {
        switch (type) {
            case 99:
                if (mAdapter.getDataCount() == 0)
                    mMultipleStatusView.showEmpty("暂无会员");
                else
                    mMultipleStatusView.showContent();

                if (isEnd) {
                    mAdapter.setNoMoreData(true);
                    mSwipeRefreshLayout.setEnableLoadMore(false);
                } else {
                    mAdapter.setNoMoreData(false);
                    mSwipeRefreshLayout.setEnableLoadMore(true);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case 100:
                if (isPullRefresh) {
                    mAdapter.clearData();
                    mAdapter.addItems(mRefreshData);
                }
                isPullRefresh = false;
                // Clearing the count here lets the next fresh load start counting from zero again.
                pendingRefreshCount = 0;
                mSwipeRefreshLayout.finishRefresh();
                break;
            case 101:
                mSwipeRefreshLayout.finishLoadMore();
                break;
        }
    }

    @Override
    public void showLoadingView() {
        mMultipleStatusView.showLoading();
    }

    @Override
    public void showLodeFaildView(String message) {
        // Nothing is updated once the activity is finishing.
        if (!isFinishing()) {
            // Failures of superseded fresh loads are dropped in the same way as their responses in
            // setUiDate, so an early failure does not hide a later success.
            if (isPullRefresh && pendingRefreshCount > 1) {
                pendingRefreshCount--;
                return;
            }
            // Otherwise the error view replaces the list and both indicators are closed, since the
            // failure may belong to either a fresh load or a load-more.
            isPullRefresh = false;
            pendingRefreshCount = 0;
            mMultipleStatusView.showError();
            mSwipeRefreshLayout.finishLoadMore();
            mSwipeRefreshLayout.finishRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued debounced reload so that startRefreshRequest cannot run after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected MemberPresenter createPresenter() {
        return new MemberPresenter(this, this);
    }
}
