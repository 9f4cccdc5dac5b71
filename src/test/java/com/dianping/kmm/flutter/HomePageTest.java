/*
 * Drives the main Flutter activity under Robolectric against the backend server returned by
 * TestSupport.reset(), checking what start-up does for a signed-in owner. One test checks the
 * registered plugins, the permission list fetched for the shop, the push binding flag and the
 * update check. Another starts the page with the exit_app extra and expects it to finish before
 * any update check. The third hands a pushed message to PikeManager and reads it back off the
 * basic message channel as JSON.
 */
package com.dianping.kmm.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dianping.kmm.KmmMainFlutterActivity;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.base.pike.PikeManager;
import com.dianping.kmm.main.OperationPermissionCache;
import com.sankuai.kmm.flutter.navigator.KmmFlutterPluginContainerPlugin;
import com.sankuai.mtflutter.mtf_horn.MtfHornPlugin;

import com.dianping.sdk.pike.message.ReceivedMessage;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.JSONMessageCodec;

import org.json.JSONObject;

import org.junit.Before;
import com.dianping.kmm.base.push.MobilePushHelpManager;
import com.dianping.kmm.base.utils.storage.PreferenceUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.BackendServer;

/** Job 1: the home page (the main Flutter shell) on start. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Recorder of the requests the app made, queried by path with lastRequest; it is replaced in
     * setUp before every test.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
    }

    @Test
    public void homeStartsWithUserAndShopRegistersPluginsAndLoadsPermissions() throws Exception {
        Dart.signIn("owner01", 1001);

        KmmMainFlutterActivity home = Robolectric.buildActivity(KmmMainFlutterActivity.class).setup().get();
        FlutterEngine engine = home.getFlutterEngine();
        // The permission list arrives after setup returns, so the assertions below wait for the
        // cache to report a loaded list instead of reading it at once.
        Dart.until(() -> OperationPermissionCache.Companion.getInstance().getPermissionsIfLoaded() != null);

        assertTrue(engine.getPlugins().has(KmmFlutterPluginContainerPlugin.class));
        assertTrue(engine.getPlugins().has(MtfHornPlugin.class));
        assertEquals(Arrays.asList("member.manage", "appoint.manage", "cashier.refund", "report.view"),
                OperationPermissionCache.Companion.getInstance().getPermissionsIfLoaded());
        // Ties the permission request to the signed-in shop: the header must carry 1001 from
        // signIn, in string form.
        assertEquals("1001", server.lastRequest("rest/saas/permission/query").headers.get("pragma-shopid"));
        // Push binding is done only when the stored flag under PUSH_BIND_STATUS_SP_KEY reads true.
        Dart.until(() -> PreferenceUtils.getBoolean2(RuntimeEnvironment.getApplication(), MobilePushHelpManager.PUSH_BIND_STATUS_SP_KEY));
        Dart.until(() -> server.lastRequest("appupdate/check") != null);
        assertFalse(home.isFinishing());
    }

    @Test
    public void exitAppFinishesTheHomePage() throws Exception {
        Dart.signIn("owner01", 1001);
        // With exit_app set to true, the page finishes during setup instead of running its normal
        // start-up.
        Intent exit = new Intent(RuntimeEnvironment.getApplication(), KmmMainFlutterActivity.class).putExtra("exit_app", true);

        KmmMainFlutterActivity home = Robolectric.buildActivity(KmmMainFlutterActivity.class, exit).setup().get();

        assertTrue(home.isFinishing());
        // No update check was recorded, so the exit path stops before the step that asks for
        // updates.
        assertNull(server.lastRequest("appupdate/check"));
    }

    @Test
    public void aPushedMessageReachesThePageAsJson() throws Exception {
        Dart.signIn("owner01", 1001);
        KmmMainFlutterActivity home = Robolectric.buildActivity(KmmMainFlutterActivity.class).setup().get();
        List<Object> messages = new ArrayList<>();
        // Captures what the app sends on the basic message channel, decoding each payload with
        // JSONMessageCodec so it can be compared as JSON.
        home.getFlutterEngine().getDartExecutor().getDartMessenger().setMessageHandler("kmm_flutter_basic_message_channel",
                (message, reply) -> messages.add(JSONMessageCodec.INSTANCE.decodeMessage(message)));

        PikeManager.getInstance().onMessagesReceived(Collections.singletonList(
                new ReceivedMessage("{\"type\":\"appoint\",\"id\":7}".getBytes(StandardCharsets.UTF_8))));

        // The list is read right after onMessagesReceived with no wait, so the test expects
        // delivery to the handler to happen within that call.
        JSONObject message = (JSONObject) messages.get(0);
        assertEquals("appoint", message.getString("type"));
        assertEquals(7, message.getInt("id"));
    }
}
