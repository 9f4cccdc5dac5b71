/*
 * Turns the cart held by the shared CartManager into an order-editing screen: a RecyclerView of
 * items with a header for the order note, a footer for the coupon row and customer counts, and a
 * running total. initView calls checkEmptyList first so mManager is set, registers with EventBus
 * and builds the presenter; initData then draws the list, coupon text and total and picks one
 * member-login path from the launch flags. EventBus handlers change the cart as items are edited,
 * deleted or given another benefit, then redraw the total and coupon text, and updateTotal(true)
 * saves the cart. Both buttons pass checkBeforePay and then call CreateOrderPresenter.createOrder.
 * The presenter answers through CashierView methods such as showCreateSuccess, which either clears
 * the cart and opens MainActivity or goes on to startPay.
 */
package com.dianping.kmm.activities.cashier;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.dialog.PayDialog;
import com.dianping.kmm.activities.MainActivity;
import com.dianping.kmm.apapter.cashier.CashierAdapter;
import com.dianping.kmm.appointment.manager.AppointmentHelper;
import com.dianping.kmm.appointment.manager.AppointmentManager;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base_module.config.PriceFormatter;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.manager.CartManager;
import com.dianping.kmm.cashier.manager.CashierManager;
import com.dianping.kmm.cashier.bean.EmployeeBean;
import com.dianping.kmm.cashier.bean.ErrorEvent;
import com.dianping.kmm.cashier.bean.ItemCountEvent;
import com.dianping.kmm.cashier.bean.OrderCommitEvent;
import com.dianping.kmm.presenter.order.CreateOrderPresenter;
import com.dianping.kmm.contract.cashier.CashierView;
import com.dianping.kmm.entity.busevent.CashierPriceEvent;
import com.dianping.kmm.entity.busevent.RightEvent;
import com.dianping.kmm.entity.cashPay.CashManager;
import com.dianping.kmm.entity.cashier.Item;
import com.dianping.kmm.entity.cashier.RightsBean;
import com.dianping.kmm.entity.cashier.vip.Coupons;
import com.dianping.kmm.utils.GAPageHelper;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.views.NumberEditText;
import com.dianping.kmm.views.cashier.CouponSelectPopup;
import com.dianping.kmm.views.cashier.KeyboardWatcher;
import com.dianping.kmm.views.cashier.MemberView;
import com.dianping.widget.view.GAUserInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderCreateActivity extends KmmBaseActivity implements View.OnClickListener, CashierView {

    /**
     * Intent extra keys read in initVariables; the boolean flags pick the member-login path in
     * initData and whether the focus handler starts payment by itself.
     */
    public final static String FROM_VIP_DETAIL = "vip_detail";
    public final static String NEED_JUMP = "need_jump";
    public final static String FROM_APPOINT = "from_appoint";
    //从订单列表跳进来
    public final static String FROM_ORDER_LIST = "from_or_list";
    public final static String FROM_ORDER_DIRECT = "from_order_direct";
    /**
     * When above zero, this amount replaces the cart total in startPay and sends the automatic
     * jump straight to payment for the stored order.
     */
    public final static String PAY_AMOUNT = "pay_amount";
    public final static String ITEM_INDEX = "item_index";
    boolean mFromOrderDirect;
    /**
     * Set by checkAutoLogin; when true, onWindowFocusChanged skips its automatic pay step.
     */
    boolean mHasAutoLogin;
    KmmTitleBar tvCenter;
    private RecyclerView mRecycleList;
    TextView mCashierBtn;
    TextView mOrderBtn;
    TextView mCreateCashierTotal;
    EditText mOrderNo;
    View mCouponsLayout;
    TextView mCouponTxt;
    NumberEditText mMan;
    NumberEditText mWomen;
    View mPayLayout;
    View mClearNo;
    MemberView mVipLayout;

    Context mContext;
    /**
     * While this dialog is showing, dispatchTouchEvent drops every touch sent to the activity.
     */
    PayDialog mPayDialog;
    CreateOrderPresenter mPresent;

    private CartManager mManager;
    /**
     * Read once in initView and handed to CashierAdapter; later handlers redraw with
     * notifyDataSetChanged instead of reading it again.
     */
    private List<Item> mItemList;
    private CashierAdapter mAdapter;
    private String RMB = "¥";
    /**
     * From the "record_ordre" extra, default 0. At 0 the create_order title is used and customer
     * counts are restored; any other value hides person_layout, and createOrder gets true only
     * when it equals 1.
     */
    private int mType;
    private View mCoupon_arror;
    private int rePayAmount;
    /**
     * Cleared after its first use in onWindowFocusChanged, so later focus changes do not open
     * payment again.
     */
    private boolean mNeedJump;
    boolean mFormVipDetail;
    boolean mFromAppoint;
    private boolean mFromOrder;
    private View mRoot;
    /**
     * Set by the button handlers before an order is created; showCreateSuccess reads it to choose
     * between saving only and paying.
     */
    private boolean mOrderOnly;

    @Override
    protected int initLayout() {
        return R.layout.activity_order_create;
    }

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        mType = intent.getIntExtra("record_ordre", 0);
        mNeedJump = getIntent().getBooleanExtra(NEED_JUMP, false);
        mFormVipDetail = getIntent().getBooleanExtra(FROM_VIP_DETAIL, false);
        mFromAppoint = getIntent().getBooleanExtra(FROM_APPOINT, false);
        mFromOrder = getIntent().getBooleanExtra(FROM_ORDER_LIST, false);
        mFromOrderDirect = getIntent().getBooleanExtra(FROM_ORDER_DIRECT, false);
        rePayAmount = intent.getIntExtra(PAY_AMOUNT, 0);
    }


    /**
     * checkEmptyList must run first because mManager is read right after. If the cart is empty,
     * finish() is requested but setup still goes on.
     */
    @Override
    protected void initView() {
        checkEmptyList();
        mContext = this;
        // Lets the @Subscribe handlers below receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);

        mPresent = new CreateOrderPresenter(this);

        mItemList = mManager.getItemList();
        mRoot = findViewById(R.id.main_content);
        mRecycleList = (RecyclerView) findViewById(R.id.itemlist_layout);
        mVipLayout = (MemberView) findViewById(R.id.member);
        mVipLayout.bindHost(this,mType);
        mCashierBtn = (TextView) findViewById(R.id.cashier_btn);
        mOrderBtn = (TextView) findViewById(R.id.order_only);
        mCreateCashierTotal = (TextView) findViewById(R.id.create_cashier_total);
        mPayLayout = findViewById(R.id.create_layout);

        // Puts a member already stored in the cart back into MemberView before any login in
        // initData.
        if (mManager.getVipInfo() != null) {
            mVipLayout.onVipLoginSuccess(mManager.getVipInfo(),false,false);
        }

        initTopBar();
    }

    /**
     * Returns early on an empty cart, so nothing later touches the adapter or the footer views.
     * The first updateTotal passes false, so opening the screen draws the total without saving the
     * cart.
     */
    @Override
    protected void initData() {

        // 商品列表为空，直接退出页面
        if (mManager == null) {
            mManager = CartManager.getInstance();
        }
        if (mManager.getItemList() == null || mManager.getItemList().size() == 0) {
            finish();
            return;
        }
        // Entries other than the order list drop any stored member before the first draw.
        if (!mFromOrder) {
            mManager.clearVip();
        }
        // Has to run before updateCouponTxt and initCustomCount, because it inflates the footer
        // that holds mCouponTxt, mMan and mWomen.
        refreshItemListView();
        updateCouponTxt();
        initCustomCount();
        updateTotal(false);

        // The first matching flag wins: with both FROM_ORDER_LIST and FROM_VIP_DETAIL true, only
        // checkAutoLogin runs.
        if (mFromOrder) {
            mHasAutoLogin = checkAutoLogin();
        } else if (mFormVipDetail) {
            AppointmentManager manager = AppointmentManager.getInstance();
            mVipLayout.loginWithNumber(manager.getPhone(), manager.getType());
        } else if (mFromAppoint) {
            AppointmentHelper helper = AppointmentHelper.getInstance();
            mVipLayout.loginWithText(helper.getPhone(),helper.getType());
        }
    }

    /**
     * Gets the singleton if needed and finishes on a null or empty cart. Unlike initData it does
     * not return, so its caller keeps running. It runs on create, new intent and resume, so a cart
     * emptied elsewhere closes the screen.
     */
    private void checkEmptyList() {
        if (mManager == null) {
            mManager = CartManager.getInstance();
        }
        if (mManager.getItemList() == null || mManager.getItemList().size() == 0) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        checkEmptyList();
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        checkEmptyList();
        super.onResume();
    }

    /**
     * Starts payment at most once, only for NEED_JUMP launches where no auto-login happened. With
     * PAY_AMOUNT above zero it reopens payment without creating an order; otherwise it follows the
     * pay-button path with its checks.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!mHasAutoLogin) {
            if (mNeedJump) {
                if (rePayAmount > 0) {
                    startPay(mManager.getOrderId(),false);
                } else {
                    mOrderOnly = false;
                    onPayBtnClick();
                }

                mNeedJump = false;
            }
        }
    }

    @Override
    public String getPageName() {
        return "c_xx6pmb1c";
    }

    @Override
    protected void onNewGAPager(GAUserInfo userInfo) {
        GAUserInfo native_UserInfo = new GAPageHelper().wrap(userInfo);
        native_UserInfo.extras.put("moduleId", "1");
        native_UserInfo.extras.put("moduleName", "收银台");
        native_UserInfo.extras.put("pageId", "40386175");
        native_UserInfo.extras.put("pageName", "开单编辑");
        super.onNewGAPager(native_UserInfo);
    }

    private void initTopBar() {
        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        TextView txt = tvCenter.getTitleTv();

        // Any non-zero type hides the customer-count block, which matches initCustomCount
        // restoring counts only for type 0.
        if (mType == 0) {
            txt.setText(R.string.create_order);
        } else {
            txt.setText(R.string.create_record_order);
            findViewById(R.id.person_layout).setVisibility(View.GONE);
        }

        tvCenter.getRightBtn().setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        mCashierBtn.setOnClickListener(this);
        mOrderBtn.setOnClickListener(this);
    }


    @Override
    public void refreshItemListView() {
        if (mItemList == null || mItemList.size() == 0) return;
        mRecycleList.setLayoutManager(new LinearLayoutManager(this));
        if (mAdapter == null) {
            mAdapter = new CashierAdapter(mItemList,this);
            View header = LayoutInflater.from(this).inflate(R.layout.order_create_head, mRecycleList,false);
            View view = LayoutInflater.from(this).inflate(R.layout.order_ceate_footer, mRecycleList,false);

            if (mManager.isCouponEnabled()) {
                view.findViewById(R.id.coupons_layout).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.coupons_layout).setVisibility(View.GONE);
            }

            mClearNo = header.findViewById(R.id.no_clear);
            mOrderNo = (EditText) header.findViewById(R.id.no_txt);
            mCouponTxt = (TextView) view.findViewById(R.id.coupons_value);
            mCoupon_arror = view.findViewById(R.id.coupon_arror);
            mMan = (NumberEditText) view.findViewById(R.id.num_man);
            mWomen = (NumberEditText) view.findViewById(R.id.num_femal);
            mCouponsLayout = view.findViewById(R.id.coupons_layout);
            // The two count fields share setmType(2) and differ only by setmServerType: 0 for
            // mMan, 1 for mWomen.
            mMan.setmType(2);
            mWomen.setmType(2);
            mMan.setmServerType(0);
            mWomen.setmServerType(1);

            // The saved note is restored before the watcher is added, so this setText does not
            // fire it and the clear button stays hidden until the note is edited.
            if (!TextUtils.isEmpty(mManager.getOrderNote())) {
                mOrderNo.setText(mManager.getOrderNote());
            }

            mOrderNo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Every edit writes the note back to the cart. The clear button shows only while
                // the text is not empty.
                @Override
                public void afterTextChanged(Editable s) {
                    String txt = s.toString();
                    if (TextUtils.isEmpty(txt)) {
                        mClearNo.setVisibility(View.INVISIBLE);
                    } else {
                        mClearNo.setVisibility(View.VISIBLE);
                    }
                    mManager.setOrderNote(txt);
                }
            });

            // When the soft keyboard closes, the clear button is hidden even if note text remains.
            new KeyboardWatcher(findViewById(R.id.main_content)).setKeyboardListener(new KeyboardWatcher.KeyboardListener() {
                @Override
                public void onKeyboardShow(int keyboardHeight) {

                }

                @Override
                public void onKeyboardHide() {
                    mClearNo.setVisibility(View.INVISIBLE);
                }
            });

            mCouponsLayout.setOnClickListener(this);
            mClearNo.setOnClickListener(this);
            mAdapter.addFooter(view);
            mAdapter.addHeader(header);
            mRecycleList.setAdapter(mAdapter);
        } else {
            // The adapter already exists: only refresh coupon-row visibility, since coupon
            // availability may have changed.
            View view = mAdapter.getFooter();
            if (mManager.isCouponEnabled()) {
               view.findViewById(R.id.coupons_layout).setVisibility(View.VISIBLE);
            } else {
               view.findViewById(R.id.coupons_layout).setVisibility(View.GONE);
            }

            mAdapter.notifyDataSetChanged();
        }
        mRecycleList.setNestedScrollingEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * updateTotal() saves, so each price event also saves the cart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CashierPriceEvent event) {
        updateCouponTxt();
        updateTotal();
    }

    /**
     * Redraws the list, and closes the screen when the error left the cart without items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ErrorEvent event) {
        List<Item> lists = mManager.getItemList();
        if (lists == null || lists.size() == 0) {
            mAdapter.notifyDataSetChanged();
            finish();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The changed item goes back into the cart first, so the total and coupon check below use the
     * new count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemCountEvent event) {
        mManager.updateItem(event.getItem());
        mAdapter.notifyDataSetChanged();
        updateCouponTxt();
        updateTotal();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mPayDialog != null && mPayDialog.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Removes the item at its mIndex, then shifts later indices down so each mIndex stays equal to
     * its list position. Example: three items, delete index 1; the item that was at index 2 is now
     * at position 1, and updateItemIndex(1) changes its mIndex from 2 to 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemDel(Item item) {
        mManager.removeItem(item.getmIndex());
        updateItemIndex(item.getmIndex());
        mAdapter.notifyDataSetChanged();
        updateTotal();
        updateCouponTxt();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RightEvent rightEvent) {
        onRopRightSwitch(rightEvent.getRightsBean(),rightEvent.getIndex());
    }

    /**
     * Moves the item at position to another benefit: the old bean gets one use back and the new
     * one gives one up, e.g. old times 0 becomes 1 and new times 2 becomes 1. Any manually changed
     * price is reset before the total is redrawn.
     */
    private void onRopRightSwitch(RightsBean rightsBean, int position) {
        Item item = mManager.getItemList().get(position);
        RightsBean bean = item.getRightsBean();
        if (bean != null) {
            bean.setTimes(bean.getTimes() + 1);
        }

        rightsBean.setTimes(rightsBean.getTimes() - 1);
        item.setRightsBean(rightsBean);
        item.resetModifyPrice();
        mAdapter.notifyDataSetChanged();
        updateTotal();
        updateCouponTxt();
    }


    @Override
    public void updateCouponTxt() {
        if (mManager.isCouponEnabled()) {
            mCouponsLayout.setVisibility(View.VISIBLE);
            Coupons coupons = mManager.getSelectedCoupon();

            if (coupons != null) {
                if (coupons.getType() == 4) {
                    mCouponTxt.setTextColor(getResources().getColor(R.color.black));
                    mCouponTxt.setText(getString(R.string.quan_not_select));
                    mCoupon_arror.setVisibility(View.VISIBLE);
                } else {
                    if (!mManager.isCouponValid(coupons)) {
                        mManager.setSelectedCoupon(null);
                        showNoSelectCoupon();
                    } else if (mManager.isCouponUsable(coupons)) {
                        mCouponTxt.setTextColor(getResources().getColor(R.color.black));
                        mCouponTxt.setText("- " + RMB + PriceFormatter.format(mManager.getCouponDiscount()) + "元");
                        mCoupon_arror.setVisibility(View.VISIBLE);

                    } else {
                        mManager.setSelectedCoupon(null);
                        showNoSelectCoupon();
                    }
                }
            } else {
                mManager.setSelectedCoupon(null);
                showNoSelectCoupon();
            }
        } else {
            mCouponsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With N available coupons, coupon_select_pls is formatted with N and the arrow shows. With
     * none, or a null list, it shows coupon_empty in gray with no arrow, which matches
     * showPopCoupons doing nothing in that case.
     */
    private void showNoSelectCoupon() {

        List<Coupons> availableCoupons = mManager.getAvailableCoupons();
        if (availableCoupons != null && availableCoupons.size() > 0) {

            mCouponTxt.setText(String.format(getString(R.string.coupon_select_pls), availableCoupons.size()));
            mCouponTxt.setTextColor(getResources().getColor(R.color.black));
            mCoupon_arror.setVisibility(View.VISIBLE);

        } else {

            mCouponTxt.setText(getString(R.string.coupon_empty));
            mCoupon_arror.setVisibility(View.GONE);
            mCouponTxt.setTextColor(getResources().getColor(R.color.gray_tint));
        }
    }

    @Override
    public void updateTotal() {
        updateTotal(true);
    }

    /**
     * Long totals get a smaller font. Example: if PriceFormatter returns 12345.00, the text "¥
     * 12345.00" is 10 characters, over 9, so 14sp is used; for 123.00 the text is 8 characters and
     * 24sp is kept.
     */
    private void updateTotal(boolean needSave){
        String txt = RMB + " " + PriceFormatter.format(mManager.getTotalAmount(true));
        mCreateCashierTotal.setText(txt);

        if (txt.length() > 9) {
            mCreateCashierTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            mCreateCashierTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }
        if (needSave) {
            mManager.save();
        }
    }

    /**
     * Also resets the appointment helper, so a later screen does not reuse its phone and type.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        AppointmentHelper.getInstance().reset();
        super.onDestroy();
    }

    @Override
    protected void onStop() {

        // The cart is cleared only when the screen is finishing and was opened directly or from
        // the member detail; other entries keep the cart.
        if (isFinishing()) {
            if (mFromOrderDirect) {
                CartManager.getInstance().clear();
            }
            if (mFormVipDetail) {
                CartManager.getInstance().clear();
            }
        }
        super.onStop();
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before closing, on every finish path.
        super.hideInput();
        super.finish();
    }

    @Override
    public void showCreateSuccess(long orderId,long payId) {
        if(mOrderOnly){
            CartManager.getInstance().clear();
            ToastUtils.show(this, "订单已保存", getResources().getDrawable(R.drawable.pay_success));
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }else{
            mManager.setOrderId(orderId);
            mManager.setPayId(payId);
            if(mManager.getTotalAmount(true)>0) {
                hideLoadingDialog();
            }

            startPay( payId,true);
        }
        EventBus.getDefault().post(new OrderCommitEvent(0));


    }

    /**
     * With a stored order id above zero it pays with the stored pay id; otherwise it creates the
     * order, passing the mType == 1 flag, both counts, the note and the phone, and shows a loading
     * dialog that cannot be cancelled.
     */
    private void onPayBtnClick(){
        if(checkBeforePay()) {
            if(mManager.getOrderId()>0L){
                startPay(mManager.getPayId(),true);
            }else{
                mPresent.createOrder(this, mType != 1 ? false : true, mMan.getData(), mWomen.getData(), mOrderNo.getText().toString(), mVipLayout.getPhTxt());
                showLoadingDialog("", false);
            }
        }
    }

    /**
     * Always creates an order, with no check for an existing order id.
     */
    private void onLyCreateOrder(){
        if(checkBeforePay()) {
            mPresent.createOrder(this, mType != 1 ? false : true, mMan.getData(), mWomen.getData(), mOrderNo.getText().toString(), mVipLayout.getPhTxt());
            showLoadingDialog("", false);
        }
    }

    /**
     * The first failing check wins and shows its toast. An empty phone is allowed; a non-empty one
     * must be 11 characters, so 10 digits fail. Then at least one item is needed, then service
     * counts where the cart requires them.
     */
    private boolean checkBeforePay(){
        boolean isValid=false;
        if (!TextUtils.isEmpty(mVipLayout.getPhTxt()) && mVipLayout.getPhTxt().length() != 11) {
            ToastUtils.show(this,"输入的手机号格式不正确");
        } else if (mManager.getItemCount() == 0) {
            ToastUtils.show(this,"请选择消费项目");
        } else if (mManager.needServiceCount() && !mManager.hasServiceCount()) {
            ToastUtils.show(this,"请选择服务人数");
        }else{
            isValid=true;
        }
        return isValid;
    }

    /**
     * The amount is the cart total unless PAY_AMOUNT overrides it. Zero skips the dialog and
     * settles through payZeroAmount. Otherwise an order not created here uses the cart's stored
     * pay id and ignores the argument, and a just-created one uses payId. No dialog is shown while
     * finishing.
     */
    private void startPay(long payId,boolean isCreated) {
        long amount = mManager.getTotalAmount(true);
        if (rePayAmount > 0) {
             amount = rePayAmount;
        }

        if (amount == 0) {
            mPresent.payZeroAmount(this,payId);
        } else {

            if(!isCreated){
                CashManager.getsInstance().setPayMentid(CartManager.getInstance().getPayId());
            }else{
                CashManager.getsInstance().setPayMentid(payId);
            }

            CashManager.getsInstance().setPayTotalMoney(amount);
            if (!isFinishing()) {
                mPayDialog = new PayDialog(this, isCreated);
                mPayDialog.showAt(mRoot);
            }
        }
    }



    @Override
    public void showCreateFaild(int code,int type) {
        hideLoadingDialog();
    }

    @Override
    public void showPaySuccess() {
        CartManager.getInstance().clear();
        Intent intent = new Intent(this,PayResultActivity.class);
        intent.putExtra("moneyValue","0");
        intent.putExtra("type",PayResultActivity.KAIDAN);
        startActivity(intent);

        hideLoadingDialog();
        finish();
    }

    @Override
    public void showPayFaild(String msg) {
        CartManager.getInstance().save();
        hideLoadingDialog();
    }

    @Override
    public void showLoadingDialog(String msg, boolean canCancelable) {
        super.showLoadingDialog(msg, canCancelable);
    }

    @Override
    public void hideCouponsLayout() {
        mCouponsLayout.setVisibility(View.GONE);
    }

    private void updateItemIndex(int delIndex) {
        // When the deleted index was the last position, the loop has nothing left to shift.
        if (delIndex < mManager.getItemList().size()) {
            for (int i = delIndex;i < mManager.getItemList().size();i++) {
                Item item = mManager.getItemList().get(i);
                item.setmIndex(item.getmIndex() - 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == 103) {
            List<EmployeeBean> beans = (List<EmployeeBean>) data.getSerializableExtra("list");
            updateServer(beans);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cashier_btn:
                mOrderOnly = false;
                onPayBtnClick();
                break;

            case R.id.order_only:
                mOrderOnly = true;
                onLyCreateOrder();
                break;

            case R.id.coupons_layout:
                showPopCoupons();
                break;

            case R.id.no_clear:
                mOrderNo.setText("");
                break;

        }
    }

    /**
     * Runs the same step as the focus handler, but only checks mNeedJump and does not clear it.
     */
    public void payAfterAutoLogin() {
        if (mNeedJump) {
            if (rePayAmount > 0) {
                startPay(mManager.getOrderId(),false);
            } else {
                mOrderOnly = false;
                onPayBtnClick();
            }
        }
    }


    private void updateServer(List<EmployeeBean> beans) {
        mAdapter.updateEmployees(beans);
    }

    /**
     * Opens the coupon picker only when at least one coupon is available.
     */
    private void showPopCoupons() {
        if (mManager.getAvailableCoupons() != null && mManager.getAvailableCoupons().size() > 0) {
            new CouponSelectPopup(this,mManager.getAvailableCoupons()).show();
        }
    }

    /**
     * Counts are restored only for type 0, the only type that shows the count block.
     */
    private void initCustomCount() {
        if (mType == 0) {
            mMan.setCount(mManager.getManCount());
            mWomen.setCount(mManager.getWomenCount());
        }
    }

    /**
     * Logs in only from the order list with coupons disabled and a count above zero. With
     * PAY_AMOUNT above zero it logs in with the last flag false and returns false, so the focus
     * handler still pays; otherwise it logs in with true and returns true, so the focus handler
     * skips payment.
     */
    private boolean checkAutoLogin() {

        if (mFromOrder && !mManager.isCouponEnabled()) {
            int count = CashierManager.getInstance().getCount();
            if (rePayAmount > 0) {
                if (count > 0) {
                    mVipLayout.loginByPhone(CashierManager.getInstance().getPhone(), count,false);
                }
            } else if (count > 0) {
               mVipLayout.loginByPhone(CashierManager.getInstance().getPhone(), count,true);
               return true;
           }
        }
        return false;
    }

    /**
     * Returns null; the presenter used here is built in initView.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
