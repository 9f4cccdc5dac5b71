/*
 * Runs the cashier screens end to end under Robolectric against the backend started by
 * CashierTestSupport. Item selection fills the shared CartManager, its confirm button opens
 * checkout, and checkout makes and pays the bill on the server. Screens are read with
 * CashierTestSupport.screen and tapped by visible text, and TestSupport.until waits for
 * asynchronous loading. Payment dialogs live in their own windows, reached through clickInWindow
 * and latestWindow. Assertions then read the backend's recorded state: orders, member cards and
 * the shop report figures.
 */
package com.dianping.kmm.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.activities.cashier.GoodsSearchActivity;
import com.dianping.kmm.activities.cashier.ItemSelectActivity;
import com.dianping.kmm.activities.cashier.OrderCreateActivity;
import com.dianping.kmm.activities.cashier.PayResultActivity;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.manager.CartManager;
import com.dianping.kmm.report.OldScreens;
import com.dianping.kmm.report.activities.ShopOperateAnalyseActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Item selection, goods search, checkout with payment, and the pay result. */
@RunWith(RobolectricTestRunner.class)
public class CashierFlowTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Backend whose state() the order, member and report assertions read.
        server = CashierTestSupport.start();
    }

    /**
     * Opens item selection with RECORED_ORDER 0 and waits until the backend's item list shows the
     * cut, so later clicks find its rows.
     */
    private static Activity itemSelection() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemSelectActivity.class).putExtra(ItemSelectActivity.RECORED_ORDER, 0);
        Activity activity = Robolectric.buildActivity(ItemSelectActivity.class, intent).setup().get();
        TestSupport.until(() -> CashierTestSupport.screen(activity).contains("男士洗剪吹"));
        return activity;
    }

    @Test
    public void chosenItemsAreCountedAndConfirmedIntoTheCheckout() {
        Activity activity = itemSelection();
        assertTrue(CashierTestSupport.screen(activity).contains("已选0项"));
        View list = activity.findViewById(R.id.rv);
        // Two taps on + give a single line with count 2.
        CashierTestSupport.click(list, "+");
        CashierTestSupport.click(list, "+");
        assertTrue(CashierTestSupport.screen(activity), CashierTestSupport.screen(activity).contains("已选2项"));

        activity.findViewById(R.id.sure_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderCreateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, CartManager.getInstance().getItemList().size());
        assertEquals(2, CartManager.getInstance().getItemList().get(0).getCount());
        // 2 x 8800 at list price, since no member is bound.
        assertEquals(17600, CartManager.getInstance().getTotalAmount(true));
    }

    @Test
    public void goodsSearchFindsLoadedItemsAndKeepsTheSearchInTheHistory() {
        itemSelection();
        Activity search = Robolectric.buildActivity(GoodsSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("烫");
        // The typed text filters the items itemSelection already loaded.
        assertTrue(CashierTestSupport.screen(search).contains("烫发"));
        CashierTestSupport.click(search.findViewById(R.id.list), "+");
        CashierTestSupport.screen(search);
        assertEquals(1, CartManager.getInstance().getSelectedCount());

        ((EditText) search.findViewById(R.id.search_edit)).setText("");
        // Once the text is cleared, the search history shows, and it now holds the earlier query.
        assertTrue(CashierTestSupport.screen(search), CashierTestSupport.screen(search).contains("烫"));
        ((EditText) search.findViewById(R.id.search_edit)).setText("X99");
        // An unmatched query shows the empty-result text.
        assertTrue(CashierTestSupport.screen(search).contains("没有找到相关项目"));
    }

    @Test
    public void aBillIsMadeOnTheServerPaidInCashAndShownAsPaid() {
        Activity selection = itemSelection();
        CashierTestSupport.click(selection.findViewById(R.id.rv), "+");
        selection.findViewById(R.id.sure_button).performClick();
        Activity checkout = Robolectric.buildActivity(OrderCreateActivity.class,
                shadowOf(selection).getNextStartedActivity()).setup().get();
        assertTrue(CashierTestSupport.screen(checkout).contains("¥ 88"));

        // Paying with no service count set is refused with a toast; one + on num_man sets one male
        // guest, which the order stores as maleCount 1.
        checkout.findViewById(R.id.cashier_btn).performClick();
        assertEquals("请选择服务人数", CashierTestSupport.toast());
        CashierTestSupport.click(checkout.findViewById(R.id.num_man), "+");
        checkout.findViewById(R.id.cashier_btn).performClick();
        // Confirms the amount dialog, then picks cash in the payment-method window; paying
        // finishes the checkout.
        CashierTestSupport.clickInWindow("应收 ¥88");
        CashierTestSupport.click(CashierTestSupport.latestWindow(), "现金");
        TestSupport.until(() -> checkout.isFinishing());

        JsonObject order = server.state().getAsJsonObject("cashier").getAsJsonArray("orders").get(0).getAsJsonObject();
        // Status 2 is the paid state the backend records; payAmount is 8800 cents, the list price.
        assertEquals(2, order.get("status").getAsInt());
        assertEquals(1, order.get("maleCount").getAsInt());
        assertEquals(8800, order.get("payAmount").getAsLong());
        Intent result = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // A paid bill empties the cart.
        assertEquals(0, CartManager.getInstance().getItemList().size());

        // the paid bill counts in the shop's cash takings of the last seven days (2892.00 and 842.00 before it)
        Activity figures = Robolectric.buildActivity(ShopOperateAnalyseActivity.class).setup().get();
        // 2892.00 + 88.00 = 2980.00 takings, and 842.00 + 88.00 = 930.00 for items.
        TestSupport.until(() -> "2980.00".equals(OldScreens.text(figures, R.id.business_value_tv)));
        assertEquals("930.00", OldScreens.text(figures, R.id.item_project_value_tv));
    }

    @Test
    public void aBillWhosePaymentWasClosedIsPaidWhenPayIsTappedAgain() {
        Activity selection = itemSelection();
        CashierTestSupport.click(selection.findViewById(R.id.rv), "+");
        selection.findViewById(R.id.sure_button).performClick();
        Activity checkout = Robolectric.buildActivity(OrderCreateActivity.class,
                shadowOf(selection).getNextStartedActivity()).setup().get();
        CashierTestSupport.click(checkout.findViewById(R.id.num_man), "+");
        checkout.findViewById(R.id.cashier_btn).performClick();
        CashierTestSupport.clickInWindow("应收 ¥88");
        // the cashier closes the payment with back: the bill is made but not paid
        View payment = CashierTestSupport.latestWindow();
        // Back is sent to the payment window as a down and up key pair, which closes it.
        payment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        payment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(CashierTestSupport.find(CashierTestSupport.latestWindow(), "应收 ¥88") == null);

        // Paying again reuses the bill already made: the server still holds one order, now marked
        // paid.
        checkout.findViewById(R.id.cashier_btn).performClick();
        CashierTestSupport.clickInWindow("现金");
        TestSupport.until(() -> checkout.isFinishing());
        assertEquals(1, server.state().getAsJsonObject("cashier").getAsJsonArray("orders").size());
        assertEquals(2, server.state().getAsJsonObject("cashier").getAsJsonArray("orders").get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void aSignedInMembersCouponAndCardPayTheBill() {
        Activity selection = itemSelection();
        View list = selection.findViewById(R.id.rv);
        CashierTestSupport.click(list, "+");
        CashierTestSupport.click(list, "+");
        selection.findViewById(R.id.sure_button).performClick();
        Activity checkout = Robolectric.buildActivity(OrderCreateActivity.class,
                shadowOf(selection).getNextStartedActivity()).setup().get();
        ((EditText) checkout.findViewById(R.id.ph_num)).setText("13800000001");
        // The phone number is looked up on the backend; the wait ends when the member's name
        // shows.
        checkout.findViewById(R.id.login_btn).performClick();
        TestSupport.until(() -> CashierTestSupport.screen(checkout).contains("王丽"));
        // the member price (2 x 68) less the coupon of 20 over 100
        assertTrue(CashierTestSupport.screen(checkout).contains("1张可用"));
        checkout.findViewById(R.id.coupons_layout).performClick();
        // the coupon list is a dialog
        CashierTestSupport.clickInWindow("满100减20");
        // 2 x 68 = 136 member price, minus the 20 coupon = 116.
        assertTrue(CashierTestSupport.screen(checkout), CashierTestSupport.screen(checkout).contains("¥ 116"));

        CashierTestSupport.click(checkout.findViewById(R.id.num_man), "+");
        checkout.findViewById(R.id.cashier_btn).performClick();
        // Paying by the member's stored-value card takes 11600 from its 50000 balance.
        CashierTestSupport.clickInWindow("储值卡1000元");
        TestSupport.until(() -> checkout.isFinishing());

        JsonObject member = server.state().getAsJsonObject("cashier").getAsJsonArray("members").get(0).getAsJsonObject();
        assertEquals(50000 - 11600, member.getAsJsonArray("cards").get(0).getAsJsonObject().get("balance").getAsLong());
        // The member's consume count as the backend records it after this visit.
        assertEquals(5, member.get("consumeCount").getAsInt());
    }

    @Test
    public void aBillingSuccessLinkShowsTheAmountAndEmptiesTheCart() {
        itemSelection();
        // Gives the cart a confirmed line so the result screen has something to clear.
        CartManager.getInstance().check(CartManager.getInstance().getItems().get(0), true);
        CartManager.getInstance().confirmSelection();
        // totalAmount is in cents: 8800 is shown as ¥ 88.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kemanman://billing_success?totalAmount=8800&ordertype=1"))
                .setClassName(RuntimeEnvironment.getApplication(), PayResultActivity.class.getName());
        Activity result = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        assertEquals("收款成功 ¥ 88", ((TextView) result.findViewById(R.id.tv_pay)).getText().toString());
        assertEquals(0, CartManager.getInstance().getItemList().size());
    }
}
