package com.dianping.kmm.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.KmmFlutterActivity;
import com.dianping.kmm.KmmMainFlutterActivity;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.base.AppResources;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.main.OperationPermissionCache;
import com.meituan.epassport.base.EPassportSdkManager;

import io.flutter.embedding.engine.FlutterEngine;

import org.junit.Before;
import com.dianping.kmm.base.push.MobilePushHelpManager;
import com.dianping.kmm.base.utils.storage.PreferenceUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import server.BackendServer;

/** Job 2: the container channel kmm_flutter_plugin_container, called as the Dart pages call it. */
@RunWith(RobolectricTestRunner.class)
public class ContainerChannelTest {

    private static final String CHANNEL = "kmm_flutter_plugin_container";

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // these pages are reached after the privacy consent, which sets the network up (the account
        // component's too: its first request would otherwise set it up without the mock host)
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("PRIVACY_AGREE"));
    }

    private KmmFlutterActivity open(String page) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kemanman://kmmflutter?page=" + page));
        // setup() runs the full create-to-resume path, so the page's engine and its channel
        // handlers exist when this returns.
        return Robolectric.buildActivity(KmmFlutterActivity.class, intent).setup().get();
    }

    @Test
    public void basicInfoDataGivesStoredAccountShopTokenAndPermissions() throws Exception {
        Dart.signIn("owner01", 1001);
        KmmMainFlutterActivity home = Robolectric.buildActivity(KmmMainFlutterActivity.class).setup().get();
        // basicInfoData includes the action permissions, so the test waits until the home page has
        // loaded them rather than reading a partial answer.
        Dart.until(() -> OperationPermissionCache.Companion.getInstance().getPermissionsIfLoaded() != null);

        Map<?, ?> info = (Map<?, ?>) Dart.call(home.getFlutterEngine(), CHANNEL, "basicInfoData", null).await().value;

        assertEquals(3001, info.get("accountId"));
        assertEquals("张店长", info.get("accountName"));
        assertEquals(1001, info.get("shopId"));
        assertEquals("城南旗舰店", info.get("shopName"));
        // The token must equal what the account SDK holds at this moment, not a fixed value.
        assertEquals(EPassportSdkManager.getToken(), info.get("token"));
        assertEquals(Arrays.asList("member.manage", "appoint.manage", "cashier.refund", "report.view"), info.get("actionPermissions"));
    }

    @Test
    public void savedShopAndModeTakeTheUserHome() throws Exception {
        // Shop 0 signs in with no shop chosen, so saveShop is what sets it.
        Dart.signIn("staff01", 0);
        KmmFlutterActivity page = open("home_select_shop");
        FlutterEngine engine = page.getFlutterEngine();

        // The shop arrives nested under a shop key with shopID and shopName, as the Dart page
        // sends it.
        Dart.call(engine, CHANNEL, "saveShop", Dart.map("shop", Dart.map("shopID", 1001, "shopName", "城南旗舰店"))).await();
        // With the shop saved, mode 1 starts the main page and finishes this one.
        Dart.call(engine, CHANNEL, "onGetUserMode", Dart.map("userModel", Dart.map("appApplyMode", 1))).await();

        assertEquals(1001, ShopInfoHelp.getInstance().getShopId());
        // The appApplyMode value becomes the current module.
        assertEquals(1, ShopInfoHelp.getInstance().getCurrentModule());
        assertEquals(KmmMainFlutterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void userModeOutsideOneToThreeIsRefused() throws Exception {
        Dart.signIn("staff01", 1001);
        KmmFlutterActivity page = open("choose_appmode");

        // 5 lies outside 1 to 3, so nothing is stored, nothing is started and the page stays open.
        Dart.call(page.getFlutterEngine(), CHANNEL, "onGetUserMode", Dart.map("userModel", Dart.map("appApplyMode", 5))).await();

        // The toast uses a custom view, so its text is read from the view's text id rather than
        // through ShadowToast's text helper.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(AppResources.IdRes.text);
        assertEquals("用户数据异常", toast.getText().toString());
        // The dispatch module keeps 0, since the refused mode was never stored.
        assertEquals(0, ShopInfoHelp.getInstance().getDisPatchModule());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    @Test
    public void openUrlShowsTheWebPageAndItsResultOrNoneComesBackAndPopAnswers() throws Exception {
        Dart.signIn("owner01", 1001);
        KmmFlutterActivity page = open("appointment_detail");

        // openUrl answers only when the web page returns, so the reply is kept here rather than
        // awaited.
        Dart.Reply reply = Dart.call(page.getFlutterEngine(), CHANNEL, "openUrl", Dart.map("url", "https://service.example/help"));
        ShadowActivity.IntentForResult web = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("kemanman://web", web.intent.getDataString());
        assertEquals("https://service.example/help", web.intent.getStringExtra("url"));
        // The call stays pending while the web page is open.
        assertFalse(reply.done);

        // The FlutterResult extra of the returned intent becomes the pending call's value.
        shadowOf(page).receiveResult(web.intent, Activity.RESULT_OK, new Intent().putExtra("FlutterResult", "已支付"));

        assertEquals("已支付", reply.await().value);

        // left with back: no result data, and the caller still gets its answer
        Dart.Reply left = Dart.call(page.getFlutterEngine(), CHANNEL, "openUrl", Dart.map("url", "https://service.example/help"));
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(left.await().value);

        // pop answers without an error code and finishes the page.
        Dart.Reply popped = Dart.call(page.getFlutterEngine(), CHANNEL, "pop", null);
        assertNull(popped.await().errorCode);
        assertTrue(page.isFinishing());
    }

    @Test
    public void logoutUnbindsPushClearsTheUserAndOpensLogin() throws Exception {
        Dart.signIn("owner01", 1001);
        KmmMainFlutterActivity home = Robolectric.buildActivity(KmmMainFlutterActivity.class).setup().get();
        // Logout has to unbind push, so the test first waits until the home page has stored the
        // push binding as done.
        Dart.until(() -> PreferenceUtils.getBoolean2(app, MobilePushHelpManager.PUSH_BIND_STATUS_SP_KEY));
        // Clears the activities the home page started, so the next started activity is the one
        // logout opens.
        shadowOf(app).clearNextStartedActivities();

        Dart.call(home.getFlutterEngine(), CHANNEL, "logout", null).await();

        assertFalse(UserLoginHelp.getInstance().isLogin());
        assertEquals("kemanman://login", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());
        // The logout request and the push unbinding finish in the background after the channel has
        // answered, so they are awaited separately.
        Dart.until(() -> server.lastRequest("rest/saas/useraccount/logout") != null
                && !PreferenceUtils.getBoolean2(app, MobilePushHelpManager.PUSH_BIND_STATUS_SP_KEY));
    }

    @Test
    public void subAccountPageOpensWithItsExtrasAndAnswersTheCaller() throws Exception {
        Dart.signIn("owner01", 1001);
        KmmFlutterActivity page = open("employee_list");

        // accountId becomes the subAcc_Id string extra, isCreate an int extra and pthd a string
        // extra of the sub-account page.
        Dart.Reply reply = Dart.call(page.getFlutterEngine(), CHANNEL, "createOrModifySubAccountOnAndroid",
                Dart.map("accountId", "3002", "isCreate", 0, "pthd", "p-1"));
        ShadowActivity.IntentForResult sub = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("kemanman://employee_sub_account", sub.intent.getDataString());
        // The page is started for a result with request code 4092.
        assertEquals(4092, sub.requestCode);
        assertEquals("3002", sub.intent.getStringExtra("subAcc_Id"));
        assertEquals(0, sub.intent.getIntExtra("isCreate", -1));
        assertEquals("p-1", sub.intent.getStringExtra("pthd"));

        // A modifySuccess true result makes the pending call answer with the string success.
        shadowOf(page).receiveResult(sub.intent, Activity.RESULT_OK, new Intent().putExtra("modifySuccess", true));

        assertEquals("success", reply.await().value);
    }
}
