/*
 * A cashier panel widget for finding and logging in a member by phone number, and for logging the
 * member out again. Typing sends searches through LoginPresenter. The presenter's callbacks arrive
 * here through the VipLoginListener and VipDropdown.VipSearchListener methods, which update the
 * dropdown, the shared CartManager state and the host screen. The panel switches between three
 * looks: an empty input, an input filled from a picked candidate, and a logged-in member with a
 * logout button. bindHost must be called before any typing or login, because the text watcher and
 * every callback use the host.
 */
package com.dianping.kmm.views.cashier;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.activities.cashier.OrderCreateActivity;
import com.dianping.kmm.base_module.config.KeyboardUtil;
import com.dianping.kmm.cashier.manager.CashierManager;
import com.dianping.kmm.manager.CartManager;
import com.dianping.kmm.presenter.cashier.LoginPresenter;
import com.dianping.kmm.contract.cashier.CashierView;
import com.dianping.kmm.contract.cashier.VipLoginListener;
import com.dianping.kmm.entity.cashier.vip.VipInfo;
import com.dianping.kmm.entity.cashier.vip.VipInfoSimple;
import com.dianping.kmm.base.common.widget.ToastUtils;

import java.util.List;

public class MemberView extends LinearLayout implements VipLoginListener, VipDropdown.VipSearchListener {
    EditText phoneInput;
    View vipLayout;
    TextView phoneText, hintText, loginButton;
    VipDropdown vipDropdown;
    View clearButton;
    CashierView cashierView;
    ImageView userIcon;
    TextWatcher phoneWatcher;
    Activity activity;
    /**
     * Only compared with 1, and the result is passed to bindVip as a boolean.
     */
    int loginMode;
    LoginPresenter loginPresenter;
    /**
     * Shared CartManager singleton that holds the selected or bound member, the coupons and the
     * cart, so that state outlives this view.
     */
    CartManager vipManager;

    public MemberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public MemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public MemberView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    /**
     * Inflates with attachToRoot true so the children sit directly under this LinearLayout;
     * initListeners runs last because the listeners use the views looked up here.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_member_login, this, true);
        vipManager = CartManager.getInstance();
        loginPresenter = new LoginPresenter();
        userIcon = (ImageView) findViewById(R.id.user_icon);
        phoneInput = (EditText) findViewById(R.id.ph_num);
        phoneText = (TextView) findViewById(R.id.ph_num_tv);
        hintText = (TextView) findViewById(R.id.first_txt);
        loginButton = (TextView) findViewById(R.id.login_btn);
        clearButton = findViewById(R.id.ph_clear);
        vipLayout = findViewById(R.id.vip_laytou);
        initListeners();

    }

    /**
     * cv must be an Activity that also implements CashierView, otherwise the cast throws
     * ClassCastException; activity and cashierView then refer to the same object.
     */
    public void bindHost(CashierView cv, int loginMode) {
        this.cashierView = cv;
        this.activity = (Activity) cv;
        this.loginMode = loginMode;
    }

    private void initListeners() {
        phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // s is the text before the edit, so the clear button appears as soon as an edit
                // starts on a non-empty field.
                if (!TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // An empty field closes the dropdown and greys out and disables the login button,
                // so an empty number cannot be submitted by tapping.
                if (TextUtils.isEmpty(str)) {
                    if (vipDropdown != null)
                        vipDropdown.dismiss();
                    clearButton.setVisibility(View.INVISIBLE);
                    loginButton.setTextColor(((Activity) cashierView).getResources().getColor(R.color.gray));
                    loginButton.setClickable(false);
                    hintText.setText(R.string.vip_ph);
                } else {
                    loginButton.setTextColor(((Activity) cashierView).getResources().getColor(R.color.blue));
                    loginButton.setClickable(true);
                    clearButton.setVisibility(VISIBLE);
                    // A previously picked candidate is dropped once the typed text differs from
                    // that candidate's name; startLogin then falls back to the typed number
                    // instead of the candidate's phone.
                    if (vipManager.getVipSimple() != null && !vipManager.getVipSimple().getName().equals(str)) {
                        vipManager.selectVip(null);
                        hintText.setText(R.string.vip_ph);
                        if (!TextUtils.isEmpty(str))
                            clearButton.setVisibility(View.VISIBLE);
                    }
                    // Look up matching members while typing
                    if (str.length() >= 1) {
                        // The query string travels back with the result, and onVipListResult
                        // compares it with the current input to discard stale answers.
                        loginPresenter.searchVip((Activity) cashierView, MemberView.this, s.toString());
                    }
                }

            }
        };
        phoneInput.addTextChangedListener(phoneWatcher);
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the watcher, which then resets the button and the hint
                // through its empty-text branch.
                phoneInput.setText("");
            }
        });
    }


    /**
     * The same button logs in when no member is bound and logs out when one is; any open dropdown
     * is closed first so it does not stay over the panel.
     */
    private void onLoginClick() {
        if (vipDropdown != null && vipDropdown.isShowing())
            vipDropdown.dismiss();
        if (!vipManager.isVip()) {
            startLogin();
        } else {
            resetVip();
        }
    }

    /**
     * Rejects empty input, then anything not exactly 11 characters long (a 10-digit entry shows
     * the format toast). Otherwise the login key is chosen in order: a positive member id from
     * CashierManager, then the picked candidate's phone, then the typed text. The loading dialog
     * opened at the end is closed by onVipLoginSuccess, onVipBound, onLoginFailed or onVipUnbound.
     */
    private void startLogin() {

        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            ToastUtils.show(activity, "请输入手机号码");
        } else if (phoneInput.getText().toString().length() != 11) {
            ToastUtils.show(activity, "输入的手机格式不正确");
        } else {
            int memberId = CashierManager.getInstance().getMemberId();
            if (memberId > 0) {
                loginPresenter.loginByMemberId(memberId, this, activity);
            } else {
                if (vipManager.getVipSimple() != null)
                    loginPresenter.loginByPhone(activity, MemberView.this, vipManager.getVipSimple().getPhnum());
                else
                    loginPresenter.loginByPhone(activity, MemberView.this, phoneInput.getText().toString());
            }
            cashierView.showLoadingDialog("登录中", false);
        }
    }

    /**
     * Member and coupon state is cleared before the host refreshes, so the item list and totals
     * are recomputed without the member.
     */
    private void resetVip() {
        vipManager.clearVip();
        vipManager.clearCoupons();
        resetPhoneInput();
        cashierView.hideCouponsLayout();
        cashierView.refreshItemListView();
        cashierView.updateCouponTxt();
        cashierView.updateTotal();
    }

    /**
     * Results are ignored once a member is bound, when the field is empty, or when str no longer
     * matches the field. For example, a late answer for "138" arriving after the user typed "1380"
     * is dropped. An open dropdown gets the new list, or shows loading for a null or empty list.
     * Otherwise a new dropdown as wide as vipLayout is anchored under it, even when the list is
     * empty.
     */
    @Override
    public void onVipListResult(List<VipInfoSimple> list, String str) {
        if (vipManager.isVip())
            return;
        if (TextUtils.isEmpty(phoneInput.getText().toString()))
            return;
        if (phoneInput.getText().toString().equals(str)) {
            int width = findViewById(R.id.vip_laytou).getWidth();
            if (vipDropdown != null && vipDropdown.isShowing()) {
                if (list != null && list.size() > 0)
                    vipDropdown.updateList(list);
                else
                    vipDropdown.showLoading();

            } else {
                vipDropdown = new VipDropdown(activity, list, width);
                vipDropdown.showAsDropDown(vipLayout);
                vipDropdown.setSearchListener(this);
            }
        }


    }

    /**
     * Called from the dropdown. It reuses an open dropdown to show loading, or opens a new one
     * with no list yet.
     */
    @Override
    public void onVipSearchStart(String str) {
        if (vipDropdown != null && vipDropdown.isShowing()) {
            vipDropdown.showLoading();
        } else {
            int width = findViewById(R.id.vip_laytou).getWidth();
            vipDropdown = new VipDropdown(activity, null, width);
            vipDropdown.showAsDropDown(vipLayout);
            vipDropdown.setSearchListener(this);
        }
    }

    /**
     * The member is bound into the cart only when auto is true. When autoPay is set, setAutoPay
     * runs before refreshCart. The views are refreshed before the host is cast to
     * OrderCreateActivity to continue payment, so autoPay requires that activity as host.
     */
    @Override
    public void onVipLoginSuccess(VipInfo vipInfo, boolean auto, boolean autoPay) {
        cashierView.hideLoadingDialog();
        if (auto)
            vipManager.bindVip(vipInfo, loginMode == 1, autoPay);
        showVipInfo(vipInfo);
        if (!autoPay) {
            vipManager.refreshCart();
        } else {
            vipManager.setAutoPay();
            vipManager.refreshCart();
        }
        cashierView.refreshItemListView();
        cashierView.updateCouponTxt();
        cashierView.updateTotal();
        if (autoPay)
            ((OrderCreateActivity) cashierView).payAfterAutoLogin();

    }

    /**
     * Unlike onVipLoginSuccess, this always binds the member without auto pay and refreshes the
     * cart through refreshCartWithVip.
     */
    @Override
    public void onVipBound(VipInfo vipInfo) {
        cashierView.hideLoadingDialog();
        vipManager.bindVip(vipInfo, loginMode == 1, false);
        showVipInfo(vipInfo);
        vipManager.refreshCartWithVip();
        cashierView.refreshItemListView();
        cashierView.updateCouponTxt();
        cashierView.updateTotal();
    }

    @Override
    public void onLoginFailed(String msg) {

        if (!TextUtils.isEmpty(msg))
            ToastUtils.show(activity, msg);
        // The field keeps its text after a failure, so the clear button is restored for a quick
        // retry.
        if (!TextUtils.isEmpty(phoneInput.getText().toString()))
            clearButton.setVisibility(View.VISIBLE);
        cashierView.hideLoadingDialog();

    }

    /**
     * Mirrors resetVip's state clearing but leaves the input untouched, and shows the message even
     * when it is empty.
     */
    @Override
    public void onVipUnbound(String msg) {
        ToastUtils.show(activity, msg);
        cashierView.hideLoadingDialog();
        CartManager.getInstance().clearVip();
        vipManager.clearCoupons();
        cashierView.hideCouponsLayout();
        cashierView.refreshItemListView();
        cashierView.updateCouponTxt();
        cashierView.updateTotal();
    }

    /**
     * Returns to the empty-input look; setText("") passes through the attached watcher, which also
     * makes the login button unclickable.
     */
    private void resetPhoneInput() {
        phoneText.setVisibility(GONE);
        phoneInput.setVisibility(VISIBLE);
        phoneInput.setText("");
        phoneInput.setHint(R.string.input_ph_num);
        phoneInput.invalidate();
        hintText.setText(R.string.vip_ph);
        userIcon.setVisibility(GONE);
        loginButton.setText(R.string.vip_login);
        loginButton.setTextColor(getResources().getColor(R.color.gray));
    }


    /**
     * The watcher is detached around setText so this fill neither starts a new search nor drops
     * the candidate just selected. The cursor is then moved to the end, and the hint shows the
     * candidate's name.
     */
    private void fillVipInfo(VipInfoSimple vipInfoSimple) {
        phoneText.setVisibility(GONE);
        phoneInput.setVisibility(VISIBLE);
        clearButton.setVisibility(INVISIBLE);
        KeyboardUtil.hideKeyboard(activity, phoneInput);
        phoneInput.removeTextChangedListener(phoneWatcher);
        phoneInput.setText(vipInfoSimple.getPhnum());
        phoneInput.setSelection(phoneInput.getText().toString().length());
        phoneInput.addTextChangedListener(phoneWatcher);
        userIcon.setVisibility(GONE);
        loginButton.setText(R.string.vip_login);
        loginButton.setTextColor(getResources().getColor(R.color.blue));
        hintText.setText(vipInfoSimple.getName());
    }

    /**
     * Logged-in look: the editable field is hidden behind a read-only phone label, the icon is
     * shown and the button becomes logout.
     */
    private void showVipInfo(VipInfo vipInfo) {
        phoneText.setVisibility(VISIBLE);
        phoneInput.setVisibility(GONE);
        phoneText.setText(vipInfo.getMobilePhone());
        clearButton.setVisibility(GONE);
        hintText.setText(vipInfo.getClientName());
        userIcon.setVisibility(VISIBLE);
        loginButton.setText(R.string.logout);
        loginButton.setTextColor(getResources().getColor(R.color.blue));
    }

    /**
     * The selection must be stored before onLoginClick so that startLogin logs in with the
     * candidate's phone; when a member is already bound, the click logs out instead.
     */
    @Override
    public void onVipSelected(VipInfoSimple vipInfoSimple) {

        vipManager.selectVip(vipInfoSimple);
        fillVipInfo(vipInfoSimple);
        onLoginClick();

    }

    /**
     * phone only fills the field without a search. The login, if requested, goes by memberId.
     */
    public void loginByPhone(String phone, int memberId, boolean autoLogin) {
        phoneInput.removeTextChangedListener(phoneWatcher);
        phoneInput.setText(phone);
        phoneInput.addTextChangedListener(phoneWatcher);
        if (autoLogin) {
            loginPresenter.loginByMemberId(memberId, MemberView.this, activity);
            cashierView.showLoadingDialog("登录中", false);
        }
    }

    /**
     * The field shows phone, while the login request uses memberId as a card number.
     */
    public void loginWithNumber(String phone, int memberId) {
        phoneInput.removeTextChangedListener(phoneWatcher);
        phoneInput.setText(phone);
        phoneInput.addTextChangedListener(phoneWatcher);
        loginPresenter.loginByCardNumber(memberId, MemberView.this, activity);
        cashierView.showLoadingDialog("登录中", false);
    }

    /**
     * The given text is shown in the field and also sent as the login keyword.
     */
    public void loginWithText(String phone, int memberId) {
        phoneInput.removeTextChangedListener(phoneWatcher);
        phoneInput.setText(phone);
        phoneInput.addTextChangedListener(phoneWatcher);
        loginPresenter.loginByKeyword(phone, MemberView.this, activity);
        cashierView.showLoadingDialog("登录中", false);
    }

    /**
     * Returns the field's text even while it is hidden in the logged-in look.
     */
    public String getPhTxt() {
        return phoneInput.getText().toString();
    }
}
