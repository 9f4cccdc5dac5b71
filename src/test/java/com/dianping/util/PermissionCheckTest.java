/*
 * Checks that PermissionCheckHelper limits how often it opens the system camera permission dialog,
 * following a strategy delivered through Horn. Each test resets shared state, broadcasts privacy
 * consent, installs the strategy and clears the helper singleton. It then calls request(), which
 * must start PermissionHandlerActivity; answerDialog drives that activity and the callback
 * collects each grant array. The tests then either remove Horn's value or backdate the stored
 * first-apply time, to show that the limit is read from storage and lifted once its interval has
 * passed.
 */
package com.dianping.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.TestSupport;
import com.dianping.permission.PermissionHandlerActivity;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Permission requests under the frequency limits of the Horn strategies. */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * The single strategy entry allows one request (frequency 1) for CAMERA per 24-hour interval,
     * so the 25-hour backdating in the second test is just past that interval.
     */
    private static final String STRATEGY = "{\"strategyInfoList\":[{\"cid\":\"c_update\",\"pageName\":\"update\","
            + "\"permission\":\"" + CAMERA + "\",\"description\":\"camera\",\"frequency\":1,\"interval\":24,\"enable\":true}]}";

    private Application app;
    private final List<int[]> results = new ArrayList<>();
    /**
     * Grant arrays are collected in call order, and tests remove them by index 0. Asserting code 7
     * checks that the helper hands back the request code passed in request().
     */
    private final PermissionCheckHelper.PermissionCallback callback = (code, permissions, grants) -> {
        assertEquals(7, code);
        results.add(grants);
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // The privacy-agree action is sent synchronously, so receivers have handled it before the
        // strategy is installed and the helper is recreated.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("PRIVACY_AGREE"));
        Horn.put("dp_permission_strategy", STRATEGY);
        freshHelper();
    }

    @After
    public void tearDown() {
        Horn.put("dp_permission_strategy", null);
    }

    /**
     * The private static singleton is cleared by reflection, so the next instance() builds a new
     * helper, as on a new app start.
     */
    static void freshHelper() throws Exception {
        Field f = PermissionCheckHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Shows the system dialog the helper opens and answers it. */
    private void answerDialog(int grant) {
        // The helper's first step must be starting PermissionHandlerActivity. Building that
        // activity from the captured intent makes it ask for the permission, and Robolectric
        // records the request.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionHandlerActivity.class.getName(), started.getComponent().getClassName());
        PermissionHandlerActivity activity = Robolectric.buildActivity(PermissionHandlerActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA}, asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{grant});
        assertTrue(activity.isFinishing());
        shadowOf(app).clearNextStartedActivities(); // the system dialog's own start
    }

    private void request() {
        PermissionCheckHelper.instance().requestPermissions(app, 7, new String[]{CAMERA}, new String[]{"扫码需要相机"}, callback);
    }

    @Test
    public void permissionDeniedIsNotAskedAgainInsideItsInterval() throws Exception {
        request();
        answerDialog(PackageManager.PERMISSION_DENIED);
        // A system denial reaches the callback as -1.
        assertArrayEquals(new int[]{-1}, results.remove(0));

        // The strategy came from Horn and is kept in storage: a new start without Horn still limits.
        Horn.put("dp_permission_strategy", null);
        freshHelper();
        request();
        // No activity is started, so the limit held even though Horn is now empty. The callback
        // gets 1, which differs from both the system denial (-1) and a grant (0).
        assertNull(shadowOf(app).getNextStartedActivity());
        assertArrayEquals(new int[]{1}, results.remove(0));

        // Once the permission is granted at system level, the helper answers 0 at once and opens
        // no dialog.
        shadowOf(app).grantPermissions(CAMERA);
        request();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertArrayEquals(new int[]{0}, results.remove(0));
        assertTrue(PermissionCheckHelper.isPermissionGranted(app, CAMERA));
    }

    @Test
    public void permissionIsAskedAgainOnceItsIntervalHasPassed() {
        request();
        answerDialog(PackageManager.PERMISSION_DENIED);
        CIPStorageCenter storage = CIPStorageCenter.instance(app, "cip_permission", 1);
        // The first-apply time is backdated 25 hours, one more than the strategy's 24-hour
        // interval, so the next request may open the dialog again.
        storage.setLong(CAMERA + "_First_Apply", System.currentTimeMillis() - 25L * 60 * 60 * 1000);
        request();
        answerDialog(PackageManager.PERMISSION_GRANTED);
        assertEquals(2, results.size());
        assertArrayEquals(new int[]{0}, results.get(1));
        // The strategy list is persisted as a parcelable under this key, and that is what let the
        // first test's fresh helper keep the limit without Horn.
        assertNotNull(storage.getParcelable("permission_strategy_list", PermissionCheckHelper.StrategyInfoList.CREATOR));
    }
}
