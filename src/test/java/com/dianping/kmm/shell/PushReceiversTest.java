/*
 * Checks the push broadcast receivers under Robolectric by sending the pass-through and token
 * broadcasts straight to the application and idling the main looper. foreground fakes the process
 * importance through the ActivityManager shadow, and that state decides whether a message opens
 * NoticityDialogActivity or posts a notification; text that is not JSON produces neither. The
 * token test reads the bind flag kept in preferences, once with no user and once after a user is
 * set.
 */
package com.dianping.kmm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dianping.kmm.TestSupport;
import com.dianping.kmm.base.R;
import com.dianping.kmm.base.common.user.UserInfo;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.push.MobilePushHelpManager;
import com.dianping.kmm.base.utils.storage.PreferenceUtils;
import com.dianping.kmm.base_module.push.NoticityDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The old push receivers: a pass-through message as dialog or notification, and the token. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    /**
     * One JSON message shared by the tests; its title and content are what the dialog, the
     * notification and the click toast are checked against.
     */
    private static final String MESSAGE = "{\"title\":\"预约提醒\",\"content\":\"王女士 14:00 到店\",\"type\":0}";

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Makes this process the only running one, with foreground or cached importance, so the
     * receivers see the app as in front or behind.
     */
    private void foreground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                android.os.Process.myPid(), null);
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    private void passThrough(String message) {
        // The broadcast is delivered on the main looper, so idling it runs the receiver before any
        // assertion.
        app.sendBroadcast(new Intent("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE").putExtra("message", message));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void messageInForegroundOpensDialogWithItsContent() {
        foreground(true);
        passThrough(MESSAGE);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticityDialogActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the started intent, so the dialog activity is built from it to
        // check the content it shows and that OK finishes it.
        NoticityDialogActivity dialog = Robolectric.buildActivity(NoticityDialogActivity.class, started).setup().get();
        assertEquals("王女士 14:00 到店", ((TextView) dialog.findViewById(R.id.msg_text)).getText().toString());
        dialog.findViewById(R.id.ok_btn).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void messageInBackgroundPostsNotificationWhoseClickReachesTheClickReceiver() throws Exception {
        foreground(false);
        passThrough(MESSAGE);

        assertNull(shadowOf(app).getNextStartedActivity());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("预约提醒", shadowOf(n).getContentTitle().toString());
        assertEquals("王女士 14:00 到店", shadowOf(n).getContentText().toString());

        // Sending the notification's contentIntent does what tapping it would; the click
        // receiver's toast is the content followed by 0.
        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals("王女士 14:00 到店0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageThatIsNoJsonShowsNothing() {
        foreground(true);
        // Even in the foreground, text that is not JSON starts no activity and posts no
        // notification.
        passThrough("not json");
        assertNull(shadowOf(app).getNextStartedActivity());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void tokenBindsPushOnlyForASignedInAccount() {
        // With no current user, the token broadcast leaves the bind flag false; after
        // setCurrentUseInfo, the same broadcast sets it true.
        app.sendBroadcast(new Intent("com.dianping.dpmtpush.RECEIVE_TOKEN"));
        ShadowLooper.idleMainLooper();
        assertFalse(PreferenceUtils.getBoolean2(app, MobilePushHelpManager.PUSH_BIND_STATUS_SP_KEY));

        UserInfo user = new UserInfo();
        user.setUserAccountID(3001);
        user.setUserAccountName("张店长");
        UserLoginHelp.getInstance().setCurrentUseInfo(user);
        app.sendBroadcast(new Intent("com.dianping.dpmtpush.RECEIVE_TOKEN"));
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceUtils.getBoolean2(app, MobilePushHelpManager.PUSH_BIND_STATUS_SP_KEY));
    }
}
