/*
 * Robolectric tests that drive AddMemberActivity in its add-member and open-card modes, the sales
 * person and member pickers, and an edit-member link, against the in-process BackendServer.
 * CashierTestSupport.start resets that server and the shared singletons before each test. Each
 * form test builds the activity through form, fills the name and phone fields, picks a card row,
 * and clicks OK. It then waits until the activity is finishing and checks the request the server
 * recorded and the activity started next. This ties each screen action to the exact form fields
 * sent.
 */
package com.dianping.kmm.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.activities.cashier.PayResultActivity;
import com.dianping.kmm.member.activities.AddMemberActivity;
import com.dianping.kmm.member.activities.ChooseSaleActivity;
import com.dianping.kmm.member.activities.OpenCardChooseMemberActivity;
import com.dianping.kmm.member.entity.SalePersonBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import server.BackendServer;

/** Adding a member and opening a card, with the sales person and member pickers. */
@RunWith(RobolectricTestRunner.class)
public class MemberFormTest {

    /**
     * A fresh server for each test, set in setUp; tests read both its recorded requests and its
     * JSON state.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built, since the forms and pickers load their rows from
        // this server and read the signed-in shop and the empty cart it sets up.
        server = CashierTestSupport.start();
    }

    /**
     * Returns only once the list adapter holds more than one item, so at least one row beyond the
     * first exists; callers pick the first card at child 1. The card text is asserted here, so
     * every caller fails early when the card list has not rendered.
     */
    private static Activity form(String type) {
        Intent intent = new Intent().putExtra("type", type);
        // The class name gives the intent a component, so the "type" extra reaches the activity
        // that is built.
        Activity activity = Robolectric.buildActivity(AddMemberActivity.class, intent.setClassName(
                org.robolectric.RuntimeEnvironment.getApplication(), AddMemberActivity.class.getName())).setup().get();
        TestSupport.until(() -> ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter().getItemCount() > 1);
        // Laid out on a tall area so the card rows exist as child views, both for the screen text
        // below and for callers that use getChildAt.
        CashierTestSupport.laidOut(activity, R.id.rv_list);
        assertTrue(CashierTestSupport.screen(activity).contains("储值卡1000元"));
        return activity;
    }

    /**
     * Traces the enable rule of OK: an 11-digit phone with an empty name leaves it disabled, a
     * name with a 10-digit phone leaves it disabled, and the name with 11 digits enables it.
     */
    @Test
    public void aNewMemberNeedsANameAndAnElevenDigitPhoneAndIsCreatedOnTheServer() {
        Activity activity = form(AddMemberActivity.ADD_MEMBER);
        View ok = activity.findViewById(R.id.ok_button);
        EditText name = activity.findViewById(R.id.et_name);
        EditText phone = activity.findViewById(R.id.et_phone);
        phone.setText("13912345678");
        assertFalse(ok.isEnabled());
        name.setText("周新");
        phone.setText("1391234567");
        assertFalse(ok.isEnabled());
        phone.setText("13912345678");
        assertTrue(ok.isEnabled());

        ok.performClick();
        // The create request is asynchronous, so the recorded request is read only after the
        // activity has started finishing.
        TestSupport.until(activity::isFinishing);
        BackendServer.Recorded add = server.lastRequest("rest/saas/client/add");
        assertEquals("周新", add.form.get("clientName"));
        assertEquals("13912345678", add.form.get("mobilePhone"));
        // In add-member mode no cardId is sent, so the member is created without a card.
        assertEquals(null, add.form.get("cardId"));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("创建成功", result.getStringExtra("moneyValue"));
        // The server's cashier state now holds the new member, which shows the create reached the
        // server and was not only shown on screen.
        assertTrue(server.state().getAsJsonObject("cashier").toString().contains("周新"));
    }

    @Test
    public void openingACardCollectsTheCardsPriceAndMakesTheCardOrder() {
        // In open-card mode a name and phone are not enough: OK stays disabled until a card row is
        // chosen.
        Activity activity = form(AddMemberActivity.OPEN_CARD);
        ((EditText) activity.findViewById(R.id.et_name)).setText("吴华");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13700001111");
        View ok = activity.findViewById(R.id.ok_button);
        assertFalse(ok.isEnabled());
        RecyclerView list = CashierTestSupport.laidOut(activity, R.id.rv_list);
        list.getChildAt(1).findViewById(R.id.member_item_ll).performClick();
        assertTrue(ok.isEnabled());
        // The screen shows the price in yuan ("1000"), while the order below carries 100000, the
        // same amount in fen (1000 × 100).
        assertEquals("1000", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());

        ok.performClick();
        // OK opens a payment window; the tap on "现金" chooses that payment, which the order records
        // as amountType "1".
        CashierTestSupport.clickInWindow("现金");
        TestSupport.until(() -> server.lastRequest("rest/saas/cardorder/add") != null && activity.isFinishing());
        BackendServer.Recorded order = server.lastRequest("rest/saas/cardorder/add");
        assertEquals("301", order.form.get("cardId"));
        assertEquals("100000", order.form.get("payAmount"));
        assertEquals("1", order.form.get("amountType"));
    }

    @Test
    public void anEditedCardAmountIsChargedToTheFen() {
        Activity activity = form(AddMemberActivity.OPEN_CARD);
        ((EditText) activity.findViewById(R.id.et_name)).setText("吴华");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13700001111");
        RecyclerView list = CashierTestSupport.laidOut(activity, R.id.rv_list);
        list.getChildAt(1).findViewById(R.id.member_item_ll).performClick();

        // The edit icon opens a dialog, which latestWindow returns because it is the newest
        // window.
        activity.findViewById(R.id.edit_image).performClick();
        View dialog = CashierTestSupport.latestWindow();
        ((EditText) firstEditText(dialog)).setText("19.99");
        CashierTestSupport.click(dialog, "确定");
        activity.findViewById(R.id.ok_button).performClick();
        CashierTestSupport.clickInWindow("现金");
        TestSupport.until(() -> server.lastRequest("rest/saas/cardorder/add") != null && activity.isFinishing());
        // 19.99 yuan must reach the server as exactly 1999 fen; in double arithmetic 19.99 × 100
        // is 1998.9999999999998, so a product that was cut to an integer would give 1998.
        assertEquals("1999", server.lastRequest("rest/saas/cardorder/add").form.get("payAmount"));
    }

    /**
     * Depth-first search that returns the first EditText under the view, or null; unlike
     * CashierTestSupport.find, it ignores visibility.
     */
    private static View firstEditText(View view) {
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = firstEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The picker ticks the employee at adapter position 1, confirms, and finishes with result code
     * 100, carrying the chosen SalePersonBean under "choose".
     */
    @Test
    public void theSalesPersonPickerHandsTheTickedEmployeeBackWithResult100() {
        Activity activity = Robolectric.buildActivity(ChooseSaleActivity.class).setup().get();
        TestSupport.until(() -> CashierTestSupport.screen(activity).contains("王技师"));
        RecyclerView list = CashierTestSupport.laidOut(activity, R.id.recyleview_list);
        // Looked up by adapter position, not child index, so the row is the second item of the
        // data whatever views the list holds.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_choose_employee).performClick();
        activity.findViewById(R.id.ok_button).performClick();

        assertEquals(100, shadowOf(activity).getResultCode());
        SalePersonBean chosen = (SalePersonBean) shadowOf(activity).getResultIntent().getSerializableExtra("choose");
        assertEquals(4102, chosen.getEmployeeId());
    }

    /**
     * A single tap on a row picks the member, with no confirm step: the activity sets result 101
     * with a "data" bundle.
     */
    @Test
    public void theMemberPickerHandsTheTappedMemberBackWithResult101() {
        Activity activity = Robolectric.buildActivity(OpenCardChooseMemberActivity.class).setup().get();
        TestSupport.until(() -> CashierTestSupport.screen(activity).contains("李强"));
        RecyclerView list = CashierTestSupport.laidOut(activity, R.id.rv_list);
        // Child 2 is the row whose member has phone 13800000001, as the assertion below expects.
        list.getChildAt(2).performClick();

        assertEquals(101, shadowOf(activity).getResultCode());
        assertEquals("13800000001", shadowOf(activity).getResultIntent().getBundleExtra("data").getString("mobilePhone"));
    }

    /**
     * The link carries the phone as a query parameter and no "type" extra; the form opens
     * prefilled, with the add-member title.
     */
    @Test
    public void anEditMemberPageLinkPrefillsThePhone() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kemanman://edit_member_page?mobilePhone=13912345678"));
        intent.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), AddMemberActivity.class.getName());
        Activity activity = Robolectric.buildActivity(AddMemberActivity.class, intent).setup().get();
        CashierTestSupport.laidOut(activity, R.id.rv_list);
        assertEquals("13912345678", ((EditText) activity.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("新增会员", ((TextView) activity.findViewById(R.id.kmm_title_bar).findViewById(R.id.header_title)).getText().toString());
    }
}
