/*
 * Shows the data-analysis menu as a two-column grid built from the "permission/getsubpermission"
 * response, and opens a screen for whichever entry is tapped. initData sets up the list and
 * adapter, wires the listeners through initEvents, then calls reload, which raises the refreshing
 * flag and sends the request in loadMenus. The response callback rebuilds the adapter's items and
 * reports through updateStatus codes, which switch the status view between content, empty and
 * error and end the pull-to-refresh animation. The refreshing field is state shared by these
 * paths: it blocks overlapping pulls and decides whether old items are cleared.
 */
package com.dianping.kmm.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.diting.DitingHelper;
import com.dianping.kmm.R;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseFragment;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.entity.main.OverViewItem;
import com.dianping.kmm.report.adapter.OverViewAdapter;
import com.dianping.kmm.report.activities.CustomersAnalyzeActivity;
import com.dianping.kmm.report.activities.EmployeePerfAnalyzeActivity;
import com.dianping.kmm.report.activities.ItemProductSellAnalyzeActivity;
import com.dianping.kmm.report.activities.ShopOperateAnalyseActivity;
import com.dianping.kmm.report.activities.VipIndexActivity;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 数据分析fragment
 *
 */

public class AnalyseFragment extends KmmBaseFragment {

    private String logTag = getClass().getSimpleName() + "-kmm";
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private GridLayoutManager layoutManager;
    private OverViewAdapter adapter;
    private MultipleStatusView statusView;
    private LayoutInflater inflater = null;
    /**
     * Set by reload and cleared only by updateStatus 100 or 103; while true, onRefresh sends no
     * request and a successful response clears the adapter before adding rows.
     */
    protected boolean refreshing = false;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_mian_analyses;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(View view) {
        DitingHelper.setEnabled(getActivity(), false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipeLayout);
        statusView = (MultipleStatusView) view.findViewById(R.id.multiple_status_view);
    }

    @Override
    protected void initData() {
        // loadMenus fetches the whole menu in one response with no paging, so only pull-to-refresh
        // is offered.
        refreshLayout.setEnableLoadMore(false);
        // Two menu tiles per row.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new OverViewAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        initEvents();
        // The first load goes through reload, so a pull while it is still in flight is ignored.
        statusView.showLoading();
        reload();
    }

    @Override
    protected void initEvents() {
        adapter.setOnItemClickListener(new OverViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, OverViewItem item, int position) {

                String menuID = item.getMenuID();

                // Menu IDs 101 to 105 each open a native screen; any other ID falls through to the
                // web route built from the item's URL.
                if ("101".equals(menuID)) {
                    Intent intent = new Intent(getActivity(), ShopOperateAnalyseActivity.class);
                    startActivity(intent);
                } else if ("102".equals(menuID)) {
                    Intent intent = new Intent(getActivity(), CustomersAnalyzeActivity.class);
                    startActivity(intent);
                } else if ("103".equals(menuID)) {
                    Intent intent = new Intent(getActivity(), VipIndexActivity.class);
                    startActivity(intent);
                } else if ("104".equals(menuID)) {
                    Intent intent = new Intent(getActivity(), ItemProductSellAnalyzeActivity.class);
                    startActivity(intent);
                } else if ("105".equals(menuID)) {
                    Intent intent = new Intent(getActivity(), EmployeePerfAnalyzeActivity.class);
                    startActivity(intent);
                }
                else {
                    String url = item.getUrl();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("app://web?url=" + URLEncoder.encode(url)));
                    startActivity(intent);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ignores a pull while a load is still pending, so two responses cannot both
                // append rows.
                if (!refreshing) {
                    reload();
                }
            }
        });
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does not check refreshing; it shows the loading view and starts a new load
                // directly.
                statusView.showLoading();
                reload();
            }
        });
    }

    private void reload() {
        refreshing = true;
        loadMenus();
    }

    protected void loadMenus() {
        HashMap<String, String> params = new HashMap<>();
        params.put("menuid", "5");//数据分析模块为5
        ApiClient.getInstance().request(getActivity(), "permission/getsubpermission", params, new RequestCallback() {

            @Override
            public void onRequestFinish(Request request, Response response) {
                MApiRequest mapiRequest = (MApiRequest) request;
                MApiResponse mapiResponse = (MApiResponse) response;
                DPObject result = (DPObject) mapiResponse.result();
                // Each element of "data" is one menu with name, menuID, url and icon fields,
                // copied into an OverViewItem in the loop below.
                DPObject[] data = result.getArray("data");
                // Clearing first makes a refresh replace the list rather than append to it.
                if (refreshing) {
                    adapter.clear();
                }
                for (int i = 0; i < data.length; i++) {
                    DPObject menu = data[i];
                    OverViewItem overViewItem = new OverViewItem();
                    overViewItem.setTitle(menu.getString("name"));
                    overViewItem.setMenuID(menu.getString("menuID"));
                    overViewItem.setUrl(menu.getString("url"));
                    overViewItem.setIcon(menu.getString("icon"));
                    adapter.addItem(overViewItem);
                }
                // Order matters: 100 ends the refresh and clears the flag, then 99 chooses empty
                // or content from the new item count and redraws the list.
                if (refreshing) {
                    updateStatus(100);
                }
                updateStatus(99);
            }

            @Override
            public void onResuestFaild(int errorCode, String msg) {
                // On failure the previous items stay in the adapter, but the error view covers
                // them until retry.
                updateStatus(103);
            }
        });
    }

    // 99: data loaded, 100: refresh finished, 103: request failed
    private void updateStatus(int status) {

        // Any code other than 99, 100 or 103 matches no case and changes nothing.
        switch (status) {
            case 100:
                refreshing = false;
                refreshLayout.finishRefresh();// 关闭刷新效果
                break;
            case 99:
                // A response whose "data" array has length 0, after the clear, leaves 0 items, so
                // the empty view is shown instead of the grid.
                if (adapter.getItemCount() == 0) {
                    statusView.showEmpty();
                } else {
                    statusView.showContent();
                }
                adapter.notifyDataSetChanged();
                break;
            case 103:
                refreshing = false;
                statusView.showError();
                refreshLayout.finishRefresh();// 关闭刷新效果
                break;
        }
    }
}
