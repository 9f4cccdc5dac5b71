/*
 * Drives the mine tab of MainActivity under Robolectric against the BackendServer fixture. Each
 * test opens the tabs through MainTabsTest.openTabs, waits for the startup update check to be
 * answered, switches to tab 4 and then clicks the tab's views. The release helper edits the
 * server's appUpdate state so that a later check sees a newer version. offered waits for the
 * AlertDialog that the check's answer brings, and md5 hashes the package the download points at so
 * it can be compared with the checksum the update agent kept. setUp gives each test a fresh server
 * and clears the toast throttle.
 */
package com.dianping.kmm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.activities.KmmDebugActivity;
import com.dianping.kmm.activities.MainActivity;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.fragment.main.MineFragment;
import com.dianping.update.DownLoadService;
import com.dianping.update.core.Config;
import com.dianping.update.core.UpdateAgent;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;

import server.BackendServer;

/** The mine tab (MainActivity as the shop choice opens it): role, version check through the update service, logout and the debug entry. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private Application app;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // TestSupport.reset returns the fixture server; release and accountByLogin later edit its
        // state in place.
        server = TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Zeroing the static lastShowTime lets the next toast show even if an earlier test showed
        // one moments ago; the up-to-date toast in the second test depends on this.
        java.lang.reflect.Field last = ToastUtils.class.getDeclaredField("lastShowTime");
        last.setAccessible(true);
        last.set(null, 0L);
        // sendBroadcastSync delivers the privacy-agree broadcast to its receivers before
        // returning, so no looper idle is needed afterwards.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("PRIVACY_AGREE"));
    }

    /** The mine tab of the tabs the shop choice opens, once the overview's own update check is answered. */
    private MineFragment mineTab(String login) throws Exception {
        // Opening the tabs starts an update check of its own. The helper waits until the server
        // has seen an appupdate/check request and lets that answer land, so tests can publish
        // versions or count requests without that first check interfering.
        MainActivity tabs = MainTabsTest.openTabs(server, login, 0);
        TestSupport.until(() -> server.lastRequest("appupdate/check") != null);
        updateCheckAnswered();
        // Clicking layout_tab4 and idling the main looper makes the fragment that getFragment(4)
        // then returns show up.
        tabs.findViewById(R.id.layout_tab4).performClick();
        ShadowLooper.idleMainLooper();
        return (MineFragment) tabs.getFragment(4);
    }

    /** Lets update checks under way deliver their answer. */
    static void updateCheckAnswered() throws InterruptedException {
        // Joins each thread named uptodate-check for at most 5 seconds, so its answer has been
        // posted to the main looper, and the final idle runs it. When no such thread exists, only
        // the idle runs.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("uptodate-check".equals(t.getName())) {
                t.join(5000);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Publishes a non-forced release as the server's default appUpdate entry. Only checks made
     * after this call see it, which is why tests call it after mineTab.
     */
    private void release(int versionCode, String versionName, String changeLog) {
        JsonObject version = new JsonObject();
        version.addProperty("versionCode", versionCode);
        version.addProperty("versionName", versionName);
        version.addProperty("changeLog", changeLog);
        version.addProperty("forceUpdate", 0);
        server.state().getAsJsonObject("appUpdate").add("default", version);
    }

    private static String text(MineFragment mine, int id) {
        return ((TextView) mine.getView().findViewById(id)).getText().toString();
    }

    /**
     * Polls until the newest dialog is a showing AlertDialog, because the offer appears once the
     * check's answer arrives rather than during the click itself.
     */
    private static AlertDialog offered() {
        TestSupport.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsTheRoleAndANewerVersionWhoseAcceptedDownloadIsChecked() throws Exception {
        MineFragment mine = mineTab("owner01");
        // The release is published after the tab's startup check, so new_hint is still GONE below,
        // and the click is what finds version 2 and turns the hint visible.
        release(2, "1.1.0", "新增会员标签");
        assertEquals("张店长", text(mine, R.id.name));
        assertEquals("店主", text(mine, R.id.type));
        assertEquals("1.0.0", text(mine, R.id.cur_num));
        assertEquals(View.GONE, mine.getView().findViewById(R.id.new_hint).getVisibility());

        mine.getView().findViewById(R.id.check_newversion).performClick();
        AlertDialog offer = offered();
        assertEquals("发现新版本：1.1.0", shadowOf(offer).getTitle().toString());
        assertEquals("新增会员标签", shadowOf(offer).getMessage().toString());
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.new_hint).getVisibility());
        // The check request carries the installed versionCode as the query value 1.
        assertEquals("1", server.lastRequest("appupdate/check").query.get("versionCode"));

        // Accepting the offer starts DownLoadService, not an activity, with the download action
        // and type 0 as extras.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
        assertEquals("com.dianping.app.SystemUpgradeService.DOWNLOAD", download.getStringExtra("action"));
        assertEquals(0, download.getIntExtra("type", -1));
        // the package the service downloads is the one the check's checksum is of
        Config.AppInfo offered = UpdateAgent.getInstance().getUpdateConfig().getAppInfo();
        assertEquals(2, offered.versionCode);
        assertEquals(md5(download.getStringExtra("url")), offered.checksum);
    }

    @Test
    public void upToDateSaysSoAndAKnownNewerVersionIsOfferedWithoutAnotherCheck() throws Exception {
        // The first click checks while no release is published, so the answer is the up-to-date
        // toast, read through ShopChooseTest.toastText from the app's custom toast view.
        MineFragment mine = mineTab("owner01");
        mine.getView().findViewById(R.id.check_newversion).performClick();
        TestSupport.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("当前已是最新版本", ShopChooseTest.toastText());

        release(3, "1.2.0", "预约提醒");
        mine.getView().findViewById(R.id.check_newversion).performClick();
        offered().dismiss();

        // Reopening the tab runs mineTab's startup check, which now sees version 3. The request
        // count is taken after that check, so the equal count below shows the click offered the
        // known version without asking the server again.
        MineFragment again = mineTab("owner01");
        int checks = server.requests().size();
        assertEquals(View.VISIBLE, again.getView().findViewById(R.id.new_hint).getVisibility());
        again.getView().findViewById(R.id.check_newversion).performClick();
        assertEquals("发现新版本：1.2.0", shadowOf(offered()).getTitle().toString());
        assertEquals(checks, server.requests().size());
    }

    @Test
    public void roleFallsBackToTheAccountType() throws Exception {
        // With roleName empty, the type line falls back to userAccountType: first the label for an
        // account without a type, then, after type 1 is set, a different label.
        server.accountByLogin("staff01").addProperty("roleName", "");
        assertEquals("普通账号", text(mineTab("staff01"), R.id.type));
        server.accountByLogin("staff01").addProperty("userAccountType", 1);
        assertEquals("管理员", text(mineTab("staff01"), R.id.type));
    }

    @Test
    public void logoutAsksThenSignsOutToTheOldLogin() throws Exception {
        MineFragment mine = mineTab("owner01");
        mine.getView().findViewById(R.id.btn_logout).performClick();
        // The confirmation's message and buttons are located by text in the window's decor view,
        // not through AlertDialog accessors.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录吗？", ((TextView) ShopChooseTest.findButton(dialog.getWindow().getDecorView(),
                "确定退出登录吗？")).getText().toString());
        ShopChooseTest.findButton(dialog.getWindow().getDecorView(), "确定").performClick();

        assertFalse(dialog.isShowing());
        assertFalse(UserLoginHelp.getInstance().isLogin());
        assertEquals("kmm://login", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void fiveQuickTapsOnTheNameOpenTheDebugPanel() throws Exception {
        MineFragment mine = mineTab("owner01");
        View name = mine.getView().findViewById(R.id.name);
        // The clicks come back to back with no time passing, so they count as quick; four start
        // nothing, and the fifth opens KmmDebugActivity.
        for (int i = 0; i < 4; i++) {
            name.performClick();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        name.performClick();
        assertEquals(KmmDebugActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** MD5 of the package at the update service's link, fetched as the app's HTTP stacks reach it. */
    private String md5(String link) throws Exception {
        // The link is resolved against the fixture server's base url and read whole into memory
        // before hashing.
        try (InputStream in = new URL(server.url() + link).openStream()) {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(in.readAllBytes())) {
                // Each byte becomes two lowercase hex digits, for example 0x0a as 0a, so the
                // result compares as text with the checksum.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
    }
}
