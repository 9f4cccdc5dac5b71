package com.dianping.kmm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.activities.ShopChooseActivity;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base.common.user.UserInfo;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.google.gson.JsonArray;
import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.base.network.model.TokenBaseModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Shop choice (kmm://shop): the account's shops from the server; a pick is kept and opens the tabs. */
@RunWith(RobolectricTestRunner.class)
public class ShopChooseTest {

    private Application app;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // the app's toasts show at most one a second, across tests too
        java.lang.reflect.Field last = ToastUtils.class.getDeclaredField("lastShowTime");
        last.setAccessible(true);
        last.set(null, 0L);
        // Privacy is stored as accepted and the agree broadcast is sent.
        // LocalBroadcastManager.sendBroadcast delivers later on the main thread, so the idle right
        // after is what runs the receivers.
        app.getSharedPreferences("app_user_config", Context.MODE_PRIVATE).edit().putBoolean("privacy_state", true).commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("PRIVACY_AGREE"));
        ShadowLooper.idleMainLooper();
    }

    static void signIn(BackendServer server, String login) {
        // The token comes from server.signIn, which ties requests made with it to that login on
        // the fixture. The user id and name are copied from the fixture's account record, so the
        // app's user matches the server's.
        TokenBaseModel model = new TokenBaseModel();
        TokenBaseModel.AccessToken accessToken = new TokenBaseModel.AccessToken();
        accessToken.setAccessToken(server.signIn(login));
        model.setAccessToken(accessToken);
        TokenStore.saveToken(model);
        UserInfo user = new UserInfo();
        user.setUserAccountID(server.accountByLogin(login).get("userAccountID").getAsInt());
        user.setUserAccountName(server.accountByLogin(login).get("userAccountName").getAsString());
        UserLoginHelp.getInstance().setCurrentUseInfo(user);
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Fails with "timed out" after 10 seconds. Each 20 ms sleep lets background request
        // threads progress, and the idle then runs whatever they posted to the main thread.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private ShopChooseActivity open() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kmm://shop")).setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(ShopChooseActivity.class.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(ShopChooseActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheAccountsOpenShopsAndAPickIsKeptAndOpensTheTabs() throws Exception {
        signIn(server, "owner01");
        ShopChooseActivity activity = open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_list);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // The RecyclerView is measured and laid out at 480x800 by hand because, without a layout
        // pass, it has no child views for getChildAt to return.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        // the shop tagged 1 (closed) is not offered
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("城南旗舰店", ((TextView) first.findViewById(R.id.tv_shop_name)).getText().toString());
        assertEquals("选择门店", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());

        // Picking the second row keeps shop 1002 and starts MainActivity with NEW_TASK and
        // CLEAR_TASK, so the chooser does not stay under the tabs.
        list.getChildAt(1).performClick();
        assertEquals(1002, ShopInfoHelp.getInstance().getShopId());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dianping.kmm.activities.MainActivity", main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
    }

    @Test
    public void accountWithoutShopsShowsTheErrorViewAndTheServersMessage() throws Exception {
        ((JsonArray) server.accountByLogin("staff01").get("shopIDs")).remove(0);
        // With the first shopIDs entry removed, staff01 has no shops here. The screen switches to
        // the error status, hides the list and toasts the server's message.
        signIn(server, "staff01");
        ShopChooseActivity activity = open();
        MultipleStatusView status = (MultipleStatusView) activity.findViewById(R.id.multiple_status_view);
        waitUntil(() -> status.getViewStatus() == MultipleStatusView.STATUS_ERROR);

        assertEquals("当前账号下没有门店", toastText());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_list).getVisibility());
    }

    @Test
    public void backAsksAndConfirmingSignsOutToTheLoginPage() throws Exception {
        signIn(server, "owner01");
        ShopChooseActivity activity = open();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        findButton(dialog.getWindow().getDecorView(), "确定").performClick();

        assertFalse(UserLoginHelp.getInstance().isLogin());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("kmm://login", next.getDataString());
        assertTrue(activity.isFinishing());
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    static String toastText() {
        // The app's toasts use their own layout, so the text is read from the view with the
        // AppResources text id rather than from the shadow's recorded text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.dianping.kmm.base.AppResources.IdRes.text))
                .getText().toString();
    }

    static View findButton(View root, String text) {
        // Depth-first search that returns the first TextView whose text equals the given one, or
        // null if none does. It ignores visibility and clickability, and it finds buttons because
        // Button extends TextView.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
