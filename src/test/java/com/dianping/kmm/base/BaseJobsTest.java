/*
 * Robolectric tests that drive the app's base screens and services against a BackendServer, which
 * setUp resets through TestSupport before each test. Activities are built with Robolectric, and
 * the screens they start are read back, one at a time, from the application shadow. Network calls
 * go through the shared KmmApi instance, and answer turns each one into a single result by storing
 * the first emitted value and waiting for it. Tests that use the server first sign in an account
 * on shop 1001, so their requests carry that shop. Static state that outlives a test, such as
 * HornDebugActivity's storage field, is reset by reflection before use.
 */
package com.dianping.kmm.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.NetworkConnectChangedReceiver;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.base.common.activity.NotifyActivity;
import com.dianping.kmm.base.common.activity.RouteActivity;
import com.dianping.kmm.base.common.babel.apimodel.Orderquerypasswordstatus;
import com.dianping.kmm.base.common.babel.apimodel.Orderverifypassword;
import com.dianping.kmm.base.common.babel.models.BaseResponseVO;
import com.dianping.kmm.base.common.babel.models.VerifyPasswordVO;
import com.dianping.kmm.base.common.shop.ShopInfo;
import com.dianping.kmm.base.common.shop.ShopListCallBack;
import com.dianping.kmm.base.common.shop.ShopListManager;
import com.dianping.kmm.base.horn.HornDebugActivity;
import com.dianping.kmm.base.network.KmmApi;
import com.dianping.kmm.base.network.MApiResult;
import com.dianping.kmm.entity.busevent.NetEvent;
import com.meituan.android.cipstorage.CIPStorageCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import server.BackendServer;

/** The base screens started by class (route, notification click, Horn debug), the network-change receiver, the shop list and the order password. */
@RunWith(RobolectricTestRunner.class)
public class BaseJobsTest {

    /**
     * A web-scheme link to a help page. The route tests pass it URL-encoded as the url parameter
     * and expect it back, decoded, as the data of the started ACTION_VIEW intent.
     */
    private static final String HELP = "kemanman://web?url=https://service.example/help";
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a freshly reset backend; the returned server is kept so the test
        // can read the state and requests it recorded.
        server = TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Turns an asynchronous KmmApi call into its first result. The subscriber stores each emitted
     * value in an AtomicReference, which the test thread can read, and the test waits until that
     * reference is non-null. Only emitted values are captured.
     */
    private <T extends BaseResponseVO> MApiResult<T> answer(Observable<MApiResult<T>> call) throws InterruptedException {
        AtomicReference<MApiResult<T>> result = new AtomicReference<>();
        call.subscribe(result::set);
        TestSupport.until(() -> result.get() != null);
        return result.get();
    }

    /**
     * Sends an order-password check with the given password through the shared KmmApi instance.
     * The server counts wrong attempts, so earlier calls in a test change what later calls return.
     */
    private MApiResult<VerifyPasswordVO> verify(String password) throws InterruptedException {
        Orderverifypassword request = new Orderverifypassword();
        request.password = password;
        return answer(KmmApi.Companion.getInstance().<VerifyPasswordVO>execute(request.getRequest()));
    }

    private Activity route(String query) {
        // The nested URL is encoded by callers so that its own ':', '/' and '?' stay inside the
        // url parameter of the route link.
        Intent intent = new Intent(app, RouteActivity.class).setData(Uri.parse("kemanman://route?" + query));
        // setup() takes the activity through create, start and resume, so RouteActivity has
        // already acted on its data and started its screens when this returns.
        return Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
    }

    @Test
    public void routeClosesThenOpensHomeAndTheUrl() {
        Activity activity = route("type=close_then_open&url=" + Uri.encode(HELP));

        // started screens come back latest first: the URL, then home
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(HELP, next.getDataString());
        // getNextStartedActivity removes each intent it returns, so this second call yields home,
        // the screen started before the URL.
        assertEquals("com.dianping.kmm.KmmMainFlutterActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void routeCloseThenOpenWithoutAUrlOpensOnlyHome() {
        assertTrue(route("type=close_then_open").isFinishing());
        assertEquals("com.dianping.kmm.KmmMainFlutterActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A null next intent proves that nothing besides home was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void routeHomepageOpensOnlyHomeAndAnOtherTypeNothing() {
        assertTrue(route("type=homepage").isFinishing());
        assertEquals("com.dianping.kmm.KmmMainFlutterActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        // An unknown type also finishes the page but starts nothing, even when a url is given.
        assertTrue(route("type=other&url=" + Uri.encode(HELP)).isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notificationClickMarksTheMessageReadAndOpensItsUrl() {
        // The notification's target URL and message id arrive as extras; m-42 is the id that must
        // be recorded as read.
        Intent intent = new Intent(app, NotifyActivity.class).putExtra("jumpUrl", HELP).putExtra("msgId", "m-42");
        Activity activity = Robolectric.buildActivity(NotifyActivity.class, intent).setup().get();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(HELP, next.getDataString());
        // The read id is kept as a string set under readMessages in the dppushservice preferences;
        // after one click the set holds exactly that id.
        assertEquals(Collections.singleton("m-42"), app.getSharedPreferences("dppushservice", Context.MODE_PRIVATE)
                .getStringSet("readMessages", null));
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the switch in the config-list row whose name text equals name, or null for an
     * unknown name. Only rows the ListView has laid out as children are searched.
     */
    private static Switch row(Activity activity, String name) {
        ListView list = activity.findViewById(AppResources.IdRes.config_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(AppResources.IdRes.name)).getText().toString())) {
                return list.getChildAt(i).findViewById(AppResources.IdRes.switchButton);
            }
        }
        return null;
    }

    /** Boolean switches kept under HORN_DEBUG are listed (horn_mock and other values are not); a toggle is kept. */
    @Test
    public void hornDebugListsTheSwitchesAndKeepsAToggle() throws Exception {
        // The activity keeps its storage in a static field. Clearing it makes the page open
        // HORN_DEBUG afresh instead of reusing a handle from an earlier test.
        Field storage = HornDebugActivity.class.getDeclaredField("storage");
        storage.setAccessible(true);
        storage.set(null, null);
        // HORN_DEBUG is given mixed values: a boolean switch, the boolean horn_mock and a long.
        // Only boolean switches other than horn_mock are expected in the list.
        CIPStorageCenter debug = CIPStorageCenter.instance(app, "HORN_DEBUG", 0);
        debug.setBoolean("kmm_pay_switch", true);
        debug.setBoolean("horn_mock", true);
        debug.setLong("horn_interval", 5);
        Activity page = Robolectric.buildActivity(HornDebugActivity.class).setup().get();
        // Pending main-looper work is run so the list is filled before its rows are read.
        ShadowLooper.idleMainLooper();

        // Two rows: kmm_pay_switch from storage, and kmm_degrade_android, which the page lists
        // unchecked even though it is not stored yet.
        assertEquals(2, ((ListView) page.findViewById(AppResources.IdRes.config_list)).getAdapter().getCount());
        assertTrue(row(page, "kmm_pay_switch").isChecked());
        Switch degrade = row(page, "kmm_degrade_android");
        assertEquals(false, degrade.isChecked());
        // Clicking the switch writes its new state into the same HORN_DEBUG storage, read here
        // through getAll.
        degrade.performClick();
        assertEquals(true, debug.getAll().get("kmm_degrade_android"));

        page.finish();
        // A second page built after the first finishes must show the stored toggle, which shows it
        // was persisted and not only held in the view.
        Activity again = Robolectric.buildActivity(HornDebugActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(row(again, "kmm_degrade_android").isChecked());
    }

    /** Receives what the network-change receiver posts. */
    public static class NetListener {
        /**
         * Connection states in arrival order. One broadcast can add duplicates, because more than
         * one receiver may post for it.
         */
        final List<Boolean> events = new ArrayList<>();

        @Subscribe
        public void onEvent(NetEvent event) {
            events.add(event.isConnected());
        }
    }

    /** What the receivers posted for one broadcast (receivers of earlier tests' apps may post the same). */
    private Set<Boolean> connectivity(NetListener listener, NetworkInfo info) {
        // Cleared first so that only this broadcast's events count. A set is returned because
        // receivers left from earlier tests' applications may post the same state again.
        listener.events.clear();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        // Broadcast delivery and event posting run through the main looper, so the looper is
        // drained before the events are read.
        ShadowLooper.idleMainLooper();
        return new HashSet<>(listener.events);
    }

    /**
     * Builds a NetworkInfo of the given type whose detailed state matches state: CONNECTED maps to
     * DetailedState.CONNECTED, and anything else to DISCONNECTED. The subtype is fixed at 0 and
     * availability at true.
     */
    private static NetworkInfo network(int type, NetworkInfo.State state) {
        return ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
    }

    /** Once consent starts the app's network set-up, connectivity changes reach the event bus. */
    @Test
    public void networkChangesArePostedOnTheEventBus() throws Exception {
        // The receiver is registered only after privacy consent. The test therefore sends the
        // local PRIVACY_AGREE broadcast, then waits until a NetworkConnectChangedReceiver appears
        // among the registered receivers.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("PRIVACY_AGREE"));
        TestSupport.until(() -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof NetworkConnectChangedReceiver));
        NetListener listener = new NetListener();
        // The listener is registered on the default bus and unregistered in finally, so a failed
        // assertion cannot leave it subscribed for later tests.
        EventBus.getDefault().register(listener);
        try {
            // Connected Wi-Fi and connected mobile networks each post true.
            assertEquals(Collections.singleton(true), connectivity(listener, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED)));
            assertEquals(Collections.singleton(true), connectivity(listener, network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED)));
            // A connected Ethernet network and a broadcast with no network info post nothing,
            // while a disconnected Ethernet network posts false.
            assertEquals(Collections.emptySet(), connectivity(listener, network(ConnectivityManager.TYPE_ETHERNET, NetworkInfo.State.CONNECTED)));
            assertEquals(Collections.emptySet(), connectivity(listener, null));
            assertEquals(Collections.singleton(false), connectivity(listener, network(ConnectivityManager.TYPE_ETHERNET, NetworkInfo.State.DISCONNECTED)));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void shopListLeavesOutShopsTaggedOne() throws Exception {
        // Signs in owner01 on shop 1001; the shop list is loaded from the server for that account.
        TestSupport.signIn(server, "owner01", 1001);
        // A plain activity gives the manager a context to load with.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<List<ShopInfo>> shops = new AtomicReference<>();

        // getShopList reports through the callback; only onSuccess stores a result for the wait
        // below.
        ShopListManager.getsInstance().getShopList(activity, new ShopListCallBack() {
            public void onError(int code, String msg) {
            }

            public void onSuccess(List<ShopInfo> shopInfos) {
                shops.set(shopInfos);
            }
        });
        TestSupport.until(() -> shops.get() != null);

        // Two shops remain. The second has id 1002, and the manager's own count agrees with the
        // list it delivered.
        assertEquals(2, shops.get().size());
        assertEquals("城南旗舰店", shops.get().get(0).getShopName());
        assertEquals(1002, shops.get().get(1).getShopId());
        assertEquals(2, ShopListManager.getsInstance().getShopCount());
    }

    @Test
    public void orderPasswordIsCheckedByTheServer() throws Exception {
        TestSupport.signIn(server, "staff01", 1001);

        // A wrong password returns code 1012, with 4 attempts left given in both the message and
        // remainErrNo.
        MApiResult<VerifyPasswordVO> wrong = verify("000000");
        assertEquals(1012, (int) wrong.getCode());
        assertEquals("密码错误，还可输入4次", wrong.getMessage());
        assertEquals("4", wrong.getData().remainErrNo);

        // The right password returns 200 and puts remainErrNo back at 5 after the earlier wrong
        // attempt.
        MApiResult<VerifyPasswordVO> right = verify("246810");
        assertEquals(200, (int) right.getCode());
        assertEquals("5", right.getData().remainErrNo);
        assertEquals("1001", server.lastRequest("rest/saas/order/verifypassword").headers.get("pragma-shopid"));
    }

    /** Status per shop: set, not set, and locked after five wrong passwords. */
    @Test
    public void orderPasswordStatusAndLock() throws Exception {
        TestSupport.signIn(server, "owner01", 1001);
        Orderquerypasswordstatus status = new Orderquerypasswordstatus();
        // Status is queried per shop through shopID; for shop 1002 the server answers code 1010.
        status.shopID = "1002";
        assertEquals(1010, (int) answer(KmmApi.Companion.getInstance().<BaseResponseVO>execute(status.getRequest())).getCode());

        // Five wrong attempts use up the count, after which even the right password returns 1011.
        for (int i = 0; i < 5; i++) {
            verify("1");
        }
        assertEquals(1011, (int) verify("246810").getCode());
        // Shop 1001, where the wrong attempts were made, now reports the same code 1011 along with
        // the lock message.
        status.shopID = "1001";
        MApiResult<BaseResponseVO> locked = answer(KmmApi.Companion.getInstance().<BaseResponseVO>execute(status.getRequest()));
        assertEquals(1011, (int) locked.getCode());
        assertEquals("密码错误次数过多，请联系店主重置", locked.getMessage());
    }
}
