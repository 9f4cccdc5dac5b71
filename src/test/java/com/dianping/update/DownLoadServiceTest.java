/*
 * Drives DownLoadService with intents that name an action, then does the download provider's part:
 * it writes bytes to the enqueued request's destination, marks the request successful and
 * broadcasts download completion. The service compares the file's MD5 hex with the configured
 * checksum. On a match it starts the package installer and records the version; otherwise it
 * deletes the file and shows a retry notification. Tests wait for the service to stop itself,
 * idling the main looper meanwhile. setUp sends the privacy-agree broadcast, installs the
 * downloads provider package, gives internal storage room and clears the permission helper
 * singleton.
 */
package com.dianping.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.TestSupport;
import com.dianping.permission.PermissionHandlerActivity;
import com.dianping.update.core.Config;
import com.dianping.update.core.UpdateAgent;
import com.dianping.util.PermissionCheckHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** The app-update download: space check, DownloadManager, checksum, notification and install. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {

    /**
     * The service accepts this host as the update host; the refusal test uses a different host.
     */
    private static final String URL = "https://www.static-files.example/sc/kmm-2.apk";
    private static final byte[] APK = "a package of version 2".getBytes(StandardCharsets.UTF_8);

    private Application app;
    private Config.AppInfo appInfo;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("PRIVACY_AGREE"));
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
        // Internal storage gets 100000 total blocks, 30000 of them free and available, which is
        // enough for the service to download there without asking for storage permissions.
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 30000, 30000);
        appInfo = UpdateAgent.getInstance().getUpdateConfig().getAppInfo();
        appInfo.versionCode = 2;
        // The expected checksum is the MD5 of APK, so complete(APK) passes and any other bytes
        // fail.
        appInfo.checksum = md5(APK);
        // Resets the private static singleton by reflection so that permission state from one test
        // does not carry into the next.
        Field helper = PermissionCheckHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /**
     * Runs create, then startCommand with flags 0 and start id 1. The action extra is the fixed
     * prefix joined to a name such as DOWNLOAD or CANCEL.
     */
    private ServiceController<DownLoadService> start(String action, String url) {
        Intent intent = new Intent(app, DownLoadService.class)
                .putExtra("url", url).putExtra("type", 0).putExtra("name", "kmm-2.apk")
                .putExtra("action", "com.dianping.app.SystemUpgradeService." + action);
        return Robolectric.buildService(DownLoadService.class, intent).create().startCommand(0, 1);
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * The test does not know the download id, so it scans ids 0 through 9 and returns the first
     * request found, or null if nothing was enqueued.
     */
    private DownloadManager.Request enqueued() {
        for (long id = 0; id < 10; id++) {
            if (downloads().getRequest(id) != null) {
                return downloads().getRequest(id);
            }
        }
        return null;
    }

    /** Completes the enqueued download with the given bytes, as the download provider would. */
    private File complete(byte[] bytes) throws Exception {
        DownloadManager.Request request = enqueued();
        assertNotNull(request);
        // Writes to the destination the service chose. Its parent folder may not exist yet, so it
        // is created before writing.
        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // The status is set before the broadcast, so the completion receiver sees a finished
        // download.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        return file;
    }

    private static void untilStopped(ServiceController<DownLoadService> service) throws InterruptedException {
        // Allows ten seconds. Each pass idles the main looper so posted work and receivers run,
        // then sleeps 10 ms so work on other threads can move on.
        long end = System.currentTimeMillis() + 10_000;
        while (!shadowOf(service.get()).isStoppedBySelf()) {
            assertTrue("service still running", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The update notifications shown (the foreground service's own one left aside). */
    private List<Notification> updateNotifications() {
        List<Notification> shown = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // Only notifications with a custom content view are kept; any without one are dropped.
            if (n.contentView != null) {
                shown.add(n);
            }
        }
        return shown;
    }

    /** The text and retry button of the update notification, as the notification shade shows them. */
    private String notificationText() {
        List<Notification> shown = updateNotifications();
        assertEquals(1, shown.size());
        // Expects exactly one update notification and inflates its RemoteViews into a throwaway
        // parent so its text and button can be read.
        View view = shown.get(0).contentView.apply(app, new FrameLayout(app));
        String text = ((TextView) view.findViewById(R.id.notificationText)).getText().toString();
        // Adds the " [重试]" suffix when the retry button is visible, so a test can compare a single
        // string.
        return text + (view.findViewById(R.id.button_retry).getVisibility() == View.VISIBLE ? " [重试]" : "");
    }

    @Test
    public void downloadsChecksAndInstallsThePackage() throws Exception {
        ServiceController<DownLoadService> service = start("DOWNLOAD", URL);
        DownloadManager.Request request = enqueued();
        assertEquals(Uri.parse(URL), shadowOf(request).getUri());
        File apk = complete(APK);
        untilStopped(service);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // After the installer starts, version code 2 is stored in the "app_update" preferences and
        // no update notification is left.
        assertEquals(2, app.getSharedPreferences("app_update", Context.MODE_PRIVATE).getInt("versionCode", 0));
        assertTrue(updateNotifications().isEmpty());
    }

    @Test
    public void aPackageFailingItsChecksumIsDeletedAndOffersRetry() throws Exception {
        ServiceController<DownLoadService> service = start("DOWNLOAD", URL);
        // Different bytes give a different MD5, so the file is deleted, no installer starts and
        // the notification offers retry.
        File apk = complete("something else".getBytes(StandardCharsets.UTF_8));
        untilStopped(service);
        assertFalse(apk.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("校验文件失败 [重试]", notificationText());
    }

    @Test
    public void aUrlOffTheUpdateHostIsRefusedAndCancelRemovesTheDownload() throws Exception {
        // The off-host URL stops the service before anything is enqueued; the notification shows
        // the illegal-address text with no retry button.
        ServiceController<DownLoadService> refused = start("DOWNLOAD", "https://elsewhere.example/sc/kmm-2.apk");
        assertTrue(shadowOf(refused.get()).isStoppedBySelf());
        assertEquals(0, downloads().getRequestCount());
        assertEquals("非法下载地址", notificationText());

        ServiceController<DownLoadService> service = start("DOWNLOAD", URL);
        assertEquals(1, downloads().getRequestCount());
        Intent cancel = new Intent(app, DownLoadService.class).putExtra("action", "com.dianping.app.SystemUpgradeService.CANCEL");
        // Sent to the same controller with start id 2; the cancel removes the enqueued request and
        // stops the service.
        service.withIntent(cancel).startCommand(0, 2);
        assertEquals(0, downloads().getRequestCount());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void externalStorageNeedsBothStoragePermissions() throws Exception {
        // Internal storage gets only 100 free blocks and external storage 30000, which moves the
        // download to external storage; with only read permission granted, the service opens the
        // permission activity.
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 100, 100);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 30000, 30000);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ServiceController<DownLoadService> service = start("DOWNLOAD", URL);

        Intent dialog = shadowOf(app).getNextStartedActivity();
        PermissionHandlerActivity handler = Robolectric.buildActivity(PermissionHandlerActivity.class, dialog).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(handler).getLastRequestedPermission();
        // Only the one missing permission is requested. Denying it with -1 (PERMISSION_DENIED)
        // stops the service with no download and puts a settings hint in the notification.
        assertEquals(1, asked.requestedPermissions.length);
        handler.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});

        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(0, downloads().getRequestCount());
        assertTrue(notificationText().startsWith("请在手机的“设置->应用->"));
    }

    /**
     * Writes each digest byte as two lowercase hex digits, masking with 0xff so negative bytes are
     * not sign-extended; the 16-byte digest gives 32 characters.
     */
    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
