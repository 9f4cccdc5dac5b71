/*
 * Tests two log-report pieces. The first test registers `BabelConfigManager`, pushes JSON under
 * the `babel-config` key through `Horn`, and reads back paths, categories, merge intervals and the
 * host list. It then pushes text that is not JSON and checks that every lookup returns its
 * default. The second test shows that `TimeoutWatchDog` hands its callback a `Throwable` once the
 * delay passes, and that `cancel()` stops that call.
 */
package com.meituan.android.common.kitefly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.android.common.horn.Horn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The log-report pieces: the remote configuration and the timeout watch. */
@RunWith(RobolectricTestRunner.class)
public class KiteflyTest {

    @Test
    public void pushedCategoriesNameThePathOfATypeAndBadConfigFallsBackToTheDefaults() {
        BabelConfigManager manager = BabelConfigManager.getInstance();
        // The manager is registered before the first push, so the assertions below read what the
        // pushes delivered.
        manager.register();

        Horn.put("babel-config", "{\"category_list\":[{\"type\":\"crash,anr\",\"path\":\"fe_crash\",\"category\":\"crash\"}],"
                + "\"rt_merge_interval\":500,\"host_level_4_category_list\":[\"api.example\"]}");
        // The entry's type `crash,anr` lists two types, so `anr` resolves to that entry's path
        // `fe_crash`, just as `crash` does.
        assertEquals("fe_crash", manager.getPathForType("anr"));
        assertEquals("crash", manager.getCategoryForType("crash"));
        // No entry names `pv`, so it falls back to the default path.
        assertEquals("met_babel_android", manager.getPathForType("pv"));
        assertEquals(500, manager.getRtMergeInterval());
        assertEquals("api.example", manager.getHostLevel4CategoryList().get(0));

        Horn.put("babel-config", "not json");
        assertEquals("met_babel_android", manager.getPathForType("anr"));
        // The earlier 500 does not survive: after the bad push, both intervals are back at 1000
        // and 2000.
        assertEquals(1000, manager.getRtMergeInterval());
        assertEquals(2000, manager.getNrtMergeInterval());
    }

    @Test
    public void watchTellsItsCallbackOnTimeoutUnlessCancelled() throws Exception {
        CountDownLatch timedOut = new CountDownLatch(1);
        AtomicReference<Throwable> timeout = new AtomicReference<>();
        // A delay of 0 makes the timeout due at once, and the latch lets the test wait for the
        // callback's thread.
        new TimeoutWatchDog("upload", 0, t -> {
            timeout.set(t);
            timedOut.countDown();
        });
        assertTrue(timedOut.await(5, TimeUnit.SECONDS));
        assertTrue(timeout.get().getMessage().startsWith("timeout(upload): "));

        CountDownLatch cancelledCall = new CountDownLatch(1);
        new TimeoutWatchDog("report", 200, t -> cancelledCall.countDown()).cancel();
        // Waiting 500 ms, well past the 200 ms delay, shows that the cancelled watch never called
        // back.
        assertTrue(!cancelledCall.await(500, TimeUnit.MILLISECONDS));
    }
}
