/*
 * Exercises five plugin channels on a launch_advertisement page: Horn config, Cat, the monitor,
 * DDD bundles and Yoda verification. Every test reads effects through the channel replies, through
 * Robolectric's log shadow via logged, or through the messages the engine sent to Dart via
 * pushedTo. The Horn test depends on order: listen before a change to see it pushed, then cancel,
 * and no push should follow. The Cat test depends on order too, as reports before init are
 * refused.
 */
package com.dianping.kmm.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dianping.kmm.KmmFlutterActivity;
import com.dianping.kmm.TestSupport;
import com.meituan.android.common.horn.Horn;
import com.sankuai.flutter_yoda.HostFragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.StandardMethodCodec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Job 6: the Horn, Cat, monitor, DDD and Yoda channels, each as its plugin's code says. */
@RunWith(RobolectricTestRunner.class)
public class PluginChannelsTest {

    private Application app;
    private KmmFlutterActivity page;
    private FlutterEngine engine;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Each test gets a fresh launch_advertisement page and uses its engine for every channel
        // call.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kemanman://kmmflutter?page=launch_advertisement"));
        page = Robolectric.buildActivity(KmmFlutterActivity.class, intent).setup().get();
        engine = page.getFlutterEngine();
    }

    /** What the app sent to a Horn handler channel: each value pushed to it. */
    private List<Object> pushedTo(String handlerId) {
        // Scans every message the engine has sent to Dart so far, keeping those on the handler's
        // channel. Each payload is decoded as a success envelope and its result entry is taken, in
        // send order, repeats included.
        List<Object> values = new ArrayList<>();
        for (DartExecutor.Message m : engine.getDartExecutor().getMessagesToDart()) {
            if (m.channel.equals(handlerId)) {
                values.add(((Map<?, ?>) StandardMethodCodec.INSTANCE.decodeEnvelope(m.message())).get("result"));
            }
        }
        return values;
    }

    /**
     * Substring match over every log line recorded under the tag, so the text passed in may be
     * just part of a line.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void hornAnswersValuesAndPushesChangesToListenersUntilCancelled() {
        // Sets the config the getValue call must return unchanged, as the raw JSON string.
        Horn.put("kmm_home_switch", "{\"banner\":true}");
        Map<?, ?> value = (Map<?, ?>) Dart.call(engine, "mtf_horn", "getValue", Dart.map("type", "kmm_home_switch")).await().value;
        assertEquals("{\"banner\":true}", value.get("result"));
        // enable comes back true alongside the value when the key has a stored config.
        assertEquals(true, value.get("enable"));

        // Registers horn_1 as the listener. The handlerId is also the channel on which later
        // changes reach Dart, and pushedTo reads that channel.
        Dart.call(engine, "mtf_horn", "listen", Dart.map("type", "kmm_home_switch", "handlerId", "horn_1")).await();
        Horn.put("kmm_home_switch", "{\"banner\":false}");
        Dart.until(() -> pushedTo("horn_1").contains("{\"banner\":false}"));

        Dart.call(engine, "mtf_horn", "cancel", Dart.map("type", "kmm_home_switch", "handlerId", "horn_1")).await();
        // Counts the pushes so far, so the check below can show that a change after cancel adds
        // none.
        int before = pushedTo("horn_1").size();
        Horn.put("kmm_home_switch", "{\"banner\":\"later\"}");
        Dart.until(() -> true);
        assertEquals(before, pushedTo("horn_1").size());
    }

    @Test
    public void catReportsOnlyAfterInitAndWritesCodeLogs() throws Exception {
        // Before init the plugin refuses the report with error code 400.
        Dart.Reply early = Dart.call(engine, "flutter_cat", "catWithInfo", Dart.map("url", "api/v1/order", "businessCode", 200)).await();
        assertEquals("400", early.errorCode);

        Dart.call(engine, "flutter_cat", "init", Dart.map("appId", 10)).await();
        // A business code of 0 with network code 502 makes the log line report code=502 along with
        // the byte counts and the time.
        Dart.call(engine, "flutter_cat", "catWithInfo", Dart.map("url", "api/v1/order", "businessCode", 0,
                "networkCode", 502, "tunnel", 0, "requestBytes", 10, "responseBytes", 20, "respTime", 35)).await();
        assertTrue(logged("monitor", " order net=0 tunnel=0 code=502 up=10 down=20 ms=35"));

        Dart.call(engine, "flutter_cat", "codeLog", Dart.map("message", "首页加载完成", "tag", "home")).await();
        // Code logs take the form: level letter, FlutterCatPlugin, the tag in brackets, then the
        // message.
        assertTrue(logged("codelog", "I FlutterCatPlugin [home] 首页加载完成"));
    }

    @Test
    public void monitorReportsLogsAndCustomData() throws Exception {
        Dart.call(engine, "flutter_monitor", "reportError", Dart.map("errorDict", Dart.map("page", "home"))).await();
        // The values mix an integer and a double; the logged line shows 120.0, so all values are
        // turned into doubles.
        Dart.call(engine, "flutter_monitor", "reportCustomData", Dart.map("appId", "12",
                "tagMap", Dart.map("page", "home"), "valueMap", Dart.map("load_ms", Arrays.asList(120, 80.5)))).await();

        // reportError logs the error map at level E under the codelog tag.
        assertTrue(logged("codelog", "E MonitorReporter {page=home}"));
        assertTrue(logged("monitor", "values={load_ms=[120.0, 80.5]} tags={page=home}"));
    }

    @Test
    public void dddLoadsABundleFromTheServerAndReportsAMissingOne() throws Exception {
        // Mode 1 loads from the server. The reply gives status, version and tags, plus a localPath
        // to the bundle written on the device.
        Map<?, ?> bundle = (Map<?, ?>) Dart.call(engine, "mtf_ddd", "loadBundle",
                Dart.map("busId", "kmm", "bundleName", "home_config", "mode", 1)).await().value;
        assertEquals("success", bundle.get("status"));
        assertEquals("3", bundle.get("version"));
        assertEquals(Arrays.asList("home"), bundle.get("tags"));
        String content = new String(Files.readAllBytes(new File((String) bundle.get("localPath")).toPath()), StandardCharsets.UTF_8);
        assertTrue(content.contains("春季会员日"));

        // An unknown bundle name doesn't fail the call: the reply's status is failed, with an
        // error text naming the bundle.
        Map<?, ?> missing = (Map<?, ?>) Dart.call(engine, "mtf_ddd", "loadBundle",
                Dart.map("busId", "kmm", "bundleName", "none", "mode", 0)).await().value;
        assertEquals("failed", missing.get("status"));
        assertEquals("资源不存在：none", missing.get("error"));
    }

    @Test
    public void yodaVerificationAnswersTheCallerWithItsOutcome() {
        // The reply is kept but not awaited yet, because the outcome comes only after the dialog
        // in the host activity is confirmed.
        Dart.Reply reply = Dart.call(engine, "flutter_yoda", "showYodaView", Dart.map("requestCode", "rc-77"));
        // Verification starts HostFragmentActivity from the application context, so the intent is
        // read from the app's shadow, not the page's.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HostFragmentActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric doesn't start the intent by itself, so the host is built from it here to
        // show its dialog.
        HostFragmentActivity host = Robolectric.buildActivity(HostFragmentActivity.class, started).setup().get();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Confirming the dialog completes the original call with result 0 and the message 成功; the
        // host finishes afterwards.
        Map<?, ?> outcome = (Map<?, ?>) reply.await().value;
        assertEquals(0, outcome.get("result"));
        assertEquals("成功", outcome.get("message"));
        assertTrue(host.isFinishing());
    }
}
