/*
 * Robolectric tests for the dialogs that interrupt the old login: the SMS check after repeated
 * wrong passwords, a forced change of a weak password, voice-code sign-in and the image captcha.
 * Dialogs shown as fragments are found by scanning the LoginActivity's support fragment manager
 * for an instance of the wanted class. shown waits until such a fragment exists and has a view, so
 * its fields can be filled. Each test completes the dialog with data read from the BackendServer's
 * state. It then checks that the login goes on to the shop choice, or that the captcha callback
 * receives the typed answer.
 */
package com.dianping.kmm.oldlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.activities.LoginActivity;
import com.google.gson.JsonObject;
import com.meituan.epassport.component.SMSVerificationFragment;
import com.meituan.epassport.component.WeakPasswordFragment;
import com.meituan.epassport.component.voice.YodaVoiceFragment;
import com.meituan.epassport.core.error.PicCaptchaDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

/** The dialogs the old login opens: SMS check (2002), weak password, voice code, image captcha. */
@RunWith(RobolectricTestRunner.class)
public class VerificationDialogsTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("PRIVACY_AGREE"));
    }

    private static Fragment shown(LoginActivity activity, Class<?> type) {
        // Both the fragment and its view must exist, since callers go straight to
        // getView().findViewById.
        TestSupport.until(() -> find(activity, type) != null && find(activity, type).getView() != null);
        return find(activity, type);
    }

    /**
     * Returns the first fragment that is an instance of the class or a subclass, or null. Only
     * fragments of the activity's own manager are searched, not child fragments.
     */
    private static Fragment find(LoginActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void afterThreeWrongPasswordsTheSignInNeedsTheSmsCode() {
        LoginActivity activity = OldLoginTest.openLogin(app);
        for (int i = 1; i <= 3; i++) {
            // Resetting toasts each round makes the wait match this attempt's toast rather than
            // the identical one from the previous round.
            ShadowToast.reset();
            OldLoginTest.accountLogin(activity, "owner01", "wrong-pass-" + i);
            TestSupport.until(() -> "账号或密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        }

        // After three failures the correct password opens the SMS check instead of finishing the
        // sign-in.
        OldLoginTest.accountLogin(activity, "owner01", "owner-pass-1");
        View dialog = shown(activity, SMSVerificationFragment.class).getView();
        assertEquals("验证码已发送至 138****0001", ((TextView) dialog.findViewById(R.id.captcha_phone)).getText().toString());
        // the dialog asks for a code of its own as it opens
        TestSupport.until(() -> "owner01".equals(server.lastRequest("gw/login/sendSmsCode").form.get("login"))
                && !dialog.findViewById(R.id.captcha_btn).isEnabled());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        ((EditText) dialog.findViewById(R.id.captcha_edit)).setText(OldLoginTest.code(server, "login:86-13800000001"));
        dialog.findViewById(R.id.commit_btn).performClick();

        OldLoginTest.shopChoiceOpened(activity);
        // The repeated password login carries sms_verify set to 1.
        assertEquals("1", server.lastRequest("gw/login/password").form.get("sms_verify"));
    }

    @Test
    public void weakPasswordIsChangedBeforeTheLoginGoesOn() {
        JsonObject owner = server.accountByLogin("owner01");
        // An all-digit password on owner01 makes its sign-in open the weak-password dialog.
        owner.addProperty("password", "12345678");
        LoginActivity activity = OldLoginTest.openLogin(app);

        OldLoginTest.accountLogin(activity, "owner01", "12345678");
        View dialog = shown(activity, WeakPasswordFragment.class).getView();
        assertNull(shadowOf(activity).peekNextStartedActivity());

        ((EditText) dialog.findViewById(R.id.v2_origin_pwd)).setText("12345678");
        ((EditText) dialog.findViewById(R.id.v2_new_pwd)).setText("87654321");
        dialog.findViewById(R.id.v2_complete_button).performClick();
        // "87654321" is refused because it has no letters.
        TestSupport.until(() -> "新密码需为8-20位，且包含字母和数字".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) dialog.findViewById(R.id.v2_new_pwd)).setText("better-pass-7");
        dialog.findViewById(R.id.v2_complete_button).performClick();

        OldLoginTest.shopChoiceOpened(activity);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // owner is read again after the change, so the server updated this same object in place.
        assertEquals("better-pass-7", owner.get("password").getAsString());
    }

    @Test
    public void voiceCodeSignIn() throws Exception {
        server.state().getAsJsonObject("accountProfiles").getAsJsonObject("3002").addProperty("phone", "13800000002");
        LoginActivity activity = OldLoginTest.openLogin(app);

        // The voice dialog is opened directly rather than from a screen control, and the call is
        // expected to return true.
        assertTrue(YodaVoiceFragment.showVoiceFragment(activity, null));
        View dialog = shown(activity, YodaVoiceFragment.class).getView();
        ((EditText) dialog.findViewById(R.id.phone_number)).setText("13800000002");
        dialog.findViewById(R.id.button_getCode).performClick();
        TestSupport.until(() -> OldLoginTest.code(server, "login:86-13800000002") != null);
        // The last recorded request is the voice-code send, not an SMS send.
        assertEquals("gw/login/sendVoiceCode", server.requests().get(server.requests().size() - 1).path);

        ((EditText) dialog.findViewById(R.id.sms_code)).setText(OldLoginTest.code(server, "login:86-13800000002"));
        dialog.findViewById(R.id.mobile_controller_btn).performClick();

        OldLoginTest.shopChoiceOpened(activity);
        // Phone 13800000002 was given to account 3002 at the start, so this sign-in lands on
        // staff01.
        assertEquals("staff01", com.meituan.epassport.base.datastore.TokenStore.getAccount().getLogin());
    }

    @Test
    public void imageCaptchaFromTheServerIsAnswered() {
        LoginActivity activity = OldLoginTest.openLogin(app);
        AtomicReference<String> answer = new AtomicReference<>();
        // The server keeps the expected answer for the token captcha-token-1 in its captchas
        // object, read below.
        PicCaptchaDialogFragment.newInstance(R.string.biz_dialog_entry_image_content, 1, "captcha-token-1")
                .setCallback(text -> {
                    answer.set(text);
                    return null;
                })
                .show(activity.getSupportFragmentManager(), "captcha");
        TestSupport.until(() -> find(activity, PicCaptchaDialogFragment.class) != null
                && ((PicCaptchaDialogFragment) find(activity, PicCaptchaDialogFragment.class)).getDialog() != null);
        AlertDialog dialog = (AlertDialog) ((PicCaptchaDialogFragment) find(activity, PicCaptchaDialogFragment.class)).getDialog();
        ImageView image = dialog.findViewById(R.id.captcha_image);
        // The image is fetched from the server, as the gw/login/captcha assert at the end shows,
        // so the test waits for it to be visible with a drawable.
        TestSupport.until(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
        String text = server.state().getAsJsonObject("captchas").get("captcha-token-1").getAsString();

        // An empty field is refused with a toast, and the callback is not called.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("请输入图片验证码", ShadowToast.getTextOfLatestToast());
        assertNull(answer.get());

        ((EditText) dialog.findViewById(R.id.captcha)).setText(text);
        // Once the field is filled, the positive button hands the typed text to the callback.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.until(() -> answer.get() != null);
        assertEquals(text, answer.get());
        assertNotNull(server.lastRequest("gw/login/captcha"));
    }
}
