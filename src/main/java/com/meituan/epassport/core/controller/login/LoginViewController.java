/*
 * The constructor inflates the form, takes its pager adapter from createAdapter (a hook
 * LoginViewManager overrides), links the tabs and gives the view to the owner. The adapter calls
 * back through PagerCallback: getLoginType for the mode, onAccountLogin or onMobileLogin on
 * submit, and onPageBound when the phone page is made. Each presenter is created and injected on
 * first use, then reused. Account and phone logins report to the owner; the code request reports
 * to the inner SmsView. onPause unsubscribes all presenters, and onDestroy also destroys them.
 */
package com.meituan.epassport.core.controller.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import android.support.design.widget.TabLayout;
import com.meituan.epassport.EpassportException;
import com.meituan.epassport.R;
import com.meituan.epassport.SdkEnvironment;
import com.meituan.epassport.core.basis.ControllerView;
import com.meituan.epassport.core.controller.extra.DefaultPagerAdapter;
import com.meituan.epassport.core.controller.extra.LoginModeResolver;
import com.meituan.epassport.core.controller.extra.PrettyPagerAdapter;
import com.meituan.epassport.core.presenter.AbsAccountPresenter;
import com.meituan.epassport.core.presenter.AbsMobilePresenter;
import com.meituan.epassport.core.presenter.AbsSendSMSPresenter;
import com.meituan.epassport.core.presenter.LoginPresenterFactory;
import com.meituan.epassport.core.view.TickerInputText;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.RetrieveInfo;
import com.meituan.epassport.modules.login.model.SendSmsResult;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.utils.ActivityUtils;
import com.meituan.epassport.utils.AreaCodeUtils;

/**
 * The login form of the SDK: tabs over a pager of the pages the mode offers (account and
 * password, phone and SMS code), handed to the screen with addControllerView. A page's submit
 * runs the presenter the factory picks for the mode; the phone page's code button sends the
 * code and counts down. Results go to the screen (the ControllerView).
 */
public class LoginViewController implements DefaultPagerAdapter.PagerCallback {

    protected final ControllerView<BizApiResponse<User>> owner;
    /**
     * Bit flags decoded with LoginModeResolver, also handed to the pages through getLoginType.
     */
    private final int mode;
    private final ViewPager viewPager;
    private AbsAccountPresenter accountPresenter;
    private AbsMobilePresenter mobilePresenter;
    private AbsSendSMSPresenter<SendSmsResult, RetrieveInfo> smsPresenter;
    /**
     * Set by onPageBound and read by sendSmsCode to find the code view; the code button lives on
     * this page, so it is set before any click.
     */
    private ViewGroup mobilePage;

    public LoginViewController(ControllerView<BizApiResponse<User>> owner, ViewGroup root, int mode) {
        this.owner = owner;
        this.mode = mode;
        // Not attached to root: root only supplies layout params, and the owner places the view in
        // addControllerView.
        View view = LayoutInflater.from(root.getContext()).inflate(R.layout.login_controller, root, false);
        viewPager = view.findViewById(R.id.login_controller_viewPager);
        TabLayout tabs = view.findViewById(R.id.login_controller_tab);
        // Called from the constructor, so an override runs before a subclass's own fields are
        // initialized and must not use them.
        DefaultPagerAdapter adapter = createAdapter();
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);
        // The tab row is hidden when the mode offers only one page.
        tabs.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        owner.addControllerView(view);
    }

    protected DefaultPagerAdapter createAdapter() {
        return new PrettyPagerAdapter(this);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    @Override
    public int getLoginType() {
        // The whole mode, flags included, not just the page bits.
        return mode;
    }

    @Override
    public void onAccountLogin(AccountLoginInfo loginInfo) {
        // Created on the first submit, then reused for later submits.
        if (accountPresenter == null) {
            accountPresenter = LoginPresenterFactory.produceAccountPresenter(owner);
            InjectManager.getInstance(SdkEnvironment.context).inject(accountPresenter);
        }
        // The merchant number (part key) is saved only when the part type is 1 and the mode shows
        // the tenant field.
        if (loginInfo.getPartType() == 1 && LoginModeResolver.showTenant(mode)) {
            ActivityUtils.saveTenant(SdkEnvironment.context, loginInfo.getPartKey());
        }
        accountPresenter.execute(loginInfo);
    }

    @Override
    public void onMobileLogin(MobileLoginInfo loginInfo) {
        if (mobilePresenter == null) {
            mobilePresenter = LoginPresenterFactory.produceMobilePresenter(owner);
            InjectManager.getInstance(SdkEnvironment.context).inject(mobilePresenter);
        }
        mobilePresenter.execute(loginInfo);
    }

    /**
     * The phone page: its code button sends a login code to the phone typed.
     */
    @Override
    public void onPageBound(ViewGroup page) {
        mobilePage = page;
        TickerInputText ticker = page.findViewById(R.id.ticker_input);
        // The listener captures this page's ticker.
        ticker.setOnButtonClickListener(v -> sendSmsCode(ticker));
    }

    private void sendSmsCode(TickerInputText ticker) {
        // Created on the first click, with an SmsView bound to the ticker of that click.
        if (smsPresenter == null) {
            smsPresenter = LoginPresenterFactory.produceSendSMSPresenter(new SmsView(ticker));
            InjectManager.getInstance(SdkEnvironment.context).inject(smsPresenter);
        }
        // For mode 17 (page bits 1, FLAG_INTER_CODE 16) the text of the shown code view is parsed;
        // for mode 1 parseAreaCode gets null.
        int interCode = AreaCodeUtils.parseAreaCode(LoginModeResolver.showInterCode(mode)
                ? ((TextView) mobilePage.findViewById(R.id.international_code)).getText().toString() : null);
        // The last argument is 0 when FLAG_ERP (8) is set and 1 otherwise.
        smsPresenter.execute(new RetrieveInfo(ticker.getText(), interCode, LoginModeResolver.isErpMode(mode) ? 0 : 1));
    }

    /**
     * Stops the requests under way.
     */
    public void onPause() {
        // Presenters never created are skipped; the others stay for reuse after a resume.
        if (accountPresenter != null) {
            accountPresenter.unSubscribe();
        }
        if (mobilePresenter != null) {
            mobilePresenter.unSubscribe();
        }
        if (smsPresenter != null) {
            smsPresenter.unSubscribe();
        }
    }

    /**
     * Stops the requests and lets go of the screen: later results are dropped.
     */
    public void onDestroy() {
        // Requests are stopped before the presenters are destroyed.
        onPause();
        if (accountPresenter != null) {
            accountPresenter.onDestroy();
        }
        if (mobilePresenter != null) {
            mobilePresenter.onDestroy();
        }
        if (smsPresenter != null) {
            smsPresenter.onDestroy();
        }
    }

    /**
     * Receives the result of sending a code: the button counts down once it went out.
     */
    private final class SmsView implements ControllerView<SendSmsResult> {

        /**
         * The ticker that counts down once a code went out.
         */
        private final TickerInputText ticker;

        SmsView(TickerInputText ticker) {
            this.ticker = ticker;
        }

        @Override
        public FragmentActivity getActivity() {
            return owner.getActivity();
        }

        @Override
        public void addControllerView(View view) {
        }

        @Override
        public void showLoading() {
            owner.showLoading();
        }

        @Override
        public void dismissLoading() {
            owner.dismissLoading();
        }

        @Override
        public void onPostSuccess(SendSmsResult result) {
            ticker.startCountdown();
        }

        @Override
        public void onPostFailure(EpassportException e) {
        }

        @Override
        public FragmentManager getOwnerFragmentManager() {
            return owner.getOwnerFragmentManager();
        }

        @Override
        public int mode() {
            // The form's mode, so the code presenter sees the same flags as the pages.
            return mode;
        }
    }
}
