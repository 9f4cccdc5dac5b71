/*
 * Lets the user pick items into a shared cart, with a category list on the left and an
 * ItemListFragment of items on the right. initVariables reads the mode from the intent, initView
 * binds the views and the presenter, and initData asks the presenter to load. The presenter
 * answers through showList or showFaildView. Left taps scroll the fragment through setChecked, and
 * fragment scrolls report back through check to highlight a category. EventBus NumChangeEvents
 * redraw the bottom bar and the bottom sheet of selected entries, all read from the CartManager
 * singleton, and the confirm button either opens OrderCreateActivity or confirms and finishes.
 */
package com.dianping.kmm.activities.cashier;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.activities.BasicRetryActivity;
import com.dianping.kmm.apapter.cashier.CategoryAdapter;
import com.dianping.kmm.apapter.cashier.SelectedItemAdapter;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.config.KmmLog;
import com.dianping.kmm.base_module.config.PriceFormatter;
import com.dianping.kmm.manager.CartManager;
import com.dianping.kmm.cashier.bean.ItemRemoveEvent;
import com.dianping.kmm.presenter.cashier.ItemPresenter;
import com.dianping.kmm.view.cashier.ItemListView;
import com.dianping.kmm.entity.busevent.NumChangeEvent;
import com.dianping.kmm.entity.cashier.Item;
import com.dianping.kmm.entity.cashier.ItemCategory;
import com.dianping.kmm.entity.cashier.ItemTree;
import com.dianping.kmm.entity.cashier.vip.TrolleyBean;
import com.dianping.kmm.fragment.cashier.ItemFragmentHelper;
import com.dianping.kmm.fragment.cashier.ItemListFragment;
import com.dianping.kmm.listener.ItemCheckListener;
import com.dianping.kmm.utils.GAPageHelper;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.utils.UIHelper;
import com.dianping.kmm.views.bottomsheet.BottomSheetLayout;
import com.dianping.kmm.base.common.widget.numbertext.NumberText;
import com.dianping.widget.view.GAUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * app产品显示
 */
public class ItemSelectActivity extends BasicRetryActivity
        implements View.OnClickListener, ItemCheckListener, ItemListView {

    /**
     * ORDER_TYPE_RECORD matches neither the create nor the recharge checks, so it takes the
     * non-create paths (price summary, recharge title) while doSureClick only hides the sheet.
     */
    public static final int ORDER_TYPE_CREATE = 0, ORDER_TYPE_RECORD = 1, ORDER_TYPE_RECHARGE = 2;
    /**
     * Intent extra key for the mode, also forwarded to GoodsSearchActivity and
     * OrderCreateActivity.
     */
    public static final String RECORED_ORDER = "record_ordre";
    /**
     * Stays create until initVariables overwrites it from the intent; initView, initTopBar and
     * showShopBottom all branch on it.
     */
    int mType = ORDER_TYPE_CREATE;
    private View mRootView;

    private SelectedItemAdapter mSeleAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * When true, showList goes straight to doSureClick after a load; doSureClick clears it once
     * the order screen is opened so the jump happens only once.
     */
    private boolean mNeedJump;

    @Override
    protected int initLayout() {
        return R.layout.activity_item_select;
    }

    @Override
    protected void initView() {
        // Only create and recharge set the CartManager recharge flag; record mode leaves whatever
        // value the singleton already holds.
        if (mType == ORDER_TYPE_CREATE)
            CartManager.getInstance().setRechargeMode(false);
        if (mType == ORDER_TYPE_RECHARGE)
            CartManager.getInstance().setRechargeMode(true);

        super.initRetryView();
        // Needed for both onEvent handlers; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRootView = findViewById(R.id.main_content);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bottomSheetLayout = ((BottomSheetLayout) findViewById(R.id.bottomSheetLayout));
        mTroLayout = findViewById(R.id.trolley_id);
        mLeftRecyleView = (RecyclerView) findViewById(R.id.recylerView);
        mIemCount = (TextView) findViewById(R.id.count);
        mSureTv = (TextView) findViewById(R.id.sure_button);
        mTroggeyIcon = (ImageView) findViewById(R.id.trolley_img);
        mNumTxt = (NumberText) findViewById(R.id.num_txt);
        mSearchIcon = (ImageView) findViewById(R.id.icon_right);
        mTitleTxt = (TextView) findViewById(R.id.header_title);

        mLeftRecyleView.setLayoutManager(mLinearLayoutManager);
        mLeftAdapter = new CategoryAdapter(this);
        mLeftRecyleView.setAdapter(mLeftAdapter);
        // The presenter gets this activity as its ItemListView, so load results come back through
        // showList or showFaildView.
        mPresent = new ItemPresenter(this);
        initTopBar();

        // Draws the bottom bar from the current cart before any data is loaded.
        showShopBottom();
    }

    @Override
    protected void initVariables() {
        mType = getIntent().getIntExtra(RECORED_ORDER,
                ORDER_TYPE_CREATE);
        // Passed to CartManager.setItems on load, decides whether showList redraws the bottom bar,
        // and is forwarded to the order screen.
        isFromOrderCreate = getIntent().getBooleanExtra("from_or_list", false);
        mNeedJump = getIntent().getBooleanExtra("need_jump", false);
    }

    @Override
    public String getPageName() {
        return "c_kc5l470r";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("kmm_ItemSelectActivity", "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onNewGAPager(GAUserInfo gaUserInfo) {
        // Builds the page info from the base one and adds module and page extras before the base
        // class records it.
        GAUserInfo shopInfo = new GAPageHelper().build(gaUserInfo);
        shopInfo.extras.put("moduleId", "1");
        shopInfo.extras.put("moduleName", "收银台");
        shopInfo.extras.put("pageId", "40386172");
        shopInfo.extras.put("pageName", "选择消费项目");
        super.onNewGAPager(shopInfo);
    }

    @Override
    protected void initData() {
        // Requests recharge items only in recharge mode; the loading view stays until a presenter
        // callback swaps it out.
        mPresent.loadItems(mType == ORDER_TYPE_RECHARGE);
        super.showLoadingView();
    }

    private void initTopBar() {
        if (mType == ORDER_TYPE_CREATE) {
            mTitleTxt.setText(R.string.choose_item_for_order);
        } else
            mTitleTxt.setText("充值项目");
    }

    @Override
    protected void setListener() {
        mLeftAdapter.setOnCategoryClickListener(new CategoryAdapter.CategoryClickListener() {

            @Override
            public void onCategoryClick(View view, int pos) {
                // Categories of type 1 ignore taps, and taps before the fragment exists are
                // dropped because setChecked calls into it.
                if (ItemSelectActivity.this.mCateList.get(pos).getType() != 1) {
                    if (mItemListFragment != null) {
                        mLeftTargetPos = pos;
                        setChecked(pos, true);
                    }

                }
            }
        });
        mSearchIcon.setOnClickListener(this);
        findViewById(R.id.iv_left).setOnClickListener(this);
        mSureTv.setOnClickListener(this);
        mTroggeyIcon.setOnClickListener(this);
    }

    public void createFragment() {
        Bundle args = new Bundle();
        // A new fragment is made on every successful load; replace in showFragment removes the
        // previous instance.
        mItemListFragment = ItemListFragment.newInstance(args);
        mItemListFragment.setArguments(args);
        mItemListFragment.setCheckListener(this);
        showFragment(mItemListFragment, R.id.lin_fragment, "sort", false);
    }

    /**
     * show fragment
     */
    private void showFragment(Fragment fragment, int id, String tag, boolean addToBackStack){
        // When the flag is true the fragment is added on top of what the container holds,
        // otherwise it replaces it; either way the transaction is committed without a back-stack
        // entry.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if(addToBackStack)ft.add(id, fragment, tag);
        else ft.replace(id, fragment, tag);

        ft.commit();
    }

    @Override
    public void check(int fpos, boolean fromFramgent) {
        KmmLog.log("kmm_check: ", "" + fpos);
        // Drops callbacks that arrive while the activity is finishing.
        if (isFinishing()) return;
        int index = getLeftIndex(fpos);
        if (mLeftTargetPos == index)
            ;
        setChecked(getLeftIndex(fpos), false);

    }

    @Override
    public void showList(ItemTree tree, List<ItemCategory> treeData, ArrayList<Item> item) {
        // A null or empty category list or item list shows the empty view and hides search and the
        // cart bar, leaving no fragment.
        if (treeData == null || item == null || treeData.size() == 0 || item.size() == 0) {
            super.showEmptyView(R.string.empty_item);
            mSearchIcon.setVisibility(View.GONE);
            mTroLayout.setVisibility(View.GONE);
            return;
        }
        super.showSuccessView();
        this.mCateList = treeData;
        mLeftAdapter.setData(treeData);
        mLeftAdapter.notifyDataSetChanged();
        // The cart must be filled before setChecked, since getRightItemIndex and getLeftIndex read
        // CartManager.getItems().
        CartManager.getInstance().setItems(item, isFromOrderCreate);
        createFragment();
        // mLeftTargetPos survives a retry, so a reload reselects the last chosen category (1 on
        // first load, 0 when the list has no such position).
        if (mLeftTargetPos >= treeData.size())
            mLeftTargetPos = 0;
        // With fromLeft true this calls mItemListFragment.setSelectedPosition, so createFragment
        // has to run first.
        setChecked(mLeftTargetPos, true);
        mSearchIcon.setVisibility(View.VISIBLE);
        mTroLayout.setVisibility(View.VISIBLE);
        if(isFromOrderCreate){
            showShopBottom();
        }
        // need_jump moves straight on to confirmation once the items are loaded.
        if(mNeedJump){
            doSureClick();
        }
    }

    @Override
    public void showFaildView() {
        mSearchIcon.setVisibility(View.GONE);
        super.showFaildView();
        mTroLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRetryClick() {
        // Same request as initData, so a retry reloads in the same mode.
        mPresent.loadItems(mType == ORDER_TYPE_RECHARGE);
        super.showLoadingView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_button:
                doSureClick();
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.icon_right:
                Intent intent = new Intent(this, GoodsSearchActivity.class);
                // The search screen gets the same mode so it works on the same cart.
                intent.putExtra(RECORED_ORDER, mType);
                startActivity(intent);
                break;
            case R.id.trolley_img:
                doTrolleyClick();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<Item> item = CartManager.getInstance().getItems();
        if (mItemListFragment != null && item != null && item.size() > 0)
            mItemListFragment.refreshList();
        showShopBottom();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NumChangeEvent evt) {
        if (evt.getType() == 1) {
            showShopBottom();
            if (evt.isPop()) {
                mItemListFragment.refreshList();
                if (evt.isZero()) {
                    updatePopSelect();   //当在pop界面内修改数量时
                }
            } else
                updatePopSelect();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemRemoveEvent evt){
        // Tells the user which items were deleted or disabled, using the names carried by the
        // event.
        ToastUtils.show(this, evt.getItemNames() + "被删除或禁用");
    }

    @Override
    protected void onDestroy() {
        Log.d("kmm_ItemSelectActivity", "onDestroy");
        EventBus.getDefault().unregister(this);
        if(mType != ORDER_TYPE_RECHARGE){
        }

        super.hideInput();
        super.onDestroy();
    }

    /**
     * Create mode shows a formatted count and hides the badge. Other modes show the total price in
     * bold 20sp and a badge capped at "99+": 7 shows "7", 120 shows "99+", 0 hides it. The confirm
     * button turns gray at zero selected and blue otherwise.
     */
    private void showShopBottom() {
        if (mType == ORDER_TYPE_CREATE) {
            String txt = String.format(getResources().getString(R.string.choose_num), CartManager.getInstance().getSelectedCount());
            mIemCount.setText(txt);
            mNumTxt.setVisibility(View.GONE);
        } else {
            mIemCount.setText("¥ " + PriceFormatter.format(CartManager.getInstance().getTotalPrice()));
            mIemCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mIemCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            int num = CartManager.getInstance().getSelectedCount();
            if (num > 0)
                mNumTxt.setVisibility(View.VISIBLE);
            else
                mNumTxt.setVisibility(View.GONE);
            if (num <= 99)
                mNumTxt.setText(num + "");
            else
                mNumTxt.setText("99+");
        }

        if (CartManager.getInstance().getSelectedCount() == 0) {
            mSureTv.setBackgroundResource(R.drawable.gray_button);
        } else {
            mSureTv.setBackgroundResource(R.drawable.blue_button);
        }
    }


    /**
     * An empty cart opens no sheet; otherwise the selection is snapshotted and the sheet toggled.
     */
    private void doTrolleyClick() {
        if (CartManager.getInstance().getSelectedCount() == 0)
            return;

        mSelectList = CartManager.getInstance().getSelectedList();
        showBottomSheet();
    }


    private BottomSheetLayout bottomSheetLayout;
    /**
     * Built once by createBottomSheetView and reused for every later show.
     */
    private View bottomSheet;

    /**
     * Spacer at the sheet bottom whose height follows the soft keyboard in input mode.
     */
    private View mPopButtom;
    private RecyclerView mListViewSelect, mLeftRecyleView;
    TextView mIemCount, mSureTv, mTitleTxt;
    private CategoryAdapter mLeftAdapter;
    List<ItemCategory> mCateList;
    //托盘内选中
    List<TrolleyBean> mSelectList;
    View mTroLayout;
    ImageView mTroggeyIcon, mSearchIcon;
    NumberText mNumTxt;
    ItemPresenter mPresent;
    /**
     * Null until the first successful load; methods that touch it depend on showList having run.
     */
    private ItemListFragment mItemListFragment;

    /**
     * The layout is picked by input mode on first creation only, because showBottomSheet caches
     * the result, so a later mode switch keeps the first layout.
     */
    private View createBottomSheetView() {
        View view;
        if (CartManager.getInstance().isInputMode())
            view = LayoutInflater.from(this).inflate(R.layout.pop_trolley_input, (ViewGroup) getWindow().getDecorView(), false);
        else
            view = LayoutInflater.from(this).inflate(R.layout.pop_trolley, (ViewGroup) getWindow().getDecorView(), false);

        mListViewSelect = (RecyclerView) view.findViewById(R.id.list);
        mPopButtom = view.findViewById(R.id.pop_button);

        mListViewSelect.setLayoutManager(new LinearLayoutManager(this));
        mListViewSelect.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // In input mode, a scroll that settles or goes idle clears the current focus, such as an
        // edit field in a row.
        if (CartManager.getInstance().isInputMode())
            mListViewSelect.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int scrollState) {
                    // drop input focus unless the list is being dragged
                    if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                        View focusView = getCurrentFocus();
                        if (focusView != null) {
                            focusView.clearFocus();
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                }
            });

        return view;
    }

    /**
     * Acts only while the sheet is visible. It re-reads the selection and dismisses when empty,
     * creates an adapter if none was set yet, refreshes it, and re-applies the height limit.
     */
    private void updatePopSelect() {
        if (!bottomSheetLayout.isSheetShowing())
            return;
        mSelectList = CartManager.getInstance().getSelectedList();
        if (mSelectList == null || mSelectList.size() <= 0) {
            bottomSheetLayout.dismissSheet();
            return;
        }
        if (mSeleAdapter == null) {
            mSeleAdapter = new SelectedItemAdapter(this, mSelectList, mListViewSelect);
            mListViewSelect.setAdapter(mSeleAdapter);
        }
        mSeleAdapter.refresh();
        limitMaxHeight();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open sheet first and leaves the screen only when no sheet is showing.
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
            return;
        }
        super.onBackPressed();

    }

    @Override
    protected void onStop() {

        // Leaving in any mode but recharge empties the shared cart; recharge keeps it so the
        // saved, confirmed selection stays for the caller.
        if(isFinishing()){
            if(mType != ORDER_TYPE_RECHARGE){
                CartManager.getInstance().clear();
            }
        }
        super.onStop();
    }

    private void hideBottomSheet() {
        if (bottomSheetLayout.isSheetShowing())
            bottomSheetLayout.dismissSheet();
    }

    /**
     * Toggles the sheet: an open sheet is dismissed, otherwise the selection is re-read and a
     * fresh adapter is bound before showing. The keyboard listener is added on the first open in
     * input mode.
     */
    private void showBottomSheet() {
        //初始化及设置listview
        if (bottomSheet == null)
            bottomSheet = createBottomSheetView();

        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            mSelectList = CartManager.getInstance().getSelectedList();
            if (mSelectList != null && mSelectList.size() > 0) {
                mSeleAdapter = new SelectedItemAdapter(this, mSelectList, mListViewSelect);
                mListViewSelect.setAdapter(mSeleAdapter);
                limitMaxHeight();
                bottomSheetLayout.showWithSheetView(bottomSheet);
            }else{
                bottomSheetLayout.dismissSheet();
            }
            if (CartManager.getInstance().isInputMode())
                addInputListener();
        }
    }

    /**
     * Keeps the global layout listener to one registration per activity.
     */
    private boolean mInputListenerAdded;

    /**
     * On every layout pass, the root height minus the visible frame height counts as keyboard
     * height when over 300 px. For example, a 1920 px root with a visible frame from 0 to 1100
     * gives 820; if 52 dp converts to 156 px the spacer becomes 664 px, and at 300 or less it is
     * 0.
     */
    private void addInputListener() {
        if (mInputListenerAdded)
            return;
        mInputListenerAdded = true;
        bottomSheetLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mRootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = mRootView.getRootView()
                        .getHeight();
                int keypadHeight = screenHeight - (r.bottom - r.top);
                ViewGroup.LayoutParams param = mPopButtom.getLayoutParams();
                if (keypadHeight > 300) {
                    param.height = keypadHeight - (int) UIHelper.getPXfromDP(52f, ItemSelectActivity.this);
                } else
                    param.height = 0;

                mPopButtom.setLayoutParams(param);
            }
        });
    }

    /**
     * Width -1 is MATCH_PARENT and -2 is WRAP_CONTENT; five or more entries fix the height at 256
     * dp converted plus 4 px so the sheet scrolls, and fewer entries wrap their content.
     */
    private void limitMaxHeight() {
        ViewGroup.LayoutParams tmpParam = mListViewSelect.getLayoutParams();
        tmpParam.width = -1;
        if (mSelectList != null && mSelectList.size() >= 5)
            tmpParam.height = (int) UIHelper.getPXfromDP(256, this) + 4;
        else
            tmpParam.height = -2;
        mListViewSelect.setLayoutParams(tmpParam);
    }

    /**
     * Recharge saves the selection before the count check, so an empty recharge cart is saved but
     * the screen stays. Create mode with items opens the order screen and then clears both flags,
     * so a later showList neither jumps again nor redraws as if it came from order creation.
     */
    private void doSureClick() {
        if(mType == ORDER_TYPE_RECHARGE){
            CartManager.getInstance().saveSelected();
        }
        hideBottomSheet();
        if (mType == ORDER_TYPE_CREATE) {
            if (CartManager.getInstance().getSelectedCount() == 0)
                return;
            Intent intent = new Intent(ItemSelectActivity.this, OrderCreateActivity.class);
            intent.putExtra(ItemSelectActivity.RECORED_ORDER, mType);
            intent.putExtra("need_jump", mNeedJump);
            intent.putExtra("from_or_list", isFromOrderCreate);
            startActivity(intent);
            mNeedJump = false;
            isFromOrderCreate = false;

        } else if (mType == ORDER_TYPE_RECHARGE) {
            if (CartManager.getInstance().getSelectedCount() == 0)
                return;
            CartManager.getInstance().setConfirmed(true);
            finish();
        }

    }

    /**
     * Finds the first category whose cateIndex equals the item's cateType, falling back to 1. For
     * example, an item with cateType 3 and categories with cateIndex [0, 2, 3] gives 2.
     */
    private int getLeftIndex(int rightIndex){
        int index = 1;
        for (int i = 0; i < mCateList.size(); i++) {
            if (mCateList.get(i).getCateIndex() == CartManager.getInstance().getItems().get(rightIndex).getCateType()) {
                index = i;
                break;
            }

        }
        return index;
    }

    /**
     * Finds the first cart item whose cateType equals the category's cateIndex, falling back to 0.
     * For example, category cateIndex 2 and item types [0, 0, 2, 2] gives 2.
     */
    private int getRightItemIndex(int leftIndex) {
        List<Item> total = CartManager.getInstance().getItems();
        int cate = mCateList.get(leftIndex).getCateIndex();
        int index = 0;
        for (int i = 0; i < total.size(); i++) {
            if (total.get(i).getCateType() == cate) {
                index = i;
                break;
            }
        }
        return index;
    }

    private boolean isFromOrderCreate = false;
    /**
     * The last highlighted category, written by setChecked and read on reload.
     */
    private int mLeftTargetPos = 1;

    /**
     * Both paths highlight the left row and store the category in ItemFragmentHelper; only a left
     * tap also scrolls the right list to the category's first item. The left list then scrolls to
     * bring the row into view.
     */
    private void setChecked(int leftPos, boolean fromLeft) {
        KmmLog.log("kmm_setChecked", leftPos +" "+ fromLeft);
        mLeftTargetPos = leftPos;
        if (fromLeft) {
            mLeftAdapter.setSelectedPosition(mLeftTargetPos);
            int position = getRightItemIndex(mLeftTargetPos);
            mItemListFragment.setSelectedPosition(position);
            ItemFragmentHelper.setCurrentCategory(mLeftTargetPos);
        } else {
            mLeftAdapter.setSelectedPosition(mLeftTargetPos);
            ItemFragmentHelper.setCurrentCategory(mLeftTargetPos);
        }
        moveToCenter(mLeftTargetPos);
    }

    private void moveToCenter(int position) {
        // The LinearLayoutManager scrolls only as far as needed to make the row visible.
        mLeftRecyleView.smoothScrollToPosition(position);
    }

    /**
     * Hands the cart icon view to callers outside the activity.
     */
    public View getTroggeyIcon() {
        return mTroggeyIcon;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
