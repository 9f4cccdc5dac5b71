/*
 * Checks the KNB channel's round trip. A Flutter page calls invoke on kmm_flutter_knb and gets
 * back an id, and the scan handler starts the QR page for a result. The fed-back scan text is then
 * expected as a knbCallback call on a channel named kmm_flutter_knb plus that id. setUp must post
 * PRIVACY_AGREE and run the main looper first, so the handlers exist before any page is built.
 */
package com.dianping.kmm.flutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.KmmFlutterActivity;
import com.dianping.kmm.TestSupport;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

/** Job 5: the KNB channel runs a web-container handler and answers on the caller's channel. */
@RunWith(RobolectricTestRunner.class)
public class KnbChannelTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // the web container (and its JS handlers) is set up once the user agrees to the privacy terms
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("PRIVACY_AGREE"));
        // The local broadcast is delivered through the main looper, so idling it runs the receiver
        // before the test builds its page.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void invokeRunsTheScanHandlerAndItsReplyArrivesAsKnbCallback() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kemanman://kmmflutter?page=appointment_compose"));
        KmmFlutterActivity page = Robolectric.buildActivity(KmmFlutterActivity.class, intent).setup().get();
        FlutterEngine engine = page.getFlutterEngine();

        // The invoke answer is the callback id. The handler's later reply goes to a channel whose
        // name is kmm_flutter_knb with this id appended.
        String id = (String) Dart.call(engine, "kmm_flutter_knb", "invoke", Dart.map("method", "scanQRCode", "params", "{}")).await().value;
        // The scan handler opens the app's own QR page for a result, not an outside scanner.
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("kemanman://kmmflutter?page=qr_scan", scan.intent.getDataString());
        // Stands in for the QR page finishing: the scanned text goes back under the FlutterResult
        // extra with RESULT_OK.
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("FlutterResult", "KMM-ORDER-42"));

        // The callback is sent after the result is handled, so the test waits until something has
        // been sent on the per-call channel.
        Dart.until(() -> !Dart.sent(engine, "kmm_flutter_knb" + id).isEmpty());
        List<MethodCall> calls = Dart.sent(engine, "kmm_flutter_knb" + id);
        assertEquals("knbCallback", calls.get(0).method);
        Map<?, ?> reply = calls.get(0).arguments();
        // The reply carries the same id as callbackId, which lets the caller match it to its
        // invoke, plus the scanned text under scanResult.
        assertEquals(id, reply.get("callbackId"));
        assertEquals("KMM-ORDER-42", reply.get("scanResult"));
    }
}
