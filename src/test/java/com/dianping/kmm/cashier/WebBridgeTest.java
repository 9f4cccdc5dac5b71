/*
 * Tests of the JS handlers made by JsHandlerFactory and of the ActivityBridge web pages, with
 * CartManager as the state they share. run creates a handler by method name, attaches it with JSON
 * arguments and a callback that drops results, and executes it. The tests therefore check only
 * side effects: the cart contents and the next started activity. The subscribe test collects each
 * payload the page publishes in published. The card-form tests run the member page's registerCard
 * handler, then order the first card in cash through orderTheFirstCardInCash.
 */
package com.dianping.kmm.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.activities.cashier.ItemSelectActivity;
import com.dianping.kmm.activities.cashier.OrderCreateActivity;
import com.dianping.kmm.activities.cashier.PayResultActivity;
import com.dianping.kmm.base.common.route.KmmRouter;
import com.dianping.kmm.entity.cashier.Item;
import com.dianping.kmm.manager.CartManager;
import com.dianping.kmm.member.activities.AddMemberActivity;
import com.dianping.kmm.tiansx.ActivityBridge;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

/** The recharge and member pages of the old web bridge and their JS handlers. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /**
     * Filled by the subscribe handler's callback; the field starts empty for each test because
     * JUnit makes a new instance per test.
     */
    private final List<JSONObject> published = new ArrayList<>();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CashierTestSupport.start();
    }

    /**
     * An enabled, checked item with code "C" plus its id, so it counts as selected in the cart.
     */
    private static Item item(long id, String name, long price, int count) {
        Item item = new Item();
        item.setItemID(id);
        item.setItemName(name);
        item.setItemCode("C" + id);
        item.setPrice(price);
        item.setEnable(true);
        item.setCheck(true);
        item.setCount(count);
        return item;
    }

    private static void run(String method, String args) throws JSONException {
        BaseJsHandler handler = JsHandlerFactory.createJsHandler(method);
        // The first argument is null and the callback drops results, so only the handler's effect
        // on the cart and the activities it starts can be checked.
        handler.attach(null, method, new JSONObject(args), "1", result -> { });
        handler.exec();
    }

    /**
     * In recharge mode the cart holds 2 × 30000 for 721 and 1 × 10000 for 722. The subscribed page
     * receives it, and the line for 721 carries 60000 (2 × 30000). deleteCartItem then removes by
     * id: -1 opens the item selection and -2 empties the cart.
     */
    @Test
    public void theRechargePageGetsTheCartAndItsHandlersChangeIt() throws Exception {
        CartManager.getInstance().setRechargeMode(true);
        CartManager.getInstance().setItems(new ArrayList<>(Arrays.asList(item(721, "护理套餐", 30000, 2), item(722, "头皮护理", 10000, 1))), false);
        CartManager.getInstance().saveSelected();
        BaseJsHandler subscribe = JsHandlerFactory.createJsHandler("subscribe");
        subscribe.attach(null, "subscribe", new JSONObject("{\"action\":\"selectItem\"}"), "s", published::add);
        subscribe.exec();

        Bundle bundle = new Bundle();
        bundle.putString("url", "https://service.example/recharge");
        KmmRouter.goRecharge(RuntimeEnvironment.getApplication(), bundle);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityBridge.class.getName(), started.getComponent().getClassName());
        // Setting up the bridge page is what makes it publish the cart to the selectItem
        // subscriber, so the wait below ends only after this.
        Robolectric.buildActivity(ActivityBridge.class, started.putExtra("url", "https://service.example/recharge")).setup();
        TestSupport.until(() -> !published.isEmpty());
        String sent = published.get(published.size() - 1).toString();
        assertTrue(sent, sent.contains("护理套餐") && sent.contains("60000"));

        // Deleting id 722 leaves one item, the 721 package.
        run("kemanman.deleteCartItem", "{\"id\":722}");
        assertEquals(1, CartManager.getInstance().getItems(true).size());
        run("kemanman.deleteCartItem", "{\"id\":-1}");
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ItemSelectActivity.class.getName(), more.getComponent().getClassName());
        // "record_ordre" is the extra name exactly as the selection reads it; 2 is the value the
        // -1 action sends.
        assertEquals(2, more.getIntExtra("record_ordre", 0));
        run("kemanman.deleteCartItem", "{\"id\":-2}");
        assertEquals(0, CartManager.getInstance().getItems(true).size());

        // "more" lists the recharge items alone, and a pick is confirmed into the cart
        Activity selection = Robolectric.buildActivity(ItemSelectActivity.class, more).setup().get();
        TestSupport.until(() -> CashierTestSupport.screen(selection).contains("护理套餐"));
        // Only the recharge items are listed, so the haircut item from the regular catalog is
        // absent.
        assertFalse(CashierTestSupport.screen(selection).contains("男士洗剪吹"));
        // Clicks the first visible "+" in the list; confirming then finishes the selection and
        // marks the cart confirmed with item 721.
        CashierTestSupport.click(selection.findViewById(R.id.rv), "+");
        selection.findViewById(R.id.sure_button).performClick();
        assertTrue(selection.isFinishing());
        assertTrue(CartManager.getInstance().isConfirmed());
        assertEquals(721, CartManager.getInstance().getItemList().get(0).getItemID());
    }

    /**
     * The page's card-consume broadcast starts OrderCreateActivity with vip_detail set and fills
     * the cart from its JSON: 2 × 8800 = 17600.
     */
    @Test
    public void theMemberPagesCardConsumptionOpensTheCheckoutWithItsItems() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBridge.class)
                .putExtra("url", "https://service.example/member-detail/index?id=4001");
        ActivityBridge page = Robolectric.buildActivity(ActivityBridge.class, intent).setup().get();
        Intent consume = new Intent("kemanman:memberCardConsume").putExtra("data",
                "{\"clientId\":4001,\"mobilePhone\":\"13800000001\",\"items\":[{\"itemID\":701,\"itemName\":\"男士洗剪吹\",\"price\":8800,\"count\":2}]}");
        // delivered as Android delivers to a receiver an activity registered: with the activity as context
        // (Robolectric would hand the receiver the activity's base context)
        List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(consume);
        // Exactly one receiver is registered for this action, the one the page registered when it
        // was set up.
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(page, consume);

        Intent checkout = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderCreateActivity.class.getName(), checkout.getComponent().getClassName());
        assertTrue(checkout.getBooleanExtra("vip_detail", false));
        assertEquals(701, CartManager.getInstance().getItemList().get(0).getItemID());
        assertEquals(17600, CartManager.getInstance().getTotalAmount(true));
    }

    /**
     * registerCard on the member page starts AddMemberActivity with a "setData" bundle of type
     * "2", the member's clientId and phone. The card is then ordered through
     * cardorder/addbyclient, and cardorder/add is never called.
     */
    @Test
    public void theMemberPageOpensTheCardFormForItsMember() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBridge.class)
                .putExtra("url", "https://service.example/member-detail/index?id=4001");
        Robolectric.buildActivity(ActivityBridge.class, intent).setup();
        run("kemanman.registerCard", "{\"data\":{\"id\":4001,\"clientName\":\"王丽\",\"mobilephone\":\"13800000001\",\"sex\":2,"
                + "\"birthday\":631123200000,\"source\":1}}");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddMemberActivity.class.getName(), started.getComponent().getClassName());
        Bundle data = started.getBundleExtra("setData");
        assertEquals("2", data.getString("type"));
        assertEquals(4001, data.getInt("clientId"));
        assertEquals("13800000001", data.getString("mobilePhone"));

        // the card is ordered for that member, who is not created again
        Activity form = orderTheFirstCardInCash(started);
        BackendServer.Recorded order = server.lastRequest("rest/saas/cardorder/addbyclient");
        assertEquals("4001", order.form.get("clientId"));
        assertEquals("301", order.form.get("cardId"));
        assertNull(server.lastRequest("rest/saas/cardorder/add"));
        Intent result = shadowOf(form).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen receives the member's clientId, 4001.
        assertEquals(4001, result.getIntExtra("clientId", 0));
    }

    /**
     * The member's sex from registerCard (1 here) is sent with the card order unchanged.
     */
    @Test
    public void theCardFormSendsTheSexOfTheMemberItWasOpenedFor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBridge.class)
                .putExtra("url", "https://service.example/member-detail/index?id=4002");
        Robolectric.buildActivity(ActivityBridge.class, intent).setup();
        run("kemanman.registerCard", "{\"data\":{\"id\":4002,\"clientName\":\"李强\",\"mobilephone\":\"13800000002\",\"sex\":1,"
                + "\"birthday\":0,\"source\":1}}");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        orderTheFirstCardInCash(started);
        BackendServer.Recorded order = server.lastRequest("rest/saas/cardorder/addbyclient");
        assertEquals("4002", order.form.get("clientId"));
        assertEquals("1", order.form.get("sex"));
    }

    /** Opens the card form, picks the first card and pays in cash, waiting for the card order. */
    private Activity orderTheFirstCardInCash(Intent started) {
        // Built from the intent registerCard started, so the form keeps its "setData" bundle.
        Activity form = Robolectric.buildActivity(AddMemberActivity.class, started).setup().get();
        TestSupport.until(() -> ((RecyclerView) form.findViewById(R.id.rv_list)).getAdapter().getItemCount() > 1);
        // Child 1 is the first card row, as in MemberFormTest.
        CashierTestSupport.laidOut(form, R.id.rv_list).getChildAt(1).findViewById(R.id.member_item_ll).performClick();
        form.findViewById(R.id.ok_button).performClick();
        CashierTestSupport.clickInWindow("现金");
        // Waits for addbyclient, the request used for an existing member, and for the form to
        // finish, so callers can read that request and the result screen at once.
        TestSupport.until(() -> server.lastRequest("rest/saas/cardorder/addbyclient") != null && form.isFinishing());
        return form;
    }
}
