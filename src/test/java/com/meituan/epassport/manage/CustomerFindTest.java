/*
 * Tests the account-manager search in `CustomerFindManagerActivity`, which is opened the way the
 * find-password page's "phone no longer in use" link opens it. `findOwnerAndChoose` searches a
 * business name, picks `owner01` in the `AccountSelectDialog`, confirms, and taps one of the six
 * verification modes. Each mode leads to its own fragment, and `putNewPhone` finishes with the
 * new-phone step. `shown` and `current` locate a visible fragment of a given type, at the top
 * level or one level down. `leaveWhileHeld` queues the screens' io work on a `TestScheduler`,
 * destroys the screen, and only then runs the work, to check that the requests are dropped. The
 * tests edit and read the backend's JSON state directly.
 */
package com.meituan.epassport.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.meituan.epassport.base.network.ApiClient;
import com.meituan.epassport.manage.customer.view.ImageUploadView;
import com.meituan.epassport.manage.customerv2.AccountSelectDialog;
import com.meituan.epassport.manage.customerv2.CustomerFindManagerActivity;
import com.meituan.epassport.manage.customerv2.bindphone.BindPhoneFragment;
import com.meituan.epassport.manage.customerv2.verification.VerificationFragment;
import com.meituan.epassport.manage.customerv2.verification.proxy.ProxyVerificationFragment;
import com.meituan.epassport.manage.customerv2.verification.telicense.TeLicenseFragment;
import com.meituan.epassport.manage.forgot.view.EPassportFindPasswordActivity;
import com.meituan.epassport.manage.network.IManagerApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.Map;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import server.BackendServer;

/** The account manager search: find the business's account, prove who you are, put a new phone on it. */
@RunWith(RobolectricTestRunner.class)
public class CustomerFindTest {

    /**
     * `controller` and `screen` are replaced each time `openFromFindPassword` runs, so later steps
     * act on the newest screen.
     */
    private BackendServer server;
    private ActivityController<CustomerFindManagerActivity> controller;
    private CustomerFindManagerActivity screen;

    @Before
    public void setUp() throws Exception {
        server = Screens.start();
    }

    /** Opens the search as the find-password page's "phone no longer in use" link does. */
    private void openFromFindPassword() {
        EPassportFindPasswordActivity page = Robolectric.buildActivity(EPassportFindPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EPassportFindPasswordActivity.class)).setup().get();
        page.getWindow().getDecorView().findViewById(R.id.btn_phone_inactive_first).performClick();
        // Robolectric records the page's start request instead of launching it. The test builds
        // the activity from that same intent, so any extras the link sets are kept.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(CustomerFindManagerActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(CustomerFindManagerActivity.class, started).setup();
        screen = controller.get();
    }

    /**
     * Polls until a visible fragment of the type exists and returns it. The wait ends through
     * `Screens.until`'s own limit if none appears.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        Screens.until(() -> current(type) != null);
        return current(type);
    }

    /**
     * Returns the first visible match in the manager's order, checking each top-level fragment
     * before its children, and `null` when none matches.
     */
    private <T extends Fragment> T current(Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
            // Children are only asked of added fragments, because a fragment not attached to a
            // host cannot give a child manager.
            for (Fragment child : f.isAdded() ? f.getChildFragmentManager().getFragments() : java.util.Collections.<Fragment>emptyList()) {
                if (type.isInstance(child) && child.isVisible()) {
                    return type.cast(child);
                }
            }
        }
        return null;
    }

    /** The list's row at that position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // A row has a view holder only once the list has laid it out, so the test scrolls and then
        // polls.
        list.scrollToPosition(position);
        Screens.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Finds the business by name, picks the owner's account and opens the verification mode at that row. */
    private void findOwnerAndChoose(int modeRow) {
        // The first fragment of the screen is the business-name search step.
        View find = screen.getSupportFragmentManager().getFragments().get(0).getView();
        Screens.type(find, R.id.find_account_enterprise_num, "城南美业有限公司");
        find.findViewById(R.id.next_btn).performClick();
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof AccountSelectDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog accounts = ShadowDialog.getLatestDialog();
        RecyclerView list = accounts.findViewById(R.id.recycler_view);
        // The business has two accounts, and the owner's is listed first.
        Screens.until(() -> list.getChildCount() == 2);
        assertEquals("owner01", ((TextView) list.getChildAt(0).findViewById(R.id.account_name)).getText().toString());
        list.getChildAt(0).performClick();
        // Confirm is tapped only after the row shows as selected.
        Screens.until(() -> list.getChildAt(0).findViewById(R.id.account_select).isSelected());
        accounts.findViewById(R.id.confirm_btn).performClick();

        RecyclerView modes = shown(VerificationFragment.class).getView().findViewById(R.id.verification_account_way);
        // Six modes are listed, and row 0 is the legal-representative mode.
        Screens.until(() -> modes.getAdapter() != null && modes.getAdapter().getItemCount() == 6);
        assertEquals("我是法定代表人", ((TextView) row(modes, 0).findViewById(R.id.mode_name)).getText().toString());
        row(modes, modeRow).performClick();
    }

    /** The new phone step: code to the new phone, then done. */
    private void putNewPhone(String phone) {
        View step = shown(BindPhoneFragment.class).getView();
        Screens.type(step, R.id.new_phone_input, phone);
        Screens.endViewOf(step, R.id.sms_code_input).performClick();
        // The code key joins the purpose, the account's profile `3001`, country code 86 and the
        // phone.
        Screens.type(step, R.id.sms_code_input, Screens.smsCode(server, "newphone:3001-86-" + phone));
        step.findViewById(R.id.next_btn).performClick();
        // The final `TipsDialog`'s button closes the screen, and the new phone is then on profile
        // `3001`.
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(phone, Screens.profile(server, "3001").get("phone").getAsString());
    }

    @Test
    public void legalPersonsPhoneProvesTheBusinessAndTheAccountGetsANewPhone() {
        openFromFindPassword();
        findOwnerAndChoose(1);
        // Mode row 1 opens phone verification of the legal person.
        View verify = shown(com.meituan.epassport.manage.customerv2.verification.phone.PhoneVerificationFragment.class).getView();
        Screens.type(verify, R.id.legal_person_phone, "13900000009");
        Screens.endViewOf(verify, R.id.sms_code_input).performClick();
        // The verification code is keyed by profile and the legal person's phone, with no country
        // code.
        Screens.type(verify, R.id.sms_code_input, Screens.smsCode(server, "customer:3001-13900000009"));
        verify.findViewById(R.id.next_btn).performClick();

        putNewPhone("13600000006");
    }

    /** Starts a request of the screen with the screen's io work held, closes the screen, then lets the work run. */
    private void leaveWhileHeld(Runnable request) {
        TestScheduler io = new TestScheduler();
        // From here on, every io scheduler request returns the test scheduler, so queued work
        // waits for `triggerActions()`.
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            request.run();
            // The screen is destroyed before the held work runs, which is what "leaving" means
            // here.
            controller.pause().stop().destroy();
            io.triggerActions();
        } finally {
            // The hooks are reset even if a step throws, so later code gets the normal io
            // scheduler back.
            RxJavaHooks.reset();
        }
    }

    private long requests(String path) {
        // Counts the requests the server logged for one path.
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void leavingWhileARequestRunsDropsIt() {
        // the account API keeps the io threads it is built with; only the screens' own work is held
        ApiClient.getInstance().create(IManagerApi.class);
        openFromFindPassword();
        leaveWhileHeld(() -> {
            View find = screen.getSupportFragmentManager().getFragments().get(0).getView();
            Screens.type(find, R.id.find_account_enterprise_num, "城南美业有限公司");
            // This search is held and then dropped with its screen.
            find.findViewById(R.id.next_btn).performClick();
        });
        openFromFindPassword();
        findOwnerAndChoose(2);
        // Mode row 2 opens the e-licence step, whose next request is held the same way.
        leaveWhileHeld(() -> shown(TeLicenseFragment.class).getView().findViewById(R.id.next_btn).performClick());

        // only the searches of the screens seen through reach the service
        openFromFindPassword();
        findOwnerAndChoose(1);
        // Two searches reach the server: the ones made at `findOwnerAndChoose(2)` and
        // `findOwnerAndChoose(1)`. The held search does not.
        assertEquals(2, requests("gw/customerAcctFind/getCustomerAcctInfos"));
        // The held e-licence step sent no `verify` request.
        assertEquals(0, requests("gw/customerAcctFind/verify"));
    }

    @Test
    public void modeThisAppDoesNotKnowIsLeftOutOfTheList() throws Exception {
        ((JsonObject) server.state().getAsJsonArray("customers").get(0)).getAsJsonArray("categories")
                .add("COMPANY_LEGAL_PERSON_BANKCARD");
        openFromFindPassword();
        // The list still holds six modes and row 1 still opens phone verification, so the unknown
        // mode took no slot.
        findOwnerAndChoose(1);

        shown(com.meituan.epassport.manage.customerv2.verification.phone.PhoneVerificationFragment.class);
    }

    @Test
    public void eLicenseIsCheckedAfterTheMiniProgramAndUntilItIsAuthorised() throws Exception {
        openFromFindPassword();
        findOwnerAndChoose(2);
        shown(TeLicenseFragment.class).getView().findViewById(R.id.next_btn).performClick();
        // The server records an e-licence entry once the step's request arrives.
        Screens.until(() -> server.state().has("elicenses"));
        // The answer (2029) has been handled once the screen's spinner is gone.
        Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The first and only licence entry, whose key is the sequence sent later.
        Map.Entry<String, com.google.gson.JsonElement> licence = server.state().getAsJsonObject("elicenses").entrySet().iterator().next();

        // Back from the mini program without authorising: the screen asks what to do.
        controller.pause().resume();
        // The step's child fragments are gone and the `dialog` fragment is present before the
        // question is read.
        Screens.until(() -> current(TeLicenseFragment.class).getChildFragmentManager().getFragments().isEmpty()
                && screen.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment ask = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("未获取电子营业执照信息", ((TextView) ask.getView().findViewById(R.id.title)).getText().toString());

        // Authorised in the mini program meanwhile; "我已授权" checks again and submits.
        licence.getValue().getAsJsonObject().addProperty("authorized", true);
        // With `authorized` now true, the negative button submits, and the test moves on to the
        // new-phone step.
        ask.getView().findViewById(R.id.button_negative).performClick();
        shown(BindPhoneFragment.class);
        // The submit carries the licence key as `sequence`, and the server marks `3001` as
        // verified by that mode.
        assertEquals(licence.getKey(), server.lastRequest("gw/customerAcctFind/submitVerifiyInfo").form.get("sequence"));
        assertEquals("COMPANY_LEGAL_PERSON_TELICENSE", ((JsonObject) server.state().get("customerVerified")).get("3001").getAsString());
    }

    @Test
    public void agentsPhotosAreTakenIntoTheProvidersFilesUploadedAndSubmitted() throws Exception {
        openFromFindPassword();
        // Mode row 5 opens agent verification, which needs two photos.
        findOwnerAndChoose(5);
        ProxyVerificationFragment proxy = shown(ProxyVerificationFragment.class);
        for (int id : new int[]{R.id.qualification_upload, R.id.authorization_upload}) {
            ImageUploadView slot = proxy.getView().findViewById(id);
            slot.findViewById(R.id.add_image_layout).performClick();
            // Each upload slot starts a camera intent for result, which the test captures instead
            // of running.
            ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The output address belongs to the app's own content provider, so the photo lands in
            // the provider's files.
            assertEquals("com.dianping.kmm.epassport.provider", output.getAuthority());
            // The camera app writes the photo through the shared content address.
            try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                out.write(("photo " + id).getBytes());
            }
            // Hands back `RESULT_OK` with the same intent, after which the slot uploads the
            // written file.
            shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
            // The slot's upload result is set asynchronously, so the test polls before filling the
            // next slot.
            Screens.until(() -> slot.getUploadImage() != null);
        }
        proxy.getView().findViewById(R.id.next_btn).performClick();

        shown(BindPhoneFragment.class);
        String url = server.lastRequest("gw/customerAcctFind/submitVerifiyInfo").form.get("authorizationUrl");
        // The submitted `authorizationUrl` points into the server's upload area, so the photo was
        // uploaded before submit.
        assertTrue(url.startsWith(server.url() + "gw/upload/file/"));
    }
}
