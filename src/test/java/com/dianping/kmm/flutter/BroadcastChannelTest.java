package com.dianping.kmm.flutter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.dianping.kmm.KmmFlutterActivity;
import com.dianping.kmm.TestSupport;

import io.flutter.embedding.engine.FlutterEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Job 3: the broadcast channel between two Flutter pages. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastChannelTest {

    /**
     * Both pages reach subscribe, publish and unSubscribe through this one method channel.
     */
    private static final String METHOD = "com.sankuai.kmm/broadcastMechod";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private FlutterEngine page(String name) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kemanman://kmmflutter?page=" + name));
        return Robolectric.buildActivity(KmmFlutterActivity.class, intent).setup().get().getFlutterEngine();
    }

    @Test
    public void aSubscriberHearsWhatAnotherPagePublishesUntilItUnsubscribes() throws Exception {
        FlutterEngine list = page("pending_appointment_list");
        FlutterEngine compose = page("appointment_compose");
        // subscribe answers with a handle id string. It names the per-subscription event channel
        // and is passed back to unSubscribe.
        String handleId = (String) Dart.call(list, METHOD, "subscribe", Dart.map("action", "appointChanged", "channel", 0)).await().value;
        List<Object> events = Dart.listen(list, "com.sankuai.kmm/broadcastEvent" + handleId);

        // info travels as a JSON string and comes back unparsed inside the event's own JSON.
        Dart.call(compose, METHOD, "publish", Dart.map("action", "appointChanged", "info", "{\"id\":7}", "channel", 0)).await();
        Dart.until(() -> events.size() == 1);
        JSONObject event = new JSONObject((String) events.get(0));
        assertEquals("appointChanged", event.getString("action"));
        assertEquals("{\"id\":7}", event.getString("info"));

        Dart.call(list, METHOD, "unSubscribe", Dart.map("action", "appointChanged", "handleId", handleId)).await();
        Dart.call(compose, METHOD, "publish", Dart.map("action", "appointChanged", "info", "{\"id\":8}", "channel", 0)).await();
        // Drains the main looper so that a wrongly delivered event would already have landed
        // before the count is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.size());
    }
}
