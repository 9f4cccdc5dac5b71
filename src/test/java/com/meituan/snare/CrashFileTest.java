/*
 * Checks crash handling under Robolectric. An uncaught exception writes one tombstone file and is
 * passed on to the handler that was installed before. A finalizer-watchdog timeout is dropped. A
 * pending file is uploaded and removed. A page dump records the current activity's views and its
 * lifecycle steps. setUp waits for Snare, empties the crash directory and swaps the handler's
 * saved previous handler for a recorder through reflection, and tearDown puts the saved one back.
 */
package com.meituan.snare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dianping.kmm.TestSupport;
import com.meituan.crashreporter.CrashTestSupport;
import com.sankuai.common.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeoutException;

/** Job 2: the crash file on an uncaught exception, its upload, and the page dump. */
@RunWith(RobolectricTestRunner.class)
public class CrashFileTest {

    /**
     * Every throwable the recorder was handed, in order, compared by the tests with what should
     * have been passed on.
     */
    private final List<Throwable> handedOn = new ArrayList<>();
    private Field previousField;
    private Object previous;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        CrashTestSupport.consentGiven();
        // Waits up to about five seconds for Snare to finish setting up after consent, then fails
        // if it has not.
        for (int i = 0; i < 500 && !Snare.getInstance().initialized; i++) {
            Thread.sleep(10);
        }
        assertTrue("snare set up at the app's start", Snare.getInstance().initialized);
        // Leftover files from earlier tests are deleted so each test counts files from zero.
        for (File file : CrashFileManager.getInstance().getCrashFiles()) {
            file.delete();
        }
        // the handler that was installed before the crash handler records what it is handed
        previousField = CrashHandler.class.getDeclaredField("defaultHandler");
        previousField.setAccessible(true);
        previous = previousField.get(CrashHandler.getInstance());
        // The private defaultHandler field now points at the recorder, so crashes handed on end up
        // in handedOn.
        previousField.set(CrashHandler.getInstance(), (Thread.UncaughtExceptionHandler) (t, e) -> handedOn.add(e));
        // These static flags outlive a test. Since a second crash writes no file, an earlier
        // test's crash could otherwise keep this test's first one from being written.
        CrashHandler.firstCrash.set(true);
        CrashHandler.writeComplete = false;
    }

    @After
    public void tearDown() throws Exception {
        previousField.set(CrashHandler.getInstance(), previous);
    }

    private static File[] crashFiles() {
        return CrashFileManager.getInstance().getCrashFiles();
    }

    @Test
    public void uncaughtExceptionWritesOneTombstoneThenHandsOnToThePreviousHandler() {
        IllegalStateException boom = new IllegalStateException("order sync broke");
        // as the runtime calls the installed handler for a thread that dies
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("sync-worker"), boom);

        File[] files = crashFiles();
        assertEquals(1, files.length);
        // The name must start with the app version 3.58.4 and end with _Java-crash.
        assertTrue(files[0].getName(), files[0].getName().matches("3\\.58\\.4_.+_Java-crash"));
        String tombstone = FileUtils.readFile(files[0]);
        // The tombstone opens with a banner line and the exception's toString. Then come titled
        // sections, each title on its own line with its value on the next.
        assertTrue(tombstone.startsWith("****************Tombstone****************\n"
                + "java.lang.IllegalStateException: order sync broke\n"));
        assertTrue(tombstone.contains("\nCrash type\njava\n"));
        assertTrue(tombstone.contains("\nThread name\nsync-worker\n"));
        assertTrue(tombstone.contains("\nApp version\n3.58.4\n"));
        assertTrue(tombstone.contains("\nMain thread\n"));
        assertEquals(Arrays.asList((Throwable) boom), handedOn);

        // a second crashing thread writes no second file but is handed on as well
        RuntimeException second = new RuntimeException("second");
        // Called directly on the handler. Only the first crash is written, yet each one is handed
        // on in order.
        CrashHandler.getInstance().uncaughtException(new Thread("other"), second);
        assertEquals(1, crashFiles().length);
        assertEquals(Arrays.asList(boom, second), handedOn);
    }

    @Test
    public void finalizerWatchdogTimeoutIsNeitherWrittenNorHandedOn() {
        // A TimeoutException on a thread named FinalizerWatchdogDaemon must leave no file and
        // reach no previous handler.
        CrashHandler.getInstance().uncaughtException(new Thread("FinalizerWatchdogDaemon"), new TimeoutException("finalize"));

        assertEquals(0, crashFiles().length);
        assertTrue(handedOn.isEmpty());
    }

    @Test
    public void pendingCrashFileIsUploadedThroughTheFileUploaderAndDeleted() throws Exception {
        CrashHandler.getInstance().uncaughtException(new Thread("sync-worker"), new IllegalStateException("boom"));
        // The only file, since setUp emptied the directory.
        File tombstone = crashFiles()[0];

        // the uploader's step once the memory is short and Wi-Fi is up
        Method upload = CrashReportUploader.class.getDeclaredMethod("uploadCrashFile");
        upload.setAccessible(true);
        upload.invoke(CrashReportUploader.getInstance());

        // After upload the tombstone is gone, a .zip with the same path plus the suffix remains,
        // and the result file reads success.
        assertFalse(tombstone.exists());
        assertTrue(new File(tombstone.getPath() + ".zip").isFile());
        assertEquals("success", FileUtils.readFile(new File(CrashFileManager.getInstance().getUploadResultPath())));
    }

    @Test
    public void pageDumpHoldsTheCurrentPagesViewsAndBreadcrumb() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        TextView title = new TextView(activity);
        title.setText("收银台");
        activity.setContentView(title);

        PageWatchDog.getInstance().scheduleDump();

        File page = new File(CrashFileManager.getInstance().getPageFilePath(null));
        // A missing file has length 0, so deleting it first makes the loop below wait until the
        // dump is written again.
        page.delete();
        for (int i = 0; i < 500 && page.length() == 0; i++) {
            Thread.sleep(10);
        }
        String dump = PageWatchDog.getInstance().readPage(page.getName());
        // The dump starts with the activity's class name, lists the TextView with its text in
        // quotes, and ends with one breadcrumb line per lifecycle step, create then resume.
        assertTrue(dump, dump.startsWith("android.app.Activity\n"));
        assertTrue(dump, dump.contains("TextView \"收银台\""));
        assertTrue(dump, dump.endsWith("create android.app.Activity\nresume android.app.Activity\n"));
        // Pauses and stops the activity so it is not left resumed after the test.
        controller.pause().stop();
    }
}
