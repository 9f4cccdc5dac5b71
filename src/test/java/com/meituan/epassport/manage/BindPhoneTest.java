/*
 * Tests `EPassportBindPhoneActivity` against the test backend. Server profiles are edited through
 * `Screens.profile`. Judging by the checks, `3002` is the profile that changes when `staff01`
 * binds and `3001` the one that changes when `owner01` binds. The `bind` helper types a phone,
 * requests a code, types the code the server holds for that phone, and taps bind. The tests cover
 * binding a free phone, taking a phone held by another account (allowed for `owner01` after
 * agreeing, refused with a tip for `staff01`), and changing an already bound phone after proving
 * the old one.
 */
package com.meituan.epassport.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.meituan.epassport.manage.bindphone.EPassportBindPhoneActivity;
import com.meituan.epassport.manage.bindphone.RebindPhoneFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Binding a phone to the signed-in account, in one step or as a change of the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.start();
    }

    /**
     * Extras decide the screen's mode: an empty `Intent` opens plain binding. `setup()` brings the
     * activity through create, start and resume.
     */
    private EPassportBindPhoneActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EPassportBindPhoneActivity.class).putExtras(extras);
        return Robolectric.buildActivity(EPassportBindPhoneActivity.class, intent).setup().get();
    }

    /** Types the phone, asks for the code, types the code the server sent, and taps bind. */
    private void bind(View root, String phone) {
        Screens.type(root, R.id.phoneEt, phone);
        // The code must be requested before `smsCode` can read it, so the tap on the field's end
        // view comes first.
        Screens.endViewOf(root, R.id.smsCodeEt).performClick();
        // Codes are keyed by purpose, country code 86 and the phone, for example
        // `bind:86-13700000007`.
        Screens.type(root, R.id.smsCodeEt, Screens.smsCode(server, "bind:86-" + phone));
        root.findViewById(R.id.bindBut).performClick();
    }

    @Test
    public void codeFromTheNewPhoneBindsIt() throws Exception {
        // Removing the phone makes `staff01` start with no phone bound.
        Screens.profile(server, "3002").remove("phone");
        Screens.signIn(server, "staff01");
        EPassportBindPhoneActivity screen = open(new Intent());
        bind(screen.getWindow().getDecorView(), "13700000007");

        Screens.until(screen::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13700000007", Screens.profile(server, "3002").get("phone").getAsString());
    }

    @Test
    public void phoneOfAnotherAccountIsTakenOnlyWhenAgreedAndNotFromTheOwner() throws Exception {
        // `3002` is given the phone first, so `owner01` binding it meets an existing holder.
        Screens.profile(server, "3002").addProperty("phone", "13700000008");
        Screens.signIn(server, "owner01");
        EPassportBindPhoneActivity screen = open(new Intent());
        bind(screen.getWindow().getDecorView(), "13700000008");
        // The confirmation is a dialog fragment tagged `dialog`. The test waits for it to be added
        // and then for its dialog to show.
        Screens.until(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment ask = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        Screens.until(() -> ask.getDialog() != null && ask.getDialog().isShowing());
        // The question names the current holder, `staff01`.
        assertTrue(((TextView) ask.getView().findViewById(R.id.content)).getText().toString().contains("staff01"));
        // Nothing has moved while the question is open.
        assertEquals("13700000008", Screens.profile(server, "3002").get("phone").getAsString());
        // The negative button is the one that agrees here, after which the request carries
        // `forcebind=1`.
        ask.getView().findViewById(R.id.button_negative).performClick();

        Screens.until(screen::isFinishing);
        assertEquals("1", server.lastRequest("gw/account/mobileBind").form.get("forcebind"));
        assertEquals("13700000008", Screens.profile(server, "3001").get("phone").getAsString());
        // The forced bind moves the phone, leaving `3002` with none.
        assertNull(Screens.profile(server, "3002").get("phone"));

        // The staff account asks for the owner's phone: the owner's legal person must agree first.
        Screens.signIn(server, "staff01");
        EPassportBindPhoneActivity staff = open(new Intent());
        bind(staff.getWindow().getDecorView(), "13700000008");
        Screens.until(() -> staff.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment again = (DialogFragment) staff.getSupportFragmentManager().findFragmentByTag("dialog");
        Screens.until(() -> again.getDialog() != null && again.getDialog().isShowing());
        // Agreeing this time ends in a `TipsDialog` rather than a bind, and neither profile
        // changes.
        again.getView().findViewById(R.id.button_negative).performClick();
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("13700000008", Screens.profile(server, "3001").get("phone").getAsString());
        assertNull(Screens.profile(server, "3002").get("phone"));
    }

    @Test
    public void boundAccountChangesPhoneAfterProvingTheOldOne() throws Exception {
        Screens.signIn(server, "staff01");
        // These extras open the change-phone mode, shown as `+86 13800000001`.
        EPassportBindPhoneActivity screen = open(new Intent().putExtra("current_account_already_binded", true)
                .putExtra("phone_num", "13800000001").putExtra("inter_code", 86));
        View root = screen.getWindow().getDecorView();
        assertEquals("+86 13800000001", ((TextView) root.findViewById(R.id.bound_phone_tv)).getText().toString());
        root.findViewById(R.id.change_phone_btn).performClick();
        // Tapping change swaps a `RebindPhoneFragment` into the container, which happens
        // asynchronously, hence the wait.
        Screens.until(() -> screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RebindPhoneFragment);

        Screens.endViewOf(root, R.id.oldSmsCodeEt).performClick();
        // The first code proves the old phone and uses the `old:` key, while the new phone uses
        // `new:`.
        Screens.type(root, R.id.oldSmsCodeEt, Screens.smsCode(server, "old:86-13800000001"));
        root.findViewById(R.id.bindBut).performClick();
        Screens.until(() -> "手机号验证成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the old phone is verified, bind stays disabled until the new phone's fields are
        // filled in.
        assertFalse(root.findViewById(R.id.bindBut).isEnabled());

        Screens.type(root, R.id.phoneEt, "13700000009");
        Screens.endViewOf(root, R.id.smsCodeEt).performClick();
        Screens.type(root, R.id.smsCodeEt, Screens.smsCode(server, "new:86-13700000009"));
        Screens.pause();
        root.findViewById(R.id.bindBut).performClick();

        Screens.until(screen::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13700000009", Screens.profile(server, "3002").get("phone").getAsString());
        // The change touches only `3002`: `3001` keeps its own phone.
        assertEquals("13800000001", Screens.profile(server, "3001").get("phone").getAsString());
    }
}
