/*
 * Tests the old debug panel KmmDebugActivity: its environment buttons, its QR button and the shake
 * that opens it. setUp resets the backend and sends the consent broadcast synchronously, so
 * start-up work finishes within that call. It also clears the PermissionCheckHelper singleton, so
 * permission state from one test does not carry into the next. After each test the account
 * environment type goes back to 4, the value the online button also sets. The environment test
 * reads the mapi debug agent, its preferences file, the push helper and EnvironmentConfig after
 * each click. The QR test walks the camera request through PermissionHandlerActivity.
 */
package com.dianping.kmm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.base.push.pushservice.PushHelper;
import com.dianping.kmm.KmmFlutterActivity;
import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.activities.KmmDebugActivity;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base_module.mapi.DebugAgent;
import com.dianping.permission.PermissionHandlerActivity;
import com.dianping.util.Logger;
import com.dianping.util.PermissionCheckHelper;
import com.meituan.epassport.base.network.EnvironmentConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;

/** The old debug panel (opened by class from the old login and the mine tab): environments, push, QR entry. */
@RunWith(RobolectricTestRunner.class)
public class KmmDebugPanelTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // the app's start (code log, permission checks) runs once the privacy consent is given
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("PRIVACY_AGREE"));
        // Setting the private static instance field to null makes the next use build a fresh
        // helper; this depends on the field keeping the name instance.
        Field helper = PermissionCheckHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    @After
    public void backOnline() {
        // Resets the environment type after each test, so a test that leaves the panel on beta
        // (type 1) does not affect later tests.
        EnvironmentConfig.INSTANCE.setEnvType(4);
    }

    private KmmDebugActivity open() {
        return Robolectric.buildActivity(KmmDebugActivity.class, new Intent(app, KmmDebugActivity.class)).setup().get();
    }

    private static String text(KmmDebugActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void betaThenOnlineSwitchDomainsPushTunnelAndAccountEnvironment() {
        KmmDebugActivity activity = open();
        // The info text includes the test build's version name and code.
        assertTrue(text(activity, R.id.debugInfoText).contains("versionName=1.0.0\nversionCode=1\n"));
        DebugAgent agent = (DebugAgent) BasicApplication.getInstance().getService("mapi_debug");
        SharedPreferences debug = app.getSharedPreferences("com.dianping.mapidebugagent", 0);

        // The beta button sets the mapi domain to DOMAIN_DP_MAPI_51, stores beta with forceTunnel
        // 3 and tunnelConfig true, switches push to beta and sets the account environment type to
        // 1.
        activity.findViewById(R.id.allBetaButton).performClick();
        assertEquals(KmmDebugActivity.DOMAIN_DP_MAPI_51, agent.getMapiDomain());
        assertEquals("beta", debug.getString("debug_environment", null));
        // The default 0 matches neither expected value (3 here, 2 after the online button), so a
        // missing key fails the check.
        assertEquals(3, debug.getInt("forceTunnel", 0));
        assertTrue(debug.getBoolean("tunnelConfig", false));
        assertTrue(PushHelper.isBetaEnv(app));
        assertEquals(1, EnvironmentConfig.INSTANCE.getEnvType());
        // the push state is read a second later
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The panel's push text is read only after the one-second delay has run on the looper.
        assertTrue(text(activity, R.id.spInfo).startsWith("isBetaEnv---true\n"));

        // The online button clears the mapi domain, stores online with forceTunnel 2 and
        // tunnelConfig false, sets the net environment to product and sets the type to 4.
        activity.findViewById(R.id.allDomainButton).performClick();
        assertNull(agent.getMapiDomain());
        assertEquals("online", debug.getString("debug_environment", null));
        assertEquals(2, debug.getInt("forceTunnel", 0));
        // The default true is the opposite of the expected value, so a missing key fails here as
        // well.
        assertFalse(debug.getBoolean("tunnelConfig", true));
        assertEquals("product", app.getSharedPreferences("environment", 0).getString("net", null));
        assertEquals(4, EnvironmentConfig.INSTANCE.getEnvType());
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(text(activity, R.id.spInfo).startsWith("isBetaEnv---false\n"));
    }

    @Test
    public void qrEntryOpensTheScanWithTheCameraAndAsksForItFirst() {
        KmmDebugActivity activity = open();
        // The camera is not yet granted, so the click starts the permission handler instead of the
        // scan.
        activity.findViewById(R.id.qrButton).performClick();
        // without the camera: asked, and a denial leaves the panel
        PermissionHandlerActivity handler = asked();
        // -1 is PackageManager.PERMISSION_DENIED; after a denial nothing further is started and
        // the panel stays.
        handler.onRequestPermissionsResult(0x63, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertNull(shadowOf(app).getNextStartedActivity());

        activity.findViewById(R.id.qrButton).performClick();
        handler = asked();
        // The grant is recorded in the shadow application before the result is fed back, so later
        // permission checks also pass; the third click relies on this.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // 0 is PackageManager.PERMISSION_GRANTED, so the handler goes on to open the scan screen.
        handler.onRequestPermissionsResult(0x63, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals("kemanman://qrscan", shadowOf(app).getNextStartedActivity().getDataString());

        // with the camera the scan opens at once
        activity.findViewById(R.id.qrButton).performClick();
        assertEquals("kemanman://qrscan", shadowOf(app).getNextStartedActivity().getDataString());
    }

    private PermissionHandlerActivity asked() {
        // The permission dialog is the intent the click just started; building the handler from it
        // runs its permission request.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        PermissionHandlerActivity handler = Robolectric.buildActivity(PermissionHandlerActivity.class, dialog).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(handler).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Clearing the queue leaves only what the grant or denial starts for the next
        // getNextStartedActivity.
        shadowOf(app).clearNextStartedActivities();
        return handler;
    }

    @Test
    public void aShakeOnAFlutterPageOfADebugBuildOpensThePanel() {
        // Logger.level is static and shared by all tests, so the old value is saved here and
        // restored in finally whatever the outcome.
        int level = Logger.level;
        Logger.level = android.util.Log.DEBUG;
        try {
            KmmFlutterActivity page = Robolectric.buildActivity(KmmFlutterActivity.class).setup().get();
            SensorManager sensors = (SensorManager) page.getSystemService(Context.SENSOR_SERVICE);
            // An accelerometer reading of 25 on x with gravity on z; the page must have registered
            // a sensor listener for this event to reach it.
            SensorEvent shake = SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[]{25f, 0f, 9.8f}).build();
            shadowOf(sensors).sendSensorEventToListeners(shake);

            Intent opened = shadowOf(page).getNextStartedActivity();
            // The started intent is resolved through the package manager, so the check holds
            // whether it names the class or uses a link.
            assertEquals(KmmDebugActivity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        } finally {
            Logger.level = level;
        }
    }
}
