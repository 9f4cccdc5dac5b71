/*
 * Tests the alert activity under Robolectric. Each test builds it from an intent with title and
 * content extras and drains the main looper. It then inspects the latest dialog the shadow
 * recorded and checks that the activity finishes once that dialog is confirmed or cancelled.
 */
package com.dianping.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.dianping.kmm.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The alert screen: shows its dialog and closes with it. */
@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears the shared server, user and shop state before each test, because Robolectric
        // keeps static fields across the tests of one sandbox.
        TestSupport.reset();
    }

    /**
     * setup() runs create, start and resume, and idling the main looper then runs any posted work,
     * so the dialog is already showing when the caller asserts.
     */
    private AlertActivity open(Intent intent) {
        AlertActivity activity = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void showsTheContentAndClosesOnConfirm() {
        AlertActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), AlertActivity.class)
                .putExtra("title", "会员卡").putExtra("content", "会员卡余额不足"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("会员卡", shadowOf(dialog).getTitle().toString());
        // The body text is read through the framework id android.R.id.message rather than the
        // shadow's title accessor.
        assertEquals("会员卡余额不足", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click only posts the dismissal, so the looper must be idled before isFinishing can
        // turn true.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noContentClosesAtOnceAndNoTitleFallsBack() {
        AlertActivity empty = open(new Intent(RuntimeEnvironment.getApplication(), AlertActivity.class).putExtra("title", "会员卡"));
        // A title with no content is expected to finish straight away, and no dialog is recorded
        // at all.
        assertTrue(empty.isFinishing());
        assertNull(ShadowAlertDialog.getLatestDialog());

        AlertActivity untitled = open(new Intent(RuntimeEnvironment.getApplication(), AlertActivity.class).putExtra("content", "已保存"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // With no title extra, the dialog is expected to carry a fixed fallback title.
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        // Cancelling, as the back key would, has to close the activity too, not only the positive
        // button.
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(untitled.isFinishing());
    }
}
