/*
 * Exercises frame-rate monitoring and traffic tracking under Robolectric. The traffic tests push
 * fake requests through a tracker from TrafficTrackerFactory, writing to and reading from
 * in-memory streams. They collect the resulting RequestRecord objects and TrafficStat reports
 * through listeners that setUp adds to the TrafficManager singleton and tearDown removes. Each
 * record is matched to its request by the identity of the RequestExtra it was given. The frame
 * test steps the main looper 16 ms at a time and checks that frames stop reaching a listener once
 * the only activity is stopped.
 */
package com.meituan.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.dianping.kmm.TestSupport;
import com.meituan.crashreporter.CrashTestSupport;
import com.meituan.metrics.config.MetricsConfig;
import com.meituan.metrics.traffic.RequestRecord;
import com.meituan.metrics.traffic.ResponseListener;
import com.meituan.metrics.traffic.StatsListener;
import com.meituan.metrics.traffic.TrafficManager;
import com.meituan.metrics.traffic.TrafficStat;
import com.meituan.metrics.traffic.TrafficTracker;
import com.meituan.metrics.traffic.TrafficTrackerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Job 3: frame rate and traffic. */
@RunWith(RobolectricTestRunner.class)
public class MetricsTest {

    private Application app;
    /**
     * Copy-on-write lists, because the test thread polls them while the listeners may add to them
     * from other threads.
     */
    private final List<RequestRecord> responses = new CopyOnWriteArrayList<>();
    private final List<List<TrafficStat>> reports = new CopyOnWriteArrayList<>();
    /**
     * Held in fields so tearDown removes the very same instances. A second responses::add need not
     * be the same object and could remove nothing.
     */
    private final ResponseListener responseListener = responses::add;
    private final StatsListener statsListener = reports::add;
    /**
     * Read in setUp so tearDown can hand the same config object back to MetricsManager.init.
     */
    private MetricsConfig appConfig;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The application returned here is kept for the test that passes it along with its own URL
        // patterns.
        app = CrashTestSupport.consentGiven();
        appConfig = MetricsManager.getInstance().getConfig();
        TrafficManager.getInstance().getResponseListeners().add(responseListener);
        TrafficManager.getInstance().getStatsListeners().add(statsListener);
    }

    @After
    public void tearDown() {
        TrafficManager.getInstance().getResponseListeners().remove(responseListener);
        TrafficManager.getInstance().getStatsListeners().remove(statsListener);
        // The next test then starts from the config read in setUp, whatever a test passed in
        // meanwhile.
        MetricsManager.getInstance().init(appConfig);
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, then fails with "timed out". It only
     * sleeps and never runs the main looper, so it can only see work done on other threads.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets the display show this many frames (one every 16 ms). */
    private static void display(int frames) {
        for (int i = 0; i < frames; i++) {
            // Each step advances the paused main looper by 16 ms, so display(10) moves it on 160
            // ms in all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Runs a request with an extra through a tracker and returns its record once it is over. */
    private RequestRecord request(String url, String contentType, int sent, int received) throws Exception {
        TrafficTracker tracker = TrafficTrackerFactory.newTracker(url, TrafficManager.getInstance());
        RequestRecord.RequestExtra extra = new RequestRecord.RequestExtra();
        // With the extra enabled, the record keeps the response body, whose length the second test
        // checks against the received size.
        extra.enabled = true;
        tracker.setExtra(extra);
        tracker.onRequest(url, Collections.<String, List<String>>emptyMap());
        OutputStream out = tracker.wrapOutputStream(new ByteArrayOutputStream());
        // The tracker counts the bytes written through the wrapped stream as the request size.
        // Closing the stream ends the request body.
        out.write(new byte[sent]);
        out.close();
        tracker.onResponse(200, "OK", Collections.singletonMap("Content-Type", Collections.singletonList(contentType)));
        InputStream in = tracker.wrapInputStream(new ByteArrayInputStream(new byte[received]));
        byte[] buffer = new byte[64];
        // Reads until the wrapped stream reports the end, so every received byte passes through
        // the tracker's counting.
        while (in.read(buffer) > 0) {
            // read the whole body
        }
        in.close();
        // Records arrive through the listener, not from the tracker, so the wait is for the record
        // whose extra is this very object. Comparing by identity keeps other requests' records
        // from matching.
        until(() -> responses.stream().anyMatch(r -> r.extra == extra));
        return responses.stream().filter(r -> r.extra == extra).findFirst().get();
    }

    @Test
    public void framesReachListenersOnlyWhileTheAppIsInTheForeground() {
        AtomicInteger frames = new AtomicInteger();
        // Counts frame callbacks. The timestamps are not looked at.
        FrameRateMonitor.FrameListener listener = frameTimeNanos -> frames.incrementAndGet();
        FrameRateMonitor.getInstance().addListener(listener);

        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        display(10);
        // With the activity resumed, the monitor reports the app in the foreground, and ten 16 ms
        // steps must give at least ten frames.
        assertTrue(FrameRateMonitor.getInstance().isForeground());
        assertTrue(frames.get() >= 10);

        page.pause().stop();
        // Two frames let the move to the background settle before the baseline is taken. Ten more
        // frames must then add nothing.
        display(2);
        int inBackground = frames.get();
        display(10);
        assertEquals(inBackground, frames.get());
        FrameRateMonitor.getInstance().removeListener(listener);
    }

    @Test
    public void requestsAreRecordedCountedAndTotalledPerUrlLargestFirst() throws Exception {
        RequestRecord record = request("http://10.0.0.1/metrics/job3/list?page=1", "application/json", 100, 300);
        request("http://10.0.0.1/metrics/job3/list?page=2", "application/json", 50, 50);
        request("http://10.0.0.1/metrics/job3/detail", "image/png", 10, 990);

        assertEquals(100, record.requestBytes);
        assertEquals(300, record.responseBytes);
        // With the config in force here, this URL gets type 3, the same value an unmatched URL
        // gets in the pattern test.
        assertEquals(3, record.trafficType);
        assertEquals(200, record.statusCode);
        assertEquals(300, record.extra.body.length);

        // The totals arrive in a report after this call, so the latest report is polled until both
        // job3 URLs appear in it.
        TrafficManager.getInstance().scheduleCleanup();
        until(() -> !reports.isEmpty() && totals(reports.get(reports.size() - 1)).size() == 2);
        List<String> totals = totals(reports.get(reports.size() - 1));
        // Totals add sent and received bytes per URL without its query. detail is 10 + 990 = 1000,
        // and the two list pages merge as 100 + 300 + 50 + 50 = 500, so detail comes first.
        assertEquals("http://10.0.0.1/metrics/job3/detail 1000", totals.get(0));
        assertEquals("http://10.0.0.1/metrics/job3/list 500", totals.get(1));
    }

    private static List<String> totals(List<TrafficStat> stats) {
        List<String> mine = new ArrayList<>();
        for (TrafficStat stat : stats) {
            // Keeps only this test's URLs, since a report may carry other traffic, and keeps them
            // in the report's order.
            if (stat.getUrl().contains("/metrics/job3/")) {
                mine.add(stat.getUrl() + " " + stat.getTotal());
            }
        }
        return mine;
    }

    @Test
    public void urlsAreTypedByTheConfiguredPatterns() throws Exception {
        // The anonymous subclass supplies three regexes: h5 hosts for the web pattern, /rest/saas/
        // paths for the primary one, and h5 or cdn hosts for the secondary one.
        com.meituan.metrics.b.a().a(app, new com.meituan.metrics.config.a() {
            @Override
            public String getWebUrlPattern() {
                return "https://h5\\..*";
            }

            @Override
            public String getPrimaryUrlPattern() {
                return ".*/rest/saas/.*";
            }

            @Override
            public String getSecondaryUrlPattern() {
                return "https://(h5|cdn)\\..*";
            }
        });

        // The same h5 host gets 1 with an HTML content type but 2 with JSON, so the content type
        // takes part in the choice, not just the URL.
        assertEquals(1, request("https://h5.example/page/index", "text/html; charset=utf-8", 0, 10).trafficType);
        assertEquals(2, request("https://h5.example/data.json", "application/json", 0, 10).trafficType);
        // A /rest/saas/ path gets 0, a cdn image 2, and a host that no pattern matches gets 3.
        assertEquals(0, request("https://api.example/rest/saas/member", "application/json", 0, 10).trafficType);
        assertEquals(2, request("https://cdn.example/logo.png", "image/png", 0, 10).trafficType);
        assertEquals(3, request("https://other.example/x", "text/html", 0, 10).trafficType);
    }

    @Test
    public void responseReadByteByByteIsCountedExactlyAndEndsOnCompletion() throws Exception {
        String url = "http://10.0.0.1/metrics/complete";
        TrafficTracker tracker = TrafficTrackerFactory.newTracker(url, TrafficManager.getInstance());
        RequestRecord.RequestExtra extra = new RequestRecord.RequestExtra();
        // Here the extra is left disabled and no request body is written. The request ends through
        // onComplete below.
        tracker.setExtra(extra);
        tracker.onRequest(url, Collections.<String, List<String>>emptyMap());
        tracker.onResponse(200, "OK", Collections.<String, List<String>>emptyMap());
        InputStream in = tracker.wrapInputStream(new ByteArrayInputStream(new byte[42]));
        // One byte per read until -1, so each of the 42 bytes must be counted exactly once.
        while (in.read() >= 0) {
            // read to the end, one byte at a time
        }

        tracker.onComplete();

        until(() -> responses.stream().anyMatch(r -> r.extra == extra));
        RequestRecord record = responses.stream().filter(r -> r.extra == extra).findFirst().get();
        assertEquals(42, record.responseBytes);
        assertNotNull(record.extra);
        // The end time of the completed request may not come before its start.
        assertTrue(record.endTime >= record.startTime);
    }
}
