/*
 * Drives the app-update flow under Robolectric. Each test seeds the backend replacement's
 * "appUpdate" state with one channel's latest release, then either opens the main Flutter activity
 * or calls the container channel's "update" method. It then inspects the dialogs, toasts,
 * notifications and recorded requests that follow. setUp resets the server and signs in before
 * every test, so each one starts from a fresh backend with a stored user and shop 1001.
 * shownDialog waits on the main looper until the newest dialog is showing, and that wait is how
 * the tests keep pace with the asynchronous update check.
 */
package com.dianping.kmm.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dianping.kmm.KmmMainFlutterActivity;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.base.AppResources;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.BackendServer;

/** App update: the check of the home page and of the settings page, its dialogs and the download. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * Returned by TestSupport.reset in setUp. release writes versions into its state() JSON, and
     * the tests check its recorded requests afterwards.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Sign-in happens before any activity is built, so the check started by the home page runs
        // for a signed-in user with shop 1001 chosen.
        Dart.signIn("owner01", 1001);
    }

    /** The update service's latest version of a channel. */
    private void release(String channel, int versionCode, String versionName, String changeLog, int forceUpdate) {
        // Replaces the channel's entry under appUpdate, so a second call for the same channel
        // swaps the version served, as the last test does. With forceUpdate 1 the first test finds
        // the negative button hidden; with 0 it stays visible.
        JsonObject version = new JsonObject();
        version.addProperty("versionCode", versionCode);
        version.addProperty("versionName", versionName);
        version.addProperty("changeLog", changeLog);
        version.addProperty("forceUpdate", forceUpdate);
        server.state().getAsJsonObject("appUpdate").add(channel, version);
    }

    private KmmMainFlutterActivity home() {
        // setup() drives create, start and resume, so the home page's update check is already
        // under way when this returns.
        return Robolectric.buildActivity(KmmMainFlutterActivity.class).setup().get();
    }

    private static Dialog shownDialog() {
        // A latest dialog can exist before it is shown, so the wait also requires isShowing.
        Dart.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void homePageOffersTheNewerVersionAndItsDownloadEndsAtTheNonOfficialBuildNotice() throws Exception {
        release("default", 2, "1.1.0", "新增预约提醒", 1);
        home();

        Dialog upgrade = shownDialog();
        // The content is the version name and the change log joined by a blank line, both taken
        // from release.
        assertEquals("发现新版本：1.1.0\n\n新增预约提醒", text(upgrade, AppResources.IdRes.alert_content));
        // With forceUpdate 1 the put-off button is gone, leaving only the upgrade button.
        assertEquals(View.GONE, upgrade.findViewById(AppResources.IdRes.negative_btn).getVisibility());
        assertEquals("立即升级", text(upgrade, AppResources.IdRes.positive_btn));
        upgrade.findViewById(AppResources.IdRes.positive_btn).performClick();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());

        // one main-thread task at a time, so that each progress step of the notification is seen
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Stays -1 if no notification is ever seen. Each pass keeps only the value of the last
        // notification read.
        int progress = -1;
        // Stops once an AlertDialog becomes the latest dialog, which is the notice the download
        // ends with, or after five seconds.
        for (long end = System.currentTimeMillis() + 5000; !(ShadowDialog.getLatestDialog() instanceof AlertDialog)
                && System.currentTimeMillis() < end; ) {
            // An idle looper means the download is still working off the main thread, so the test
            // sleeps rather than spinning.
            if (ShadowLooper.shadowMainLooper().isIdle()) {
                Thread.sleep(5);
            } else {
                ShadowLooper.shadowMainLooper().runOneTask();
            }
            for (Notification notification : notifications.getAllNotifications()) {
                progress = notification.extras.getInt(Notification.EXTRA_PROGRESS);
            }
        }
        // The last progress read before the notification went away must have reached 100.
        assertEquals(100, progress);
        // The progress notification is removed once the download has ended.
        assertTrue(notifications.getAllNotifications().isEmpty());
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(notice).getMessage().toString().contains("非官方版本"));
        // The package was requested for the released versionCode 2.
        assertEquals("2", server.lastRequest("appupdate/apk").query.get("versionCode"));
        // Exactly two dialogs were shown: the upgrade offer and the notice.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        File packages = new File(app.getFilesDir(), "uptodate");
        // Nothing is left under files/uptodate; a missing directory counts as zero files.
        assertEquals(0, packages.isDirectory() ? packages.list().length : 0);
    }

    @Test
    public void withoutNewerVersionTheHomeCheckStaysQuietAndTheSettingsCheckSaysSo() throws Exception {
        // Only the huawei channel has a release. The checks below ask for the default channel with
        // versionCode 1, so they find nothing newer.
        release("huawei", 5, "2.0.0", "渠道版本", 0);
        KmmMainFlutterActivity home = home();
        // The settings check goes through the container channel's update method, unlike the home
        // check that home() starts.
        Dart.call(home.getFlutterEngine(), "kmm_flutter_plugin_container", "update", null).await();

        Dialog latest = shownDialog();
        assertEquals("当前已是最新版本", text(latest, AppResources.IdRes.alert_content));
        // Two checks are expected: one from opening the home page and one from the update call.
        Dart.until(() -> server.requests().stream().filter(r -> r.path.equals("appupdate/check")).count() == 2);
        for (BackendServer.Recorded check : server.requests()) {
            if (check.path.equals("appupdate/check")) {
                assertEquals("default", check.query.get("channel"));
                assertEquals("1", check.query.get("versionCode"));
            }
        }
        // Idling, waiting and idling again gives a late background answer the chance to post a
        // dialog, so the count below would catch a second one from the home check.
        ShadowLooper.idleMainLooper();
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        // Only the settings check showed a dialog; the home check stayed silent.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aStoredPackageOfTheRebuiltAppIsDroppedAndItsVersionOfferedForDownload() throws Exception {
        release("default", 2, "1.1.0", "新增预约提醒", 0);
        // An empty file named for versionCode 2 under files/uptodate, which the check is expected
        // to delete rather than use.
        File stored = new File(app.getFilesDir(), "uptodate/kemanman_platform_update-2.apk");
        stored.getParentFile().mkdirs();
        assertTrue(stored.createNewFile());
        home();

        Dialog upgrade = shownDialog();
        assertEquals("发现新版本：1.1.0\n\n新增预约提醒", text(upgrade, AppResources.IdRes.alert_content));
        // The notice is the first dialog shown, ahead of the upgrade offer.
        AlertDialog notice = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertTrue(shadowOf(notice).getMessage().toString().contains("非官方版本"));
        assertFalse(stored.exists());
        // No activity was started for the stored file.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anOptionalUpdateCanBePutOff() {
        release("default", 2, "1.1.0", "新增预约提醒", 0);
        home();

        Dialog upgrade = shownDialog();
        assertEquals(View.VISIBLE, upgrade.findViewById(AppResources.IdRes.negative_btn).getVisibility());
        // With forceUpdate 0 the negative button is visible, and clicking it closes the dialog.
        upgrade.findViewById(AppResources.IdRes.negative_btn).performClick();

        assertFalse(upgrade.isShowing());
        // No package was requested after the update was put off.
        assertNull(server.lastRequest("appupdate/apk"));
    }

    @Test
    public void aPackageNoLongerServedEndsInTheDownloadFailure() {
        release("default", 2, "1.1.0", "新增预约提醒", 0);
        home();
        Dialog upgrade = shownDialog();
        // After the offer for version 2 is already showing, the served release moves to 3. The
        // click below therefore asks for version 2, and the test expects that download to fail.
        release("default", 3, "1.2.0", "修复问题", 0);

        upgrade.findViewById(AppResources.IdRes.positive_btn).performClick();

        Dart.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // No notice follows the failure, so the upgrade dialog remains the only one shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
