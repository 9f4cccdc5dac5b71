/*
 * Tests how the old screens' ApiClient delivers backend replies to a RequestCallback, using the
 * in-process BackendServer. setUp resets the server, records the privacy consent in preferences,
 * broadcasts it, and builds a plain Activity to pass as the request context. request() sends
 * menuid=5 and fills the shared two-slot outcome array from whichever callback fires. It then
 * blocks until the first slot is set, so every assertion reads a reply that has already been
 * handled. A signed-in request ends in the finish callback with the data object, and a request
 * without sign-in ends in the failure callback.
 */
package com.dianping.kmm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import server.BackendServer;

/** The old screens' client: paths under rest/saas/, a 200 reply finishes, any other code fails. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private BackendServer server;
    private Activity activity;
    /**
     * Slot 0 holds the DPObject result on finish or the integer code on failure; slot 1 holds the
     * failure message and stays null on success. JUnit creates a new test instance per test, so
     * each test starts with both slots null.
     */
    private final Object[] outcome = new Object[2];

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the flag synchronously, so it is already stored when the broadcast below
        // is sent.
        app.getSharedPreferences("app_user_config", Context.MODE_PRIVATE).edit().putBoolean("privacy_state", true).commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("PRIVACY_AGREE"));
        // sendBroadcast only queues delivery; idling the main looper delivers it before the
        // activity is built.
        ShadowLooper.idleMainLooper();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void request(String path) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("menuid", "5");
        ApiClient.getInstance().request(activity, path, params, new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                outcome[0] = response.result();
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                outcome[0] = code;
                outcome[1] = msg;
            }
        });
        // Polls until one of the two callbacks has written slot 0, so the assertions never run
        // before the reply is handled.
        ShopChooseTest.waitUntil(() -> outcome[0] != null);
    }

    @Test
    public void replyWithCode200ReachesFinishWithItsData() throws Exception {
        ShopChooseTest.signIn(server, "owner01");
        request("useraccount/getshoplist");

        assertEquals(3, ((DPObject) outcome[0]).getArray("data").length);
        // The recorded path shows the client prefixed the given path with rest/saas/ and sent the
        // params map as query parameters.
        assertEquals("5", server.lastRequest("rest/saas/useraccount/getshoplist").query.get("menuid"));
    }

    @Test
    public void refusedReplyReachesFailWithTheServersCodeAndMessage() throws Exception {
        // Without a sign-in the server refuses the call, so the failure callback gets the server's
        // code and message.
        request("useraccount/getshoplist");

        assertEquals(1003, outcome[0]);
        assertEquals("登录已失效，请重新登录", outcome[1]);
        // 1003 counts as an expired login and 1001 does not, so only the refusal seen here
        // triggers the expiry handling.
        assertTrue(ApiClient.getInstance().isLoginExpired(1003));
        assertFalse(ApiClient.getInstance().isLoginExpired(1001));
    }
}
