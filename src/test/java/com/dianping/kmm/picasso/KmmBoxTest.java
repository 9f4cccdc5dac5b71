package com.dianping.kmm.picasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.activities.cashier.OrderCreateActivity;
import com.dianping.kmm.appointment.entity.AppointChangedEvent;
import com.dianping.kmm.appointment.manager.AppointmentHelper;
import com.dianping.kmm.picasso.controller.KmmBoxActivity;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** The dynamic pages the old screens open by link: the script fetched and kept on the device, the page's broadcasts, its loading view. */
@RunWith(RobolectricTestRunner.class)
public class KmmBoxTest {

    /**
     * Script path used both as the link's url parameter and as the key the engine reports in the
     * picasso request header.
     */
    private static final String MY_APPOINTMENTS = "KMMPicassoJS/src/Reserve/KMMMyAppointmentList-bundle.js";

    private BackendServer server;
    /**
     * Filled only while this instance is registered on the bus; JUnit builds a new instance per
     * test, so each test starts with it empty.
     */
    private final List<AppointChangedEvent> events = new ArrayList<>();
    /**
     * Every controller built by open, so tearDown can reach screens a test never closed itself.
     */
    private final List<ActivityController<KmmBoxActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Pages.start();
        // The default bus is shared by the whole process, so this registration must be paired with
        // the unregister in tearDown or old test instances would keep receiving events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        for (ActivityController<KmmBoxActivity> screen : screens) {
            // A screen the test already destroyed, as the first test does, is skipped so its
            // lifecycle is not driven a second time.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    @Subscribe
    public void onAppointChanged(AppointChangedEvent event) {
        events.add(event);
    }

    /** Opens the link as Android does: the screen whose intent filter takes it. */
    private ActivityController<KmmBoxActivity> open(String link) {
        // Limiting the package makes resolution pick only this app's screens, so the assertion
        // below tests the app's own intent filter.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity gives null when no filter matches, and the test then fails on the
        // dereference below.
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(KmmBoxActivity.class.getName(), screen.activityInfo.name);
        // The class name makes the intent explicit for Robolectric's builder while keeping the
        // link as data; setup runs the screen through create, start and resume.
        screens.add(Robolectric.buildActivity(KmmBoxActivity.class, intent.setClassName(screen.activityInfo.packageName, screen.activityInfo.name)).setup());
        return screens.get(screens.size() - 1);
    }

    @Test
    public void playpicassoLinkRunsThePageWithTheScreenAndKeepsItsScriptForTheNextOpen() throws Exception {
        // The extra employeeID query parameter should reach the page unchanged as one of its
        // params.
        ActivityController<KmmBoxActivity> screen = open("kemanman://playpicasso?url=" + MY_APPOINTMENTS + "&employeeID=4201");
        PicassoHost page = Pages.page(screen.get());

        // The host shows a header with the script path, then a line break, then the script's
        // content, because Pages.text ends every TextView with a newline.
        assertTrue(Pages.text(screen.get().getWindow().getDecorView()).contains("Picasso 页面：" + MY_APPOINTMENTS + "\n// 我的预约"));
        assertEquals("4201", page.getParams().getString("employeeID"));
        assertEquals("resumed", page.getState());
        screen.pause();
        assertEquals("paused", page.getState());
        screen.stop().destroy();
        assertEquals("destroyed", page.getState());

        // Removing the served script (index 2, confirmed by name at the end) means the second open
        // can only show the copy kept on the device.
        JsonElement script = server.state().getAsJsonArray("picassoJs").remove(2);
        // Snapshot of the request count, so the wait below notices the request sent after the
        // reopen.
        int asks = count("mapi/promotion/picassojs.bin");
        ActivityController<KmmBoxActivity> again = open("kemanman://playpicasso?url=" + MY_APPOINTMENTS);
        assertTrue(Pages.text(Pages.page(again.get()).getHostView()).contains("// 我的预约"));
        // the kept script shows at once; the request for a newer one is sent after it
        TestSupport.until(() -> count("mapi/promotion/picassojs.bin") > asks);
        // The picasso header is JSON whose js object maps the kept script's name to a non-empty
        // string, showing the request reports the cached copy.
        JsonObject asked = JsonParser.parseString(server.lastRequest("mapi/promotion/picassojs.bin").headers.get("picasso")).getAsJsonObject();
        assertFalse(asked.getAsJsonObject("js").get(MY_APPOINTMENTS).getAsString().isEmpty());
        assertEquals(MY_APPOINTMENTS, script.getAsJsonObject().get("name").getAsString());
    }

    /**
     * Counts recorded requests whose path equals the given one exactly; gives 0 if none match.
     */
    private int count(String path) {
        int n = 0;
        for (BackendServer.Recorded r : server.requests()) {
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void pageBroadcastsOpenTheCheckoutAndRefreshTheAppointments() throws Exception {
        // Signs in as the shop owner so the checkout opened later can load the member's data.
        TestSupport.signIn(server, "owner01", 1001);
        KmmBoxActivity screen = open("kemanman://playpicasso?url=" + MY_APPOINTMENTS).get();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(screen);

        // sendBroadcastSync runs the screen's receiver before returning, so the event can be
        // asserted right away; the page's refresh message becomes one event of type 2.
        broadcasts.sendBroadcastSync(new Intent("kAddReservationSucessRefreshMessage"));
        assertEquals(1, events.size());
        assertEquals(2, events.get(0).getType());

        // An info object with only a phone number starts nothing; the second broadcast, carrying
        // memberId and items, must open the checkout marked from_appoint and store the phone in
        // AppointmentHelper.
        broadcasts.sendBroadcastSync(new Intent("openBillingMessage").putExtra("info", "{\"mobilePhone\": \"13800000001\"}"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        broadcasts.sendBroadcastSync(new Intent("openBillingMessage").putExtra("info", "{\"mobilePhone\": \"13800000001\", "
                + "\"memberId\": 4001, \"items\": [{\"itemID\": 701, \"itemName\": \"男士洗剪吹\", \"price\": 8800, \"count\": 2}]}"));
        Intent checkout = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderCreateActivity.class.getName(), checkout.getComponent().getClassName());
        assertTrue(checkout.getBooleanExtra("from_appoint", false));
        assertEquals("13800000001", AppointmentHelper.getInstance().getPhone());

        // Building the checkout from the captured intent checks that it accepts these extras: it
        // stays open and lists the item by name.
        OrderCreateActivity order = Robolectric.buildActivity(OrderCreateActivity.class, checkout).setup().get();
        assertFalse(order.isFinishing());
        assertTrue(Pages.text(order.getWindow().getDecorView()).contains("男士洗剪吹"));
        // the appointment's member signs in at the checkout (its answer would otherwise come in a later test)
        TestSupport.until(() -> Pages.text(order.getWindow().getDecorView()).contains("王丽"));
    }

    @Test
    public void loadingModuleShowsAndHidesTheScreensLoadingDialog() throws Exception {
        KmmBoxActivity screen = open("kemanman://playpicasso?url=" + MY_APPOINTMENTS).get();
        PicassoHost page = Pages.page(screen);

        // The args string is parsed by org.json, which accepts unquoted keys as a script would
        // send them.
        Pages.call(page, "loadingView", "showActivityLoading", "{show: true}");
        // The dialog just shown is kept, so the later check proves that hiding dismisses this same
        // dialog and does not leave it showing.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Pages.call(page, "loadingView", "showActivityLoading", "{show: false}");
        assertFalse(loading.isShowing());
    }

    @Test
    public void missingScriptShowsTheReloadButtonAndTheBarsBackCloses() throws Exception {
        // The backend does not serve this name, so loading fails and the reload button appears.
        String name = "KMMPicassoJS/src/Report/KMMShopReport-bundle.js";
        KmmBoxActivity screen = open("kemanman://playpicasso?url=" + name).get();
        View decor = screen.getWindow().getDecorView();
        TestSupport.until(() -> decor.findViewById(R.id.reload_btn) != null);

        JsonObject script = new JsonObject();
        script.addProperty("name", name);
        script.addProperty("content", "// 门店报表");
        // The script is added to the backend state before the tap, so the reload fetches it and
        // the host shows its content.
        server.state().getAsJsonArray("picassoJs").add(script);
        decor.findViewById(R.id.reload_btn).performClick();
        assertTrue(Pages.text(Pages.page(screen).getHostView()).contains("// 门店报表"));

        // A second unserved name gives a screen stuck on the error view, used to check that the
        // bar's back view finishes the screen.
        KmmBoxActivity other = open("kemanman://playpicasso?url=KMMPicassoJS/src/Report/KMMNone-bundle.js").get();
        TestSupport.until(() -> other.getWindow().getDecorView().findViewById(R.id.reload_btn) != null);
        other.findViewById(R.id.tv_back).performClick();
        assertTrue(other.isFinishing());
    }
}
