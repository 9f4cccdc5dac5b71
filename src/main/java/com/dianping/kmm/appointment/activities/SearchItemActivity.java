/*
 * Searches, on the device, a list of appointment items passed in under "searchData" and reports
 * the chosen one to the add-appointment screen. Every text change re-filters the list by substring
 * on item name or code. An empty box shows recent keywords read from preferences as a JSON string
 * list. The selection lives in itemID and itemName, which start from the "itemID" extra and are
 * updated by row taps. Confirm saves the keyword, posts an AppointmentTimeEvent on EventBus and
 * returns to AddAppointmentActivity.
 */
package com.dianping.kmm.appointment.activities;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dianping.kmm.R;
import com.dianping.kmm.appointment.adapter.ItemSearchAdapter;
import com.dianping.kmm.appointment.entity.AppointmentTimeEvent;
import com.dianping.kmm.appointment.entity.RightBean;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base_module.listener.OnTagClickListener;
import com.dianping.kmm.base_module.config.KeyboardUtil;
import com.dianping.kmm.base_module.config.PrefHelper;
import com.dianping.kmm.base_module.config.PriceFormatter;
import com.dianping.kmm.base_module.widget.FlowLayout;
import com.dianping.kmm.base_module.widget.TagAdapter;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchItemActivity extends KmmBaseActivity {

    private ItemSearchAdapter mAdapter;
    /**
     * The binding fields are assigned directly by SearchItemActivity_ViewBinding in the same
     * package, so they cannot be private.
     */
    @BindView(R.id.cancel_tv)
    TextView cancelTv;
    @BindView(R.id.clear_img)
    ImageView clearImg;
    @BindView(R.id.et_keyword)
    EditText etKeyword;
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.ok_button)
    Button okButton;
    @BindView(R.id.multiple_status_view)
    MultipleStatusView mMultipleStatusView;
    @BindView(R.id.ll_button)
    LinearLayout ll_button;
    @BindView(R.id.flow_layout)
    FlowLayout flowLayout;
    @BindView(R.id.history_layout)
    LinearLayout historyLayout;
    /**
     * With an "itemID" extra but no row tapped, confirm posts that id with this empty name.
     */
    private String itemName = "";
    /**
     * Zero means no selection; the OK button is enabled only when this is positive.
     */
    private long itemID;
    private List<RightBean> mDatas = new ArrayList<>();
    /**
     * Last trimmed text from the box, set on each change and saved into history on confirm; it is
     * null until the first change.
     */
    String keyword;

    @Override
    protected int initLayout() {
        return R.layout.activity_appoint_search_item;
    }

    @Override
    protected void initVariables() {
        mDatas = (List<RightBean>) getIntent().getSerializableExtra("searchData");
        // Defaults to 0, meaning no selection, when the extra is absent.
        itemID = getIntent().getLongExtra("itemID",0);
    }

    List<String> searchHistoryList = new ArrayList<>();

    @Override
    protected void initView() {
        etKeyword.setHint("请输入预约项目名称、编号");
        showHistory();
    }

    private TagAdapter<String> mHistoryAdapter;
    private void showHistory() {
        String searchHistoryItem = PrefHelper.getString(this, "searchItemHistory");
        if (PriceFormatter.isNotEmpty(searchHistoryItem)){
            Gson gson=new Gson();
            searchHistoryList = gson.fromJson(searchHistoryItem, new TypeToken<ArrayList<String>>(){}.getType());
            if (searchHistoryList.size()>0){
                // Only indexes above 5 are removed, so at most six entries are kept. Example:
                // eight entries lose indexes 7 and 6, leaving six. Trimming happens only here, in
                // memory.
                if (searchHistoryList.size()>5){
                    for (int i = searchHistoryList.size()-1; i >=0; i--) {
                        if (i>5){
                            searchHistoryList.remove(i);
                        }
                    }
                }
                // The history adapter is created only when stored history is non-empty; otherwise
                // mHistoryAdapter stays null and the history view is not set up.
                mHistoryAdapter =new TagAdapter<>(SearchItemActivity.this);
                flowLayout.setAdapter(mHistoryAdapter);
                flowLayout.setOnTagClickListener(new OnTagClickListener() {
                    @Override
                    public void onTagClick(FlowLayout parent, View v, int index) {
                        // setText fires afterTextChanged, which runs the search; setSelection puts
                        // the cursor at the end.
                        etKeyword.setText(searchHistoryList.get(index));
                        etKeyword.setSelection(searchHistoryList.get(index).length());
                        KeyboardUtil.hideSoftInput(SearchItemActivity.this, etKeyword);
                    }
                });
                historyLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mHistoryAdapter.setData(searchHistoryList);
            }
        }
    }

    public void saveHistoryItem(){
        // A new keyword goes to the front and a repeated one keeps its place. The list is not
        // trimmed before saving, so stored history can grow past six until the next load trims it.
        if (!searchHistoryList.contains(keyword)){
            searchHistoryList.add(0,keyword);
        }
        Gson gson=new Gson();
        String historyUser = gson.toJson(searchHistoryList);
        PrefHelper.putString(SearchItemActivity.this,"searchItemHistory",historyUser);
    }

    @Override
    protected void setListener() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHistoryItem();
                KeyboardUtil.hideSoftInput(SearchItemActivity.this, etKeyword);
                // 回传选择项目名称
                AppointmentTimeEvent event = new AppointmentTimeEvent();
                event.setItemId(itemID);
                event.setItemName(itemName);
                // The event goes to every current EventBus subscriber before
                // AddAppointmentActivity is brought forward.
                EventBus.getDefault().post(event);
                Intent intent = new Intent(SearchItemActivity.this, AddAppointmentActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing AddAppointmentActivity in the task
                // has the activities above it finished and receives the intent through onNewIntent
                // instead of being recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        // This needs mAdapter, which initData creates, to exist by the time setListener runs.
        mAdapter.setOnItemSelectListener(new ItemSearchAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(String mItemName, long mItemId) {
                itemID = mItemId;
                itemName = mItemName;
                mAdapter.setSelectedItemId(itemID);
                okButton.setEnabled(itemID > 0);
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemID = 0;
                itemName = "";
                // Clearing the text fires afterTextChanged's empty branch, which empties the
                // results and shows history again.
                etKeyword.setText("");
                clearImg.setVisibility(View.GONE);
                okButton.setEnabled(false);
                mMultipleStatusView.showContent();
            }
        });
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes all-space input count as empty, so history is shown instead of
                // running a search.
                keyword = etKeyword.getText().toString().trim();
                if (PriceFormatter.isNotEmpty(keyword)) {
                    startSearchKeyWord(keyword);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    historyLayout.setVisibility(View.GONE);
                    clearImg.setVisibility(View.VISIBLE);
                    ll_button.setVisibility(View.VISIBLE);
                } else {
                    mAdapter.clear();
                    clearImg.setVisibility(View.GONE);
                    ll_button.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void startSearchKeyWord(String keyWord) {
        // Results are rebuilt from mDatas on every keystroke. The current selection is passed to
        // the adapter again, and OK stays enabled if an item is still selected.
        mAdapter.clear();
        okButton.setEnabled(itemID > 0);
        mAdapter.setSelectedItemId(itemID);
        for (int i = 0; i < mDatas.size(); i++) {
            RightBean data = mDatas.get(i);
            String mItemName = data.getItemName();
            String mItemCode = data.getItemCode();
            // && binds tighter than ||, so this is (name non-empty and contains keyword) or (code
            // non-empty and contains keyword). Example: keyword "01" matches code "A01" even when
            // the name lacks it. contains is case-sensitive.
            if (PriceFormatter.isNotEmpty(mItemName) && mItemName.contains(keyWord)
                    || PriceFormatter.isNotEmpty(mItemCode) && mItemCode.contains(keyWord)) {
                mAdapter.addItem(data);
            }
        }
        if (mAdapter.getItemCount() <= 0) {
            // Shows the empty view with its own message when nothing matches.
            mMultipleStatusView.showEmpty("暂无搜索项目");
        } else {
            mMultipleStatusView.showContent();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new ItemSearchAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }
}
