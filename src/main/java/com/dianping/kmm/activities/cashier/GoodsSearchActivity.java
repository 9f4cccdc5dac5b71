/*
 * Item search screen for the cashier flow. Typing in the search box asks ItemSearchPresenter for
 * matches and switches between the history, result and empty panels, while the bottom bar and a
 * pull-up sheet show the shared CartManager cart. An empty box reloads saved history through
 * initData; any other text runs searchKey on every keystroke. Cart changes arrive as
 * NumChangeEvent on the main thread, which refreshes the result rows or the sheet, saves the
 * current key as history and redraws the bottom bar. The mode from the "record_ordre" extra sets
 * the bottom bar format and what the confirm button does. The activity registers with EventBus in
 * initView and unregisters in onDestroy.
 */
package com.dianping.kmm.activities.cashier;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.apapter.cashier.HistoryAdapter;
import com.dianping.kmm.apapter.cashier.SearchResultAdapter;
import com.dianping.kmm.apapter.cashier.SelectedItemAdapter;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base_module.config.PriceFormatter;
import com.dianping.kmm.base_module.widget.FlowLayout;
import com.dianping.kmm.manager.CartManager;
import com.dianping.kmm.presenter.ItemSearchPresenter;
import com.dianping.kmm.entity.busevent.NumChangeEvent;
import com.dianping.kmm.entity.cashier.Item;
import com.dianping.kmm.entity.cashier.ItemSearchBean;
import com.dianping.kmm.entity.cashier.vip.TrolleyBean;
import com.dianping.kmm.utils.UIHelper;
import com.dianping.kmm.views.bottomsheet.BottomSheetLayout;
import com.dianping.kmm.base.common.widget.numbertext.NumberText;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品搜索界面
 */
public class GoodsSearchActivity extends KmmBaseActivity implements View.OnClickListener {

    private EditText   mSearEdit;
    TextView  mIemCount;
    ImageView               mTroggeyIcon;
    NumberText              mNumTxt;
    private View     bottomSheet;
    private BottomSheetLayout bottomSheetLayout;

    private RecyclerView  mRecyleView;
    /**
     * Last list passed to showResultList; each non-empty search replaces it.
     */
    List<Item> mRList;

    /**
     * Mode from the "record_ordre" intent extra, default 0. In mode 0 the bar shows an item count
     * and confirm opens order creation. Any other value shows a price total with a badge, and
     * confirm marks the cart confirmed and finishes. Mode 2 also changes the search hint.
     */
    private int mType;

    FlowLayout mFlowLayout;
    HistoryAdapter mHisAdapter;
    private View mClear;


    View mHistoryLayout;
    View mResultLayout;
    View mTroLayout;
    private TextView mCancel;

    ItemSearchPresenter mPresent;
    private SearchResultAdapter mResultAapter;
    View mEmptyLayout;
    TextView mEmptyTxt;

    /**
     * Snapshot of the cart's selected rows, fetched again from CartManager each time the sheet
     * opens or updates.
     */
    List<TrolleyBean> mSelectList;
    /**
     * List inside the bottom sheet; null until createBottomSheetView has run.
     */
    private RecyclerView mListViewSelect;
    /**
     * The sheet's pop_button view. The keyboard listener resizes its height so the sheet content
     * sits above the soft keyboard.
     */
    private View mPopButtom;
    private SelectedItemAdapter mSeleAdapter;
    /**
     * Makes sure addInputListener registers its global layout listener at most once per activity.
     */
    private boolean mInputListenerAdded;


    @Override
    protected int initLayout() {
        return R.layout.activity_item_search;
    }

    @Override
    protected void initView() {
        // The presenter is built here by hand, because createPresenter returns null.
        mPresent = new ItemSearchPresenter();
        // Must pair with the unregister in onDestroy; onEvent can be called from this point on.
        EventBus.getDefault().register(this);

        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomSheetLayout);
        mClear = findViewById(R.id.clear);
        mCancel = (TextView) findViewById(R.id.tv_right);
        mSearEdit = (EditText) findViewById(R.id.search_edit);
        mIemCount = (TextView) findViewById(R.id.count);
        mTroggeyIcon = (ImageView) findViewById(R.id.trolley_img);

        mNumTxt = (NumberText) findViewById(R.id.num_txt);
        mRecyleView = (RecyclerView) findViewById(R.id.list);
        mRecyleView.setLayoutManager(new LinearLayoutManager(this));
        mFlowLayout = (FlowLayout) findViewById(R.id.flow_layout);

        mHistoryLayout = findViewById(R.id.history_layout);
        mResultLayout = findViewById(R.id.reaulst_layout);
        mTroLayout = findViewById(R.id.layout_trolley);
        mEmptyLayout = findViewById(R.id.empty_view);
        mEmptyTxt = (TextView) findViewById(R.id.empty_view_tv);

        // Reads mType, which initVariables fills from the intent.
        if(mType == 2){
            mSearEdit.setHint("请输入充值项目名称、编号");
        }

        // Draws the bottom bar from the current cart before any event arrives.
        showShopBottom();

        showSoftInputFromWindow(mSearEdit);

    }

    /**
     * Makes the field focusable and focused right away, then asks InputMethodManager to show the
     * keyboard 500 ms later through a posted Runnable.
     */
    public void showSoftInputFromWindow(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }

        }, 500);
    }

    @Override
    public void finish() {
        // Hides the keyboard before closing, for every path that calls finish, including
        // doSureClick.
        super.hideInput();
        super.finish();
    }

    @Override
    protected void setListener() {
        // All four clickable views share onClick, which dispatches on the view id.
        findViewById(R.id.sure_button).setOnClickListener(this);
        mClear.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mTroggeyIcon.setOnClickListener(this);
        mSearEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, including setText calls from a history tag and from the clear
            // button. Empty text restores the history view and hides the clear icon; any other
            // text searches at once.
            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s.toString())){
                    initData();
                    mClear.setVisibility(View.GONE);
                }else{
                    searchKey(s.toString());
                    mClear.setVisibility(View.VISIBLE);

                }
            }
        });

        mRecyleView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // In number input mode, once the list is idle or settling rather than being
                // dragged, the focused view loses focus, which ends editing in any focused field
                // inside a row.
                if(newState != RecyclerView.SCROLL_STATE_DRAGGING && CartManager.getInstance().isNumberInputMode()) {
                    if (getCurrentFocus() != null)
                        getCurrentFocus().clearFocus();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }


    @Override
    protected void onResume() {
        // Redraws the bar on every resume, so the shared CartManager state is shown again when the
        // screen returns to the front.
        showShopBottom();
        super.onResume();
    }

    /**
     * Mode 0 formats the choose_num string with the cart count and hides the badge. Other modes
     * show "¥ " plus the formatted total in bold 20sp, and the badge shows the count capped at
     * "99+": 42 shows "42", 100 shows "99+", and 0 hides the badge. The confirm button is gray
     * when the cart is empty and blue otherwise.
     */
    private void showShopBottom() {
        if(mType == 0) {
            String text =  String.format(getResources().getString(R.string.choose_num),CartManager.getInstance().getCount());
            mIemCount.setText(text);
            mNumTxt.setVisibility(View.GONE);
        }else {
            String text = "¥ " + PriceFormatter.format(CartManager.getInstance().getTotalPrice());
            mIemCount.setText(text);
            mIemCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mIemCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            int num = CartManager.getInstance().getCount();
            if(num > 0){
                mNumTxt.setVisibility(View.VISIBLE);
            }else{
                mNumTxt.setVisibility(View.GONE);
            }
            if(num <= 99){
                mNumTxt.setText(num+"");
            }else{
                mNumTxt.setText("99+");
            }
        }
        if(CartManager.getInstance().getCount() == 0) {
            findViewById(R.id.sure_button).setBackgroundResource(R.drawable.gray_button);
        }else{
            findViewById(R.id.sure_button).setBackgroundResource(R.drawable.blue_button);
        }
    }

    @Override
    protected void initData() {

        // A non-empty history shows the tag panel. A null or empty history hides all four panels
        // and leaves the screen blank.
        List<ItemSearchBean> list = mPresent.getSearchHistory();
        if(list != null && list.size() > 0)
            showHistory(list);
        else{
            mEmptyLayout.setVisibility(View.GONE);
            mHistoryLayout.setVisibility(View.GONE);
            mResultLayout.setVisibility(View.GONE);
            mTroLayout.setVisibility(View.GONE);
        }

    }

    private void showHistory(List<ItemSearchBean> list) {
        mEmptyLayout.setVisibility(View.GONE);
        mHistoryLayout.setVisibility(View.VISIBLE);
        mResultLayout.setVisibility(View.GONE);
        mTroLayout.setVisibility(View.GONE);

        mFlowLayout.setTagCheckedMode(1);
        // A new adapter is built each time history is shown. Tapping a tag puts its key in the
        // box, moves the cursor to the end, and shows that key's results or the empty panel.
        mHisAdapter = new HistoryAdapter(this, list);
        mHisAdapter.setOnItemClickListener(new HistoryAdapter.OnHistoryItemClickListener() {
            @Override
            public void onItemClick(ItemSearchBean bean) {
                mSearEdit.setText(bean.getSearchKey());
                if(!TextUtils.isEmpty(bean.getSearchKey()))
                mSearEdit.setSelection(bean.getSearchKey().length());
                List<Item> list = mPresent.searchItems(bean.getSearchKey());
                if(list != null && list.size() > 0) {
                    showResultList(list);
                }else{
                    // No match: show the empty panel with the empty_search_item message.
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    mHistoryLayout.setVisibility(View.GONE);
                    mResultLayout.setVisibility(View.GONE);
                    mEmptyTxt.setText(R.string.empty_search_item);
                }
            }
        });
        mFlowLayout.setAdapter(mHisAdapter);
        mHisAdapter.notifyDataSetChanged();

    }


    /**
     * Shows the result panel together with the cart bar and stores the list in mRList.
     */
    private void showResultList(List<Item> mRList) {

        this.mRList = mRList;
        mEmptyLayout.setVisibility(View.GONE);
        mHistoryLayout.setVisibility(View.GONE);
        mResultLayout.setVisibility(View.VISIBLE);
        mTroLayout.setVisibility(View.VISIBLE);


        // The divider is added only when no result adapter exists yet, that is on the first
        // search. Later searches reuse the same RecyclerView, so adding it each time would stack
        // dividers.
        if (mResultAapter == null)
            mRecyleView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Each search gets a new adapter over its own list.
        mResultAapter = new SearchResultAdapter(this, mRList, mResultLayout);
        mRecyleView.setAdapter(mResultAapter);
        mResultAapter.notifyDataSetChanged();

    }


    @Override
    protected void initVariables() {
        // Defaults to 0 when the extra is absent.
        mType = getIntent().getIntExtra("record_ordre", 0);
    }

    /**
     * If the event is flagged pop, the result rows are redrawn and the sheet is refreshed only
     * when isZero is set. Otherwise the sheet is always refreshed. Any event that comes while the
     * box holds text saves that text to history. The bottom bar is redrawn last, after the cart
     * state has settled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NumChangeEvent event) {
        if (event.isPop()) {
            if (mResultAapter != null)
                mResultAapter.notifyDataSetChanged();
            if(event.isZero()){
                updatePopSelect();
            }
        }else {
            updatePopSelect();
        }

        if(!TextUtils.isEmpty(mSearEdit.getText().toString())){
            insertData(mSearEdit.getText().toString());
        }

        showShopBottom();
    }

    /**
     * Builds a history entry from the key and the current time in milliseconds, then hands it to
     * the presenter to store.
     */
    private void insertData(String key) {
        ItemSearchBean bean = new ItemSearchBean();
        bean.setSearchKey(key);
        bean.setTime(System.currentTimeMillis());
        mPresent.saveHistory(bean);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.trolley_img) {
            doTrolleyClick();
        } else if (v.getId() == R.id.sure_button) {
            doSureClick();
        }else if(v.getId() == R.id.tv_right){
            // The right-hand title text acts as a back button.
            onBackPressed();
        }else if(v.getId() == R.id.clear){
            // Clearing the text fires the TextWatcher, which calls initData and hides this icon.
            mSearEdit.setText("");
        }
    }

    /**
     * confirmSelection runs first, even when the cart is empty. With items in mode 0, the screen
     * opens OrderCreateActivity with the same mode and then closes. With items in any other mode,
     * it sets the cart confirmed and closes. With an empty cart it stays open.
     */
    private void doSureClick() {
        CartManager.getInstance().confirmSelection();

        if (mType == 0) {
            if (CartManager.getInstance().getCount() != 0) {
                Intent intent = new Intent(this, OrderCreateActivity.class);
                intent.putExtra("record_ordre", mType);
                startActivity(intent);
                finish();

            }
        }else{
            if (CartManager.getInstance().getCount() != 0) {
                CartManager.getInstance().setConfirmed(true);
                finish();
            }
        }
    }

    private void doTrolleyClick() {

        // An empty cart does not open the sheet.
        if(CartManager.getInstance().getCount() == 0) {
            return;
        }

        mSelectList = CartManager.getInstance().getSelectedTrolleyList();
        showBottomSheet();
    }

    /**
     * Toggles the sheet. The sheet view is inflated once and reused, and its layout follows the
     * input mode at that first call. A shown sheet is dismissed. Otherwise the selection is
     * fetched again and shown with a new adapter and a capped height, or the sheet is dismissed if
     * nothing is selected.
     */
    private void showBottomSheet() {
        if (bottomSheet == null)
            bottomSheet = createBottomSheetView();

        if (bottomSheetLayout.isSheetShown()) {
            bottomSheetLayout.dismissSheet();

        } else {
            mSelectList = CartManager.getInstance().getSelectedTrolleyList();

            if (mSelectList != null && mSelectList.size() > 0) {
                mSeleAdapter = new SelectedItemAdapter(this, mSelectList,mListViewSelect);
                mListViewSelect.setAdapter(mSeleAdapter);
                limitMaxHeight();
                bottomSheetLayout.showSheet(bottomSheet);
            } else {
                bottomSheetLayout.dismissSheet();
            }
            if(CartManager.getInstance().isNumberInputMode()) {
                // The first opening in number input mode adds a global layout listener to
                // bottomSheetLayout.
                addInputListener();
            }
        }
    }

    /**
     * Detects the soft keyboard on every layout pass. The gap is the root view height minus the
     * visible frame height, and a gap over 300 px counts as keyboard shown. Example: root 1920,
     * visible 1100, gap 820; if getPXfromDP returns 144 for 48, pop_button becomes 676 px tall. A
     * gap of 300 or less sets it to 0.
     */
    private void addInputListener() {
        if (mInputListenerAdded) return;
        mInputListenerAdded = true;
        bottomSheetLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断软键盘是否显示
                Rect r = new Rect();
                bottomSheetLayout.getWindowVisibleDisplayFrame(r);
                int height =  bottomSheetLayout.getRootView().getHeight() - (r.bottom - r.top);
                ViewGroup.LayoutParams lp = mPopButtom.getLayoutParams();
                if (height > 300) {//说明键盘是显示状态
                    lp.height = height - (int)UIHelper.getPXfromDP(48,GoodsSearchActivity.this);
                } else {
                    lp.height = 0;
                }
                mPopButtom.setLayoutParams(lp);
            }
        });
    }

    /**
     * Inflates against the decor view for layout params without attaching to it. It also sets
     * mListViewSelect and mPopButtom, which showBottomSheet, updatePopSelect, limitMaxHeight and
     * the keyboard listener all use later.
     */
    private View createBottomSheetView() {

        View view = null;

        if(CartManager.getInstance().isNumberInputMode()){
            view = LayoutInflater.from(this)
                    .inflate(R.layout.pop_trolley_input, (ViewGroup) getWindow().getDecorView(),
                            false);
        }else {
            view = LayoutInflater.from(this)
                    .inflate(R.layout.pop_trolley, (ViewGroup) getWindow().getDecorView(),
                            false);
        }

        mListViewSelect = (RecyclerView) view.findViewById(R.id.list);
        mPopButtom = view.findViewById(R.id.pop_button);
        mListViewSelect.setLayoutManager(new LinearLayoutManager(this));

        mListViewSelect.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Only the number input layout gets the scroll listener that clears focus.
        if(CartManager.getInstance().isNumberInputMode()) {
        mListViewSelect.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (getCurrentFocus() != null)
                        getCurrentFocus().clearFocus();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        }

        return view;


    }

    /**
     * Does nothing unless the sheet is on screen. It fetches the selection again, creates the
     * adapter only if none exists, refreshes the rows and resets the height. An empty selection
     * closes the sheet.
     */
    private void updatePopSelect() {
        if (bottomSheetLayout.isSheetShown()) {
            mSelectList = CartManager.getInstance().getSelectedTrolleyList();
            if (mSelectList != null && mSelectList.size() > 0) {
                if(mSeleAdapter == null) {
                    mSeleAdapter = new SelectedItemAdapter(this, mSelectList,mListViewSelect);
                    mListViewSelect.setAdapter(mSeleAdapter);
                }
                mSeleAdapter.refreshItems();
                limitMaxHeight();
            } else {
                bottomSheetLayout.dismissSheet();
            }
        }
    }

    /**
     * With 5 or more rows the list height is fixed at getPXfromDP(256) plus 4 px, which fits four
     * 64-unit rows and scrolls the rest. With fewer rows, for example 3, it wraps its content.
     */
    private void limitMaxHeight() {
        ViewGroup.LayoutParams params = mListViewSelect.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (mSelectList != null && mSelectList.size() >= 5) {
            params.height = (int) UIHelper.getPXfromDP(64 * 4, this) + 4;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mListViewSelect.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, so no event reaches views that are being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shows matches, or the empty panel with the cart bar hidden.
     */
    private void searchKey(String key) {
        List<Item> list = mPresent.searchItems(key);
        if(list != null && list.size() > 0){
            showResultList(list);
        }else{
            mEmptyLayout.setVisibility(View.VISIBLE);
            mHistoryLayout.setVisibility(View.GONE);
            mResultLayout.setVisibility(View.GONE);
            mTroLayout.setVisibility(View.GONE);

            mEmptyTxt.setText(R.string.empty_search_item);
        }
    }

    /**
     * Public accessor for the cart icon view.
     */
    public View getTroggeyIcon() {
        return mTroggeyIcon;
    }

    /**
     * Returns null because the presenter is created directly in initView.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

}
