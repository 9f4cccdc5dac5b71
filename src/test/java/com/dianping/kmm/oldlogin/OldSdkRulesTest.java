/*
 * Robolectric tests call the account SDK's login pieces directly rather than through the login
 * screen. LoginPresenterFactory picks a presenter class from the view's mode, InjectManager
 * injects it, and execute sends the request to the BackendServer, whose recorded form fields are
 * then checked. RecordingView implements ControllerView with its own FragmentActivity and a fixed
 * mode, and keeps whatever onPostSuccess or onPostFailure delivered last. One test drives the
 * login screen into the security verification for repeated SMS sends. Another builds the pager
 * adapters for each login type and checks their page counts, titles and controls.
 */
package com.dianping.kmm.oldlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.activities.LoginActivity;
import com.google.gson.JsonObject;
import com.meituan.epassport.EpassportException;
import com.meituan.epassport.core.basis.ControllerView;
import com.meituan.epassport.core.controller.extra.DefaultPagerAdapter;
import com.meituan.epassport.core.controller.extra.LoginModeResolver;
import com.meituan.epassport.core.controller.extra.WaimaiPagerAdapter;
import com.meituan.epassport.core.presenter.AbsAccountPresenter;
import com.meituan.epassport.core.presenter.AbsMobilePresenter;
import com.meituan.epassport.core.presenter.AbsSendSMSPresenter;
import com.meituan.epassport.core.presenter.LoginPresenterFactory;
import com.meituan.epassport.core.presenter.V2VerificationAccountPresenter;
import com.meituan.epassport.core.presenter.V2VerificationMobilePresenter;
import com.meituan.epassport.core.presenter.V2VerificationSMSPresenter;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.RetrieveInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.theme.EPassportTheme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import server.BackendServer;

/** Rules the old SDK's login rests on: presenters per mode, the security verification of codes, pages per mode. */
@RunWith(RobolectricTestRunner.class)
public class OldSdkRulesTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // As in the login tests, the synchronous PRIVACY_AGREE broadcast comes before any SDK
        // object is created.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("PRIVACY_AGREE"));
    }

    /** A screen in the given mode that records what the presenters hand back. */
    private static final class RecordingView implements ControllerView<Object> {
        /**
         * Each RecordingView builds and sets up its own FragmentActivity, which gives presenters a
         * live activity and fragment manager.
         */
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final int mode;
        /**
         * Set by both callbacks. Tests poll until it is non-null and reset it to null before the
         * next call; otherwise the previous result would satisfy the next wait.
         */
        Object result;

        RecordingView(int mode) {
            this.mode = mode;
        }

        @Override public FragmentActivity getActivity() { return activity; }
        /**
         * View attachment and loading calls are ignored; only results are kept.
         */
        @Override public void addControllerView(View view) { }
        @Override public void showLoading() { }
        @Override public void dismissLoading() { }
        @Override public void onPostSuccess(Object value) { result = value; }
        @Override public void onPostFailure(EpassportException e) { result = e; }
        @Override public FragmentManager getOwnerFragmentManager() { return activity.getSupportFragmentManager(); }
        /**
         * The flags returned here decide which presenter classes the factory produces.
         */
        @Override public int mode() { return mode; }
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void verificationModeUsesTheVerificationPresentersAndTheirParameters() {
        server.state().getAsJsonObject("accountProfiles").getAsJsonObject("3002").addProperty("phone", "13800000002");
        // With FLAG_VERIFICATION in the mode, all three factory methods return the V2Verification
        // presenters.
        RecordingView view = new RecordingView(LoginModeResolver.FLAG_VERIFICATION);
        InjectManager injector = InjectManager.getInstance(app);

        // The raw ControllerView cast is what the unchecked and rawtypes suppression on this
        // method covers.
        AbsSendSMSPresenter sms = LoginPresenterFactory.produceSendSMSPresenter((ControllerView) view);
        assertEquals(V2VerificationSMSPresenter.class, sms.getClass());
        // Each presenter in this test is injected before its execute call, all by the same
        // InjectManager.
        injector.inject(sms);
        // Phone 13800000001 with country code 86 matches the key login:86-13800000001 that the
        // mobile step reads below.
        sms.execute(new RetrieveInfo("13800000001", 86, 1));
        TestSupport.until(() -> view.result != null);
        Map<String, String> sent = server.lastRequest("gw/login/sendSmsCode").form;
        // In verification mode the send carries part_type 0 and dynamic_bg_source 3.
        assertEquals("0", sent.get("part_type"));
        assertEquals("3", sent.get("dynamic_bg_source"));

        view.result = null;
        AbsMobilePresenter mobile = LoginPresenterFactory.produceMobilePresenter(view);
        assertEquals(V2VerificationMobilePresenter.class, mobile.getClass());
        injector.inject(mobile);
        MobileLoginInfo phone = new MobileLoginInfo();
        phone.setMobile("13800000001");
        // Uses the code the send step stored, so this step depends on the one before it.
        phone.setSmsCode(OldLoginTest.code(server, "login:86-13800000001"));
        mobile.execute(phone);
        TestSupport.until(() -> view.result != null);
        // The success value is a BizApiResponse wrapping a User; its business account login shows
        // that the phone resolved to owner01.
        assertEquals("owner01", ((User) ((com.meituan.epassport.network.model.BizApiResponse) view.result).getData()).getBizAcct().getLogin());
        // The phone login also carries dynamic_bg_source 3.
        assertEquals("3", server.lastRequest("gw/login/mobile").form.get("dynamic_bg_source"));

        view.result = null;
        AbsAccountPresenter account = LoginPresenterFactory.produceAccountPresenter(view);
        assertEquals(V2VerificationAccountPresenter.class, account.getClass());
        injector.inject(account);
        AccountLoginInfo login = new AccountLoginInfo();
        login.setLogin("staff01");
        login.setPassword("staff-pass-1");
        login.setPartType(1);
        account.execute(login);
        TestSupport.until(() -> view.result != null);
        // The login info set part type 1, yet the verification presenter sent part_type 0.
        assertEquals("0", server.lastRequest("gw/login/password").form.get("part_type"));
        assertEquals("3", server.lastRequest("gw/login/password").form.get("dynamic_bg_source"));
    }

    @Test
    public void aFourthCodeToOnePhoneNeedsTheSecurityVerificationThenTheButtonComesBack() {
        server.state().getAsJsonObject("accountProfiles").getAsJsonObject("3002").addProperty("phone", "13800000002");
        // A count of 3 for this phone makes the next send the fourth, which the server answers
        // with the security verification.
        JsonObject sends = new JsonObject();
        sends.addProperty("86-13800000001", 3);
        server.state().add("smsSends", sends);
        LoginActivity activity = OldLoginTest.openLogin(app);
        ((ViewPager) activity.findViewById(R.id.login_controller_viewPager)).setCurrentItem(1);
        Button send = activity.findViewById(R.id.button_getCode);
        ((EditText) activity.findViewById(R.id.phone_number)).setText("13800000001");

        send.performClick();
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null
                && OldLoginTest.text(ShadowDialog.getLatestDialog(), "安全验证") != null);
        Dialog verification = ShadowDialog.getLatestDialog();
        // Confirming the dialog repeats the send, now carrying request_code and a non-empty
        // response_code, as the asserts below check.
        OldLoginTest.text(verification, "确认").performClick();

        TestSupport.until(() -> OldLoginTest.code(server, "login:86-13800000001") != null && !send.isEnabled());
        assertNotNull(server.lastRequest("gw/login/sendSmsCode").form.get("request_code"));
        assertFalse(server.lastRequest("gw/login/sendSmsCode").form.get("response_code").isEmpty());

        // Idling the main looper for 61 seconds runs past the 60-second countdown, after which the
        // button is enabled again with its original label.
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
    }

    /**
     * Builds the plain adapter for a mode; callback reports that mode as the login type and
     * ignores the other callbacks.
     */
    private static DefaultPagerAdapter pages(int mode) {
        return new DefaultPagerAdapter(callback(mode));
    }

    private static DefaultPagerAdapter.PagerCallback callback(int mode) {
        return new DefaultPagerAdapter.PagerCallback() {
            @Override public int getLoginType() { return mode; }
            @Override public void onAccountLogin(AccountLoginInfo loginInfo) { }
            @Override public void onMobileLogin(MobileLoginInfo loginInfo) { }
            @Override public void onPageBound(android.view.ViewGroup view) { }
        };
    }

    @Test
    public void pagesFollowTheMode() {
        // A single-mode type gives one page. A combined type gives two, in the order its name
        // lists them.
        assertEquals(1, pages(EPassportTheme.LoginType.ACCOUNT.ordinal()).getCount());
        assertEquals(1, pages(EPassportTheme.LoginType.MOBILE.ordinal()).getCount());
        DefaultPagerAdapter accountFirst = pages(EPassportTheme.LoginType.ACCOUNT_MOBILE.ordinal());
        assertEquals("账号密码登录", accountFirst.getPageTitle(0));
        assertEquals("手机验证登录", accountFirst.getPageTitle(1));
        DefaultPagerAdapter mobileFirst = pages(EPassportTheme.LoginType.MOBILE_ACCOUNT.ordinal());
        assertEquals(2, mobileFirst.getCount());
        assertEquals("手机验证登录", mobileFirst.getPageTitle(0));
        assertEquals("账号密码登录", mobileFirst.getPageTitle(1));

        // the checkbox variant in verification mode: verify buttons and a checkbox row on each page
        FrameLayout container = new FrameLayout(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // The mode ORs FLAG_VERIFICATION into the ACCOUNT_MOBILE ordinal, so the login type and
        // the flags share one int; the trailing braces make an anonymous subclass.
        WaimaiPagerAdapter verify = new WaimaiPagerAdapter(callback(
                EPassportTheme.LoginType.ACCOUNT_MOBILE.ordinal() | LoginModeResolver.FLAG_VERIFICATION)) { };
        // Position 0 is the account page; instantiateItem builds it into the container and returns
        // it.
        LinearLayout accountPage = (LinearLayout) verify.instantiateItem(container, 0);
        assertEquals("验证身份", ((Button) accountPage.findViewById(R.id.account_controller_btn)).getText().toString());
        assertNotNull(accountPage.findViewById(R.id.simple_checkbox));
        // In this variant the tenant field is hidden.
        assertEquals(View.GONE, accountPage.findViewById(R.id.tenant).getVisibility());
    }
}
