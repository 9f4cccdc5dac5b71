/*
 * Sends mapiRequest calls on the kmm_flutter_mapi channel from a shop_info page. The requests go
 * through the app's request path to the backend server for shop 1002. The first test posts a new
 * telephone and then reads the shop back, so the read depends on the earlier post having changed
 * the server's data. The second test expects a path the server lacks to come back as a channel
 * error that carries the status code.
 */
package com.dianping.kmm.flutter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.dianping.kmm.KmmFlutterActivity;
import com.dianping.kmm.TestSupport;

import io.flutter.embedding.engine.FlutterEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.BackendServer;

/** Job 4: the MApi channel, through the app's request path to the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MapiChannelTest {

    /**
     * Method channel the Flutter side uses for MApi calls; both tests send mapiRequest on it.
     */
    private static final String CHANNEL = "kmm_flutter_mapi";

    private BackendServer server;
    private FlutterEngine engine;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        // Shop 1002 is the one whose name and telephone the get request must return.
        Dart.signIn("owner01", 1002);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kemanman://kmmflutter?page=shop_info"));
        engine = Robolectric.buildActivity(KmmFlutterActivity.class, intent).setup().get().getFlutterEngine();
    }

    @Test
    public void getAndPostAnswerWithTheSignedInShopsData() {
        // isPost true sends param as the request body. The answer is the updated shop, so it
        // already holds the new telephone.
        Map<?, ?> updated = (Map<?, ?>) Dart.call(engine, CHANNEL, "mapiRequest", Dart.map(
                "url", "https://service.example/rest/saas/shop/update", "isPost", true,
                "param", Dart.map("telephone", "021-5550999"))).await().value;
        assertEquals("021-5550999", updated.get("telephone"));

        // cacheType 0 is passed on the read, and the read must see the telephone stored by the
        // post above.
        Map<?, ?> shop = (Map<?, ?>) Dart.call(engine, CHANNEL, "mapiRequest", Dart.map(
                "url", "https://service.example/rest/saas/shop/info", "cacheType", 0,
                "param", Dart.map("scene", "home"))).await().value;
        assertEquals(1002, shop.get("shopID"));
        assertEquals("城北店", shop.get("shopName"));
        assertEquals("021-5550999", shop.get("telephone"));
        BackendServer.Recorded get = server.lastRequest("rest/saas/shop/info");
        assertEquals("home", get.query.get("scene"));
        // The picasso header with value no-js is added on the way out and is not among the channel
        // arguments.
        assertEquals("no-js", get.headers.get("picasso"));
    }

    @Test
    public void aFailedRequestAnswersWithTheServersError() {
        // A path the server doesn't know; the call completes as an error reply, not a value.
        Dart.Reply reply = Dart.call(engine, CHANNEL, "mapiRequest", Dart.map(
                "url", "https://service.example/rest/saas/shop/missing", "cacheType", 0)).await();

        assertEquals("404", reply.errorCode);
        assertEquals("no such path: rest/saas/shop/missing", reply.errorMessage);
        // The error's code is the HTTP status as a string, and its details map repeats it as the
        // number under statusCode.
        assertEquals(404, ((Map<?, ?>) reply.errorDetails).get("statusCode"));
    }
}
