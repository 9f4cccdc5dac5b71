/*
 * Supplies the login ViewPager with one or two pages: an account/password form and a phone/SMS
 * form. Their count and order come from the login type read from the PagerCallback at
 * construction. Each page created is inflated, wired and stored in pageViews under its tag. Each
 * submit button builds an AccountLoginInfo or MobileLoginInfo from the inputs and passes it to the
 * callback when the matching isXSubmitEnabled hook allows it. Subclasses change layouts, titles,
 * binding and info building through the protected hooks.
 */
package com.meituan.epassport.core.controller.extra;

import android.annotation.SuppressLint;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.R;
import com.meituan.epassport.SdkEnvironment;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.theme.EPassportTheme;
import com.meituan.epassport.utils.ActivityUtils;
import com.meituan.epassport.utils.AreaCodeUtils;

import java.util.HashMap;
import java.util.Map;

public class DefaultPagerAdapter extends PagerAdapter {
    /**
     * Index 0 is the account page and index 1 is the mobile page. tabIndices and tabTitles use the
     * same order.
     */
    public static final String[] TAGS = {"account", "mobile"};
    private static final int[] tabIndices = new int[]{1, 2};
    /**
     * An instance array indexed by tabIndex - 1, so a subclass can overwrite titles without
     * affecting other adapters.
     */
    protected String[] tabTitles = {"账号密码登录", "手机验证登录"};
    protected TextView internationalCodeView;
    protected EditText tenantInput;
    protected EditText usernameInput;
    protected EditText passwordInput;
    protected Button accountSubmitButton;
    protected Button mobileSubmitButton;
    protected EditText phoneInput;
    protected EditText smsInput;
    protected Map<String, ViewGroup> pageViews = new HashMap<>();
    protected PagerCallback callback;
    protected int loginType;

    public DefaultPagerAdapter(PagerCallback callback) {
        this.callback = callback;
        // The login type is captured once here. A later change on the callback does not change
        // pages that are already laid out.
        this.loginType = callback.getLoginType();
    }

    @Override
    public int getCount() {
        // ACCOUNT or MOBILE gives a single page. The two combined types, and any other value, give
        // two pages.
        int count = 2;
        switch (LoginModeResolver.toLoginType(loginType)) {
            case ACCOUNT:
            case MOBILE:
                count = 1;
                break;
            case MOBILE_ACCOUNT:
            case ACCOUNT_MOBILE:
            default:
                count = 2;
                break;

        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        LinearLayout view;
        int tabIndex = resolveTabIndex(LoginModeResolver.toLoginType(loginType), position);
        // Tab 1 means the account form. Every other index builds the mobile form.
        if (tabIndex == 1) {
            view = (LinearLayout) inflater.inflate(
                    getAccountLayoutRes(), null);
            pageViews.put(TAGS[0], view);
            bindAccountViews(view);
        } else {
            view = (LinearLayout) inflater.inflate(
                    getMobileLayoutRes(), null);
            // The callback sees the mobile page before its fields are bound. The account page gets
            // no such call.
            callback.onPageBound(view);
            bindMobileViews(view);
            pageViews.put(TAGS[1], view);
        }

        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity.
        container.addView(view);
        return view;

    }

    public ViewGroup getAccountPageView() {
        return pageViews.get(TAGS[0]);
    }

    protected int getAccountLayoutRes() {
        return R.layout.v2_account_login;
    }

    protected int getMobileLayoutRes() {
        return R.layout.v2_mobile_login;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int initPosition = position % 2;
        // Example: for MOBILE_ACCOUNT at position 0, resolveTabIndex returns 2, so the second
        // title is shown first.
        int tabIndex = resolveTabIndex(LoginModeResolver.toLoginType(loginType), initPosition);
        return tabTitles[tabIndex - 1];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
        // The tab is recomputed from the position so that the matching pageViews entry is removed.
        int tabIndex = resolveTabIndex(LoginModeResolver.toLoginType(loginType), position);
        if (tabIndex == 1) {
            pageViews.remove(TAGS[0]);
        } else {
            pageViews.remove(TAGS[1]);
        }
    }

    // 把页面位置映射为 1(账号) 或 2(手机)
    protected int resolveTabIndex(EPassportTheme.LoginType loginType, int position) {
        // Traced: for MOBILE_ACCOUNT, position 0 becomes 1, and 1 % 2 gives tabIndices[1] = 2
        // (mobile); position 1 becomes 2, and 2 % 2 gives 1 (account). ACCOUNT_MOBILE and the
        // default map position 0 to 1 and position 1 to 2. ACCOUNT is always 1 and MOBILE is
        // always 2, whatever the position.
        int initPosition = position % 2;
        int index;
        switch (loginType) {
            case ACCOUNT:
                index = tabIndices[0];
                break;
            case MOBILE:
                index = tabIndices[1];
                break;
            case MOBILE_ACCOUNT:
                index = tabIndices[(++initPosition) % 2];
                break;
            case ACCOUNT_MOBILE:
                index = tabIndices[initPosition];
                break;
            default:
                index = tabIndices[initPosition];
                break;
        }
        return index;
    }

    protected void bindAccountViews(LinearLayout parent) {
        accountSubmitButton = parent.findViewById(R.id.account_controller_btn);
        tenantInput = parent.findViewById(R.id.tenant);
        usernameInput = parent.findViewById(R.id.username);
        passwordInput = parent.findViewById(R.id.password);
        int tenantVisibility = LoginModeResolver.showTenant(loginType) ?
                View.VISIBLE : View.GONE;
        tenantInput.setVisibility(tenantVisibility);
        setTenantVisibility(parent, tenantVisibility);
        // The tenant field is pre-filled even when hidden. buildAccountInfo reads it only when it
        // is shown.
        tenantInput.setText(ActivityUtils.getTenant(SdkEnvironment.context));
        accountSubmitButton.setOnClickListener(this::submitAccount);
    }

    private void submitAccount(View view) {
        if (isAccountSubmitEnabled()) {
            callback.onAccountLogin(buildAccountInfo());
        }
    }

    /**
     * No-op hook that lets layouts hide extra tenant decoration together with the field.
     */
    protected void setTenantVisibility(ViewGroup parent, int tenantVisibility) {
    }

    protected void bindMobileViews(LinearLayout parent) {
        mobileSubmitButton = parent.findViewById(R.id.mobile_controller_btn);
        internationalCodeView = parent.findViewById(R.id.international_code);
        smsInput = parent.findViewById(R.id.sms_code);
        phoneInput = parent.findViewById(R.id.phone_number);
        int mobileVisibility = LoginModeResolver.showInterCode(loginType) ? View.VISIBLE : View.GONE;
        internationalCodeView.setVisibility(mobileVisibility);
        mobileSubmitButton.setOnClickListener(this::submitMobile);
    }

    private void submitMobile(View view) {
        if (isMobileSubmitEnabled()) {
            callback.onMobileLogin(buildMobileInfo());
        }
    }

    /**
     * ERP mode defaults to part key "0" and type 0. Other modes use the stored part key with type
     * 1. A visible tenant field overrides both, forcing type 1 even in ERP mode. isShown also
     * requires every ancestor to be visible.
     */
    protected AccountLoginInfo buildAccountInfo() {
        AccountLoginInfo loginInfo = new AccountLoginInfo();
        String partKey = "0";
        int partType = 0;
        if (!LoginModeResolver.isErpMode(loginType)) {
            partKey = ActivityUtils.getPartKey(EPassportSDK.getInstance().getContext());
            partType = 1;
        }

        if (tenantInput.isShown()) {
            partKey = tenantInput.getText().toString();
            partType = 1;
        }
        loginInfo.setLogin(usernameInput.getText().toString());
        loginInfo.setPartKey(partKey);
        loginInfo.setPassword(passwordInput.getText().toString());
        loginInfo.setPartType(partType);
        return loginInfo;
    }

    protected MobileLoginInfo buildMobileInfo() {
        MobileLoginInfo loginInfo = new MobileLoginInfo();
        if (LoginModeResolver.showInterCode(loginType)) {
            loginInfo.setInterCode(AreaCodeUtils.parseAreaCode(internationalCodeView.getText().toString()));
        }
        loginInfo.setSmsCode(smsInput.getText().toString());
        loginInfo.setMobile(phoneInput.getText().toString());
        loginInfo.setPartType(LoginModeResolver.isErpMode(loginType) ? 0 : 1);
        return loginInfo;
    }

    /**
     * Both hooks always allow submission here. Subclasses may gate it.
     */
    protected boolean isAccountSubmitEnabled() {
        return true;
    }

    protected boolean isMobileSubmitEnabled() {
        return true;
    }

    public interface PagerCallback {

        int getLoginType();

        void onAccountLogin(AccountLoginInfo loginInfo);

        void onMobileLogin(MobileLoginInfo loginInfo);

        void onPageBound(ViewGroup view);

    }
}
