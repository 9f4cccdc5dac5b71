/*
 * Checks that commands arriving on the push channel reach the app: renew and red-dot commands post
 * RenewEvent and RedDotEvent on the EventBus, a renew is also passed to a web page that subscribed
 * through the JS bridge, GetLog uploads the code log to the server, and bodies the handlers cannot
 * read post nothing. setUp records consent, sends PRIVACY_AGREE so the app registers its push
 * commands, and subscribes this test object to the default EventBus; tearDown unsubscribes it.
 * push repeats delivery until it succeeds, because command registration follows the consent
 * broadcast.
 */
package com.dianping.kmm.base.sharkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.codelog.CodeLogger;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.base.sharkpush.event.RedDotEvent;
import com.dianping.kmm.base.sharkpush.event.RenewEvent;
import com.dianping.kmm.base.sharkpush.model.RenewModel;
import com.dianping.kmm.base.tiansx.activity.CommonWebActivity;
import com.dianping.sharkpush.b;
import com.google.gson.JsonObject;
import com.sankuai.meituan.android.knb.KNBWebCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** Push commands: what the push channel delivers reaches the app's handlers, its pages and the log server. */
@RunWith(RobolectricTestRunner.class)
public class PushCommandTest {

    /**
     * Events from both subscriber methods, kept in arrival order.
     */
    private final List<Object> events = new ArrayList<>();
    private BackendServer server;

    @Subscribe
    public void onRenew(RenewEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onRedDot(RedDotEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        // consent given: the app starts its network and registers its push commands
        app.getSharedPreferences("app_user_config", Context.MODE_PRIVATE).edit().putBoolean("privacy_state", true).commit();
        // sendBroadcast here is asynchronous, so the push commands are registered later; push
        // waits for that.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("PRIVACY_AGREE"));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Delivers the command as the push channel does once the app has registered for it. */
    private static void push(String command, String body) throws InterruptedException {
        // TestSupport.until repeats the delivery until its result is positive; the idle that
        // follows runs what the handlers posted to the main thread.
        TestSupport.until(() -> b.deliver(command, body.getBytes(StandardCharsets.UTF_8)) > 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads a private field by reflection, looking it up on the target's own class only, so a
     * field declared in a superclass is not found.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The ViewGroup check sits in the loop condition, so a plain view skips the loop and
        // yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void renewAndRedDotCommandsReachTheAppAndTheRenewReachesItsPages() throws Exception {
        // The web page subscribes through the bridge to the renewUpdate action with callback id
        // cb-renew, so a renew push must be sent back to it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kemanman://web?url=" + Uri.encode("https://service.example/help")));
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, link).setup().get();
        WebView web = webView(page.getWindow().getDecorView());
        ((KNBWebCompat.PageBridge) shadowOf(web).getJavascriptInterface("KNBBridge"))
                .invoke("subscribe", "{\"action\":\"kemanman:renewUpdate\"}", "cb-renew");
        ShadowLooper.idleMainLooper();

        push("KMM_RENEW_PUSH", "{\"version\":12}");
        push("KMM_RED_DOT", "{\"bizType\":3}");

        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The last evaluated script is the bridge callback; its JSON argument is cut out between
        // "KNBBridgeCallback(" and the final character, so "KNBBridgeCallback({...})" yields
        // "{...}".
        JSONObject message = new JSONObject(js.substring(js.indexOf("KNBBridgeCallback(") + "KNBBridgeCallback(".length(), js.length() - 1));
        assertEquals(12, message.getInt("data"));
        assertEquals("kemanman:renewUpdate", message.getString("action"));
        // apps of earlier tests in this process may have registered the commands too: each posts once
        assertTrue(events.get(0) instanceof RenewEvent && events.get(events.size() - 1) instanceof RedDotEvent);
        // The version 12 from the renew body reaches the event's RenewModel, and bizType 3 reaches
        // the red-dot event.
        assertEquals(12, ((RenewModel) field(events.get(0), "renewModel")).getVersion());
        assertEquals(3, field(events.get(events.size() - 1), "bizType"));
    }

    @Test
    public void getLogSendsTheCodeLogToTheLogServer() throws Exception {
        push("KMM_RED_DOT", "{\"bizType\":1}");
        CodeLogger.log(PushCommandTest.class, "门店列表已加载");

        push("GetLog", "");

        // The log upload is asynchronous, so the test waits until the server holds one code log
        // entry.
        TestSupport.until(() -> server.state().getAsJsonArray("codeLogs").size() == 1);
        JsonObject log = server.state().getAsJsonArray("codeLogs").get(0).getAsJsonObject();
        // The log text is the assertion message, so a failure shows what was uploaded.
        assertTrue(log.get("log").getAsString(), log.get("log").getAsString().contains("PushCommandTest 门店列表已加载"));
        assertEquals("<codelog-app-id>", log.get("appId").getAsString());
    }

    @Test
    public void bodiesTheHandlersCannotReadPostNothing() throws Exception {
        // A non-JSON body, an empty one, and a JSON array where an object is read are each
        // delivered, and none of them may post an event.
        push("KMM_RED_DOT", "bizType=3");
        push("KMM_RENEW_PUSH", "");
        push("KMM_RENEW_PUSH", "[12]");

        assertEquals(0, events.size());
    }
}
