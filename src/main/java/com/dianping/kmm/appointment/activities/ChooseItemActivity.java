/*
 * Lets the user pick one service item and sends the choice back through EventBus. It loads the
 * item tree from the API into two lists. leftData holds one entry per item type and feeds the left
 * RecyclerView. rightDatas is a flat list in which each type's title row is followed by its items,
 * and it feeds ItemRightFragment. Tapping a type on the left scrolls the fragment to it, and the
 * fragment reports its position back through check so the left list follows.
 */
package com.dianping.kmm.appointment.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.kmm.R;
import com.dianping.kmm.appointment.adapter.ItemSelectionTracker;
import com.dianping.kmm.appointment.adapter.ItemTypeAdapter;
import com.dianping.kmm.appointment.listener.DateChangeListener;
import com.dianping.kmm.appointment.listener.ItemChooseListener;
import com.dianping.kmm.appointment.entity.AppointmentTimeEvent;
import com.dianping.kmm.appointment.entity.ItemTypeGroup;
import com.dianping.kmm.appointment.entity.RightBean;
import com.dianping.kmm.appointment.fragments.ItemRightFragment;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.base_module.config.KmmLog;
import com.dianping.kmm.base.common.widget.MultipleStatusView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChooseItemActivity extends KmmBaseActivity implements DateChangeListener {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private Button ok_button;
    /**
     * The currently chosen item; 0 means nothing is chosen, and the OK button is enabled only
     * while this is above 0.
     */
    private long itemID;
    private String itemName = "";
    /**
     * One group per item type, in server order, each with the number of items it holds. setChecked
     * sums these counts to find a group's position in the right list.
     */
    List<ItemTypeGroup> leftData = new ArrayList<>();
    /**
     * A flat list for the right pane: each type contributes one title bean and then its item
     * beans, all sharing the type index as their tag.
     */
    List<RightBean> rightDatas = new ArrayList<>();
    private ItemRightFragment rightFragment;
    private ItemTypeAdapter mAdapter;
    private MultipleStatusView mMultipleStatusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_choose_item_layout;
    }

    private void initTopBar() {
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        TextView tv_title = (TextView) findViewById(R.id.header_title);
        tv_title.setText("选择开单项目");
        ImageView iv_right = (ImageView) findViewById(R.id.icon_right);
        //返回上级
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only real items, not title rows, are handed to the search screen, together with
                // the current selection.
                List<RightBean> searchData = new ArrayList<>();
                for (int i = 0; i < rightDatas.size(); i++) {
                    if (!rightDatas.get(i).isTitle()) {
                        searchData.add(rightDatas.get(i));
                    }
                }
                Intent intent = new Intent(ChooseItemActivity.this, SearchItemActivity.class);
                intent.putExtra("searchData", (Serializable) searchData);
                intent.putExtra("itemID", itemID);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initVariables() {
        // Without an "itemID" extra the selection starts at 0, which leaves the OK button
        // disabled.
        itemID = getIntent().getLongExtra("itemID", 0);
        itemName = getIntent().getStringExtra("itemName");
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        ok_button = (Button) findViewById(R.id.ok_button);
        ok_button.setEnabled(itemID > 0);
        mMultipleStatusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
    }

    @Override
    protected void setListener() {
        // A left-list tap only scrolls when the right fragment exists, which is only after the
        // item tree has loaded.
        mAdapter.setItemSelectListener(new ItemTypeAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(ItemTypeGroup data, int pos) {

                if (rightFragment != null) {
                    setChecked(pos, true);

                }
            }
        });
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is posted only once the fragment exists. The button itself is enabled
                // only for an itemID above 0.
                if (rightFragment != null) {
                    AppointmentTimeEvent event = new AppointmentTimeEvent();
                    event.setItemId(itemID);
                    event.setItemName(itemName);
                    EventBus.getDefault().post(event);
                    finish();
                }
            }
        });
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading state again and repeats the same request; the lists are
                // not cleared first.
                mMultipleStatusView.showLoading();
                getItemData();
            }
        });
    }

    @Override
    protected void initData() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new ItemTypeAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mMultipleStatusView.showLoading();
        getItemData();
    }

    /**
     * Requests the item tree with itemQueryType=1. On success it appends each type to leftData and
     * a title row plus its items to rightDatas, refreshes the left adapter and creates the right
     * fragment. On failure it shows the error state so that retry can be used.
     */
    private void getItemData() {
        HashMap<String, String> query = new HashMap<>();
        query.put("itemQueryType", "1");
        ApiClient.getInstance().request(ChooseItemActivity.this, "itemtype/getitemtree", query, new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                mMultipleStatusView.showContent();
                DPObject obj = (DPObject) response.result();
                DPObject[] data = obj.getArray("data");
                // Only the first element of the "data" array is read; its itemTypeRootList
                // supplies the types.
                DPObject[] jsType = data[0].getArray("itemTypeRootList");
                for (int i = 0; i < jsType.length; i++) {
                    DPObject[] type = jsType[i].getArray("itemList");
                    ItemTypeGroup itemTypeGroup = new ItemTypeGroup();
                    itemTypeGroup.setName(jsType[i].getString("itemTypeName"));
                    itemTypeGroup.setCount(type.length);
                    leftData.add(itemTypeGroup);
                    // The title row comes before its items and carries the same tag i, so the
                    // right pane can mark group boundaries.
                    RightBean titleBean = new RightBean();
                    titleBean.setTitle(true);
                    titleBean.setTitleName(jsType[i].getString("itemTypeName"));
                    titleBean.setTag(String.valueOf(i));
                    rightDatas.add(titleBean);
                    for (int j = 0; j < type.length; j++) {
                        DPObject obj1 = type[j];
                        RightBean bean = new RightBean();
                        bean.setTitleName(jsType[i].getString("itemTypeName"));
                        bean.setTag(String.valueOf(i));
                        bean.setEnable(obj1.getBoolean("isEnable"));
                        bean.setVipPrice(obj1.getLong("vipPrice"));
                        bean.setPrice(obj1.getLong("price"));
                        bean.setStatus(obj1.getInt("status"));
                        bean.setServiceTime(obj1.getInt("serviceTime"));
                        bean.setItemName(obj1.getString("itemName"));
                        bean.setItemCode(obj1.getString("itemCode"));
                        bean.setItemID(obj1.getLong("itemID"));
                        rightDatas.add(bean);
                    }
                }
                mAdapter.setData(leftData);
                mAdapter.notifyDataSetChanged();
                createRightFragment();
            }

            @Override
            public void onResuestFaild(int errcode, String errmsg) {
                                mMultipleStatusView.showError();
            }

        });
    }

    /**
     * Builds the right pane from rightDatas and the current itemID. Item picks in the fragment
     * update itemID, itemName and the OK button, while scroll changes come back through check via
     * setChooseListener(this).
     */
    private void createRightFragment() {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        rightFragment = new ItemRightFragment();
        rightFragment.setSelectionListener(new ItemChooseListener() {
            @Override
            public void onItemSelected(long itemId, String itemName) {

                // A pick in the right pane replaces the selection, and the OK button is re-enabled
                // only when the new id is above 0.
                ChooseItemActivity.this.itemID = itemId;
                ChooseItemActivity.this.itemName = itemName;
                ok_button.setEnabled(ChooseItemActivity.this.itemID > 0);

            }
        });
        Bundle bundle = new Bundle();
        bundle.putSerializable("right", (Serializable) rightDatas);
        bundle.putLong("itemID", itemID);
        rightFragment.setArguments(bundle);
        rightFragment.setChooseListener(this);
        transaction.add(R.id.lin_fragment, rightFragment);
        transaction.commit();
    }

    /**
     * 将当前位置滚动到列表中间
     */
    public void moveToCenter(int position) {

        Log.i(">>>>>>>>>", position - mLinearLayoutManager.findFirstVisibleItemPosition() + "eeeee");
        // s is the target's offset from the first visible row. Only rows that are already on
        // screen (0 < s < child count) are scrolled, because getChildAt indexes visible children
        // only.
        int s = position - mLinearLayoutManager.findFirstVisibleItemPosition();
        if (s > 0 && s < mLinearLayoutManager.getChildCount()) {
            View childAt = mRecyclerView.getChildAt(position - (mLinearLayoutManager.findFirstVisibleItemPosition()));
            // Scrolls so the row's top lands at the middle of the list. For example, a top of 800
            // in a 1000-high list gives an offset of 300 and scrolls down by 300 px.
            int offset = (childAt.getTop() - (mRecyclerView.getHeight() / 2));
            Log.i("<<<<<<", childAt.getTop() + "ssssss");
            Log.i("<<<<<<", offset + "");
            mRecyclerView.smoothScrollBy(0, offset);
        }
    }

    /**
     * With isChoose true, which comes from a left-list tap, it scrolls the right pane to the
     * group. With false, which comes from the right pane, it only tracks the position. Either way
     * it highlights pos on the left and centres it.
     */
    private void setChecked(int pos, boolean isChoose) {
        int total = 0;
        if (isChoose) {
            for (int i = 0; i < pos; i++) {
                total += leftData.get(i).getCount();
            }
            // Each earlier group adds its item count plus one title row. For example, with counts
            // 3 and 2 and pos 2, total is 5 and the target is 5 + 2 = 7, the third group's title.
            rightFragment.scrollToPosition(total + pos);
        } else {
            ItemSelectionTracker.track(String.valueOf(pos));

        }
        mAdapter.setSelectedPosition(pos);
        moveToCenter(pos);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void check(int pos, boolean isChecked) {
        KmmLog.d("TAG", "---" + pos);
        KmmLog.d("TAG", "---" + isChecked);
        setChecked(pos, isChecked);
    }
}
