/*
 * Each test opens PicassoBoxActivity on RESERVED_LIST, waits for its page, then calls native
 * modules through Pages.call as the script would. The modules covered are network fetch and post,
 * popover, date picker, both mask modules, the intent module, status bar and timers. Results are
 * read from the call's answers list through Pages.answer, or from the views, dialogs and started
 * activities they leave behind. Some modules answer only after posted work, so those tests idle
 * the main looper before checking.
 */
package com.dianping.kmm.picasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.picassobox.PicassoBoxActivity;
import com.dianping.picassocontroller.vc.PicassoHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** The native modules, called as a page's script calls them, and what they answer or show. */
@RunWith(RobolectricTestRunner.class)
public class PicassoModulesTest {

    private BackendServer server;
    private Activity screen;
    private PicassoHost page;

    @Before
    public void setUp() throws Exception {
        server = Pages.start();
        // The backend starts first so privacy consent is in place before the screen opens.
        screen = Pages.open(PicassoBoxActivity.class, "kemanman://picassobox?picassoid=" + Pages.RESERVED_LIST).get();
        page = Pages.page(screen);
    }

    @Test
    public void mapiFetchAnswersTheDataOfTheShopBackend() throws Exception {
        // The account of the signed-in login is what the backend returns, so the answer's name can
        // be compared with it.
        TestSupport.signIn(server, "owner01", 1001);
        PicassoHost.Answer answer = Pages.answer(Pages.call(page, "mapi", "fetch",
                "{url: 'http://api.example/rest/saas/useraccount/get', params: {from: 'picasso'}}"));

        assertEquals("success", answer.kind);
        assertEquals(server.accountByLogin("owner01").get("userAccountName").getAsString(),
                ((JSONObject) answer.value).getString("userAccountName"));
        // fetch sends params in the query string.
        assertEquals("picasso", server.lastRequest("rest/saas/useraccount/get").query.get("from"));
    }

    @Test
    public void mapiPostSendsTheParamsAsTheFormAndFailsAReplyWithoutData() throws Exception {
        TestSupport.signIn(server, "owner01", 1001);
        // post sends params as the form body.
        PicassoHost.Answer answer = Pages.answer(Pages.call(page, "mapi", "post",
                "{url: 'http://staging-api.example/rest/saas/order/verifypassword', params: {password: '111111'}}"));

        assertEquals("fail", answer.kind);
        assertEquals("111111", server.lastRequest("rest/saas/order/verifypassword").form.get("password"));
        // The reply carries no data, so the module answers fail; the backend's remaining-tries
        // count for shop 1001 dropping to 4 shows the request reached the password check.
        assertEquals(4, server.state().getAsJsonObject("orderPasswords").getAsJsonObject("1001").get("remainErrNo").getAsInt());
    }

    @Test
    public void popoverShowsTheChildPageBelowItsAnchorAndHides() throws Exception {
        View anchor = new View(screen);
        anchor.setTag("more");
        // A 40 by 20 anchor placed at left 100 and top 300 inside the host and tagged so the
        // popover can find it by anchorViewTag.
        FrameLayout.LayoutParams place = new FrameLayout.LayoutParams(40, 20);
        place.leftMargin = 100;
        place.topMargin = 300;
        ((ViewGroup) page.getHostView()).addView(anchor, place);
        View decor = screen.getWindow().getDecorView();
        // Measuring and laying out the decor at 480 by 800 gives the anchor real screen
        // coordinates to compare against.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        // Position 4 places the child page under the anchor: its top margin is the anchor's top
        // plus its height of 20, and its left margin is the anchor's left.
        Pages.call(page, "popover", "show", "{vcId: 3, position: 4, anchorViewTag: 'more'}");
        // The popover is added through posted work, so the looper is drained before looking for
        // it.
        ShadowLooper.idleMainLooper();

        View container = decor.findViewWithTag("tag_popover_container");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(at[1] + 20, params.topMargin);
        assertEquals(at[0], params.leftMargin);
        assertTrue(Pages.text(container).contains("Picasso 子页面 3"));
        assertEquals(true, ((JSONObject) Pages.answer(Pages.call(page, "popover", "isPopoverShow", "{}")).value).get("isShown"));

        Pages.call(page, "popover", "hide", "{}");
        ShadowLooper.idleMainLooper();
        assertNull(decor.findViewWithTag("tag_popover_container"));
        // The child page with vcId 3 got onLoad and onAppear on show, then onDisappear on hide, in
        // that order.
        assertEquals("[3:onLoad, 3:onAppear, 3:onDisappear]", page.getChildCalls().toString());
    }

    @Test
    public void datePickerAnswersTheFirstOfTheChosenMonth() throws Exception {
        Calendar preset = Calendar.getInstance();
        // Preset to 17 May 2024 at 14:25:00; Calendar.MAY is 4 because months count from zero.
        preset.set(2024, Calendar.MAY, 17, 14, 25, 0);
        // The min and max bounds leave the preset inside the allowed range.
        PicassoHost.ModuleCall call = Pages.call(page, "pickerDate", "pickDate", "{min: 0, max: 4102444800000, preset: "
                + preset.getTimeInMillis() + "}");
        ShadowLooper.idleMainLooper();
        // Confirms the picker without changing it.
        confirm(screen.getWindow().getDecorView());

        Calendar chosen = Calendar.getInstance();
        // The answer is the first of the preset's month at midnight with no milliseconds, which
        // prints as 2024-4-1 0:0:0.0 because MONTH counts from zero.
        chosen.setTimeInMillis(((JSONObject) Pages.answer(call).value).getLong("date"));
        assertEquals("2024-4-1 0:0:0.0", chosen.get(Calendar.YEAR) + "-" + chosen.get(Calendar.MONTH) + "-"
                + chosen.get(Calendar.DATE) + " " + chosen.get(Calendar.HOUR_OF_DAY) + ":" + chosen.get(Calendar.MINUTE)
                + ":" + chosen.get(Calendar.SECOND) + "." + chosen.get(Calendar.MILLISECOND));
    }

    /**
     * Searches depth-first for a Button with the given label; performClick returns true only when
     * a click listener ran, so a button without one lets the search go on to its siblings.
     */
    private static boolean confirm(View view) {
        if (view instanceof Button && "确定".contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        // The instanceof test in the loop condition makes a leaf view fall through to false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (confirm(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void appMaskCoversThePageUnderItsNavBarAndReloadsOnce() throws Exception {
        // The app's own mask module, called by its full class name.
        String module = "com.dianping.kmm.picasso.controller.VCMaskModule";
        ViewGroup parent = (ViewGroup) page.getPicassoView().getParent();
        Pages.call(page, module, "showLoading", "{show: true}");
        assertNotNull(parent.findViewWithTag("PicassoBoxMask"));
        // The mask is inserted under the navigation bar, which stays the last child and so is
        // drawn on top.
        assertEquals(page.getNavBar(), parent.getChildAt(parent.getChildCount() - 1));
        Pages.call(page, module, "showLoading", "{show: false}");
        assertNull(parent.findViewWithTag("PicassoBoxMask"));

        PicassoHost.ModuleCall error = Pages.call(page, module, "showError", "{}");
        // The reload button removes the error mask and answers the pending showError call with
        // success.
        parent.findViewWithTag("PicassoBoxMask").findViewById(R.id.reload_btn).performClick();
        assertNull(parent.findViewWithTag("PicassoBoxMask"));
        assertEquals("success", Pages.answer(error).kind);
    }

    @Test
    public void boxMaskCoversThePageAndItsErrorAnswersATap() throws Exception {
        // The box library's mask module is placed in the host view's parent.
        String module = "com.dianping.picassobox.VCMaskModule";
        ViewGroup parent = (ViewGroup) page.getHostView().getParent();
        Pages.call(page, module, "showLoading", "{show: true}");
        assertTrue(Pages.text(parent.findViewWithTag("PicassoBoxMask")).contains("正在加载…"));

        // Even with show false, showError leaves exactly one mask, so the error view replaces the
        // loading mask instead of stacking on it.
        PicassoHost.ModuleCall error = Pages.call(page, module, "showError", "{show: false}");
        assertEquals(1, count(parent, "PicassoBoxMask"));
        // The whole mask is the tap target here, and the tap removes it and answers the call.
        parent.findViewWithTag("PicassoBoxMask").performClick();
        assertNull(parent.findViewWithTag("PicassoBoxMask"));
        assertEquals("success", Pages.answer(error).kind);
    }

    /**
     * Counts only direct children carrying the tag; calling equals on the tag avoids failing on
     * children with no tag.
     */
    private static int count(ViewGroup parent, String tag) {
        int n = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            n += tag.equals(parent.getChildAt(i).getTag()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void intentModuleOpensALinkForItsResultAndSetsThePagesResult() throws Exception {
        // The info string travels as the IntentData extra, and the started intent is limited to
        // this app's package.
        PicassoHost.ModuleCall call = Pages.call(page, "com.dianping.picassobox.VCIntentModule", "openSchemeForResult",
                "{scheme: 'kemanman://web?url=https%3A%2F%2Fservice.example%2Fhelp', info: '{\"from\":\"box\"}'}");
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("kemanman://web?url=https%3A%2F%2Fservice.example%2Fhelp", opened.getDataString());
        assertEquals(screen.getPackageName(), opened.getPackage());
        assertEquals("{\"from\":\"box\"}", opened.getStringExtra("IntentData"));

        // The ResultData JSON string of the returned intent becomes the script's answer value.
        shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("ResultData", "{\"paid\":true}"));
        assertTrue(((JSONObject) Pages.answer(call).value).getBoolean("paid"));

        // The args are stored as ResultData together with RESULT_OK.
        Pages.call(page, "com.dianping.picassobox.VCIntentModule", "setResult", "{done: 1}");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("{\"done\":1}", shadowOf(screen).getResultIntent().getStringExtra("ResultData"));
    }

    @Test
    public void backingOutOfTheOpenedLinkAnswersTheScriptWithAnEmptyResult() throws Exception {
        PicassoHost.ModuleCall call = Pages.call(page, "com.dianping.picassobox.VCIntentModule", "openSchemeForResult",
                "{scheme: 'kemanman://web?url=https%3A%2F%2Fservice.example%2Fhelp'}");
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A canceled result with no data still answers success, but with an empty object.
        shadowOf(screen).receiveResult(opened, Activity.RESULT_CANCELED, null);
        PicassoHost.Answer answer = Pages.answer(call);
        assertEquals("success", answer.kind);
        assertEquals(0, ((JSONObject) answer.value).length());
    }

    @Test
    public void statusBarHidesAndShows() throws Exception {
        PicassoHost.ModuleCall hide = Pages.call(page, "statusBar", "setHidden", "{hidden: true}");
        // Hiding sets the fullscreen flag on the host view; showing resets it to
        // SYSTEM_UI_FLAG_VISIBLE, which is 0.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, page.getHostView().getSystemUiVisibility());
        assertEquals("success", Pages.answer(hide).kind);
        Pages.call(page, "statusBar", "setHidden", "{hidden: false}");
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, page.getHostView().getSystemUiVisibility());
    }

    @Test
    public void timersFireOnTimeAndStopWhenCleared() throws Exception {
        PicassoHost.ModuleCall once = Pages.call(page, "timer", "setTimeout", "{time: 1000}");
        PicassoHost.ModuleCall every = Pages.call(page, "timer", "setInterval", "{time: 300}");
        // After 999 ms the 300 ms interval has fired at 300, 600 and 900, while the 1000 ms
        // timeout has not yet fired.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals(0, once.answers.size());
        assertEquals(3, every.answers.size());

        // One more millisecond reaches 1000 and fires the timeout; clearing the interval by the
        // handle setInterval returned stops its next tick at 1200, so five more seconds add
        // nothing.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        Pages.call(page, "timer", "clearTimer", "{handleId: '" + every.returned + "'}");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, once.answers.size());
        assertEquals(3, every.answers.size());
        // setTimeout returns its callbackId as its handle.
        assertEquals(once.callbackId, once.returned);
    }
}
