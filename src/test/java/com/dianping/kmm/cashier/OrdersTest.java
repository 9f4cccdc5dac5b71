package com.dianping.kmm.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.activities.cashier.ItemSelectActivity;
import com.dianping.kmm.activities.cashier.OrderDetailActivity;
import com.dianping.kmm.entity.cashier.OrderSearchManage;
import com.dianping.kmm.order.OrderMainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** The order list with its filter, and an order's detail: refund with the order password, edit. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CashierTestSupport.start();
        // OrderSearchManage is not reset by CashierTestSupport.start, so its filter choices would
        // otherwise carry over from one test to the next.
        OrderSearchManage.getsInstance().clearAll();
        JsonArray orders = server.state().getAsJsonObject("cashier").getAsJsonArray("orders");
        // Order 6001 is paid (status 2) with amountType 3; order 6002 is unpaid (status 1). Since
        // 6001 is added first, it sits at index 0 of the orders array.
        orders.add(order(6001, 2, 3, "2026-12-01 10:00"));
        orders.add(order(6002, 1, 0, "2026-12-02 11:00"));
    }

    /** A bill of two men's haircuts for 王丽, paid (status 2, by amountType) or not (status 1). */
    private static JsonObject order(long id, int status, int amountType, String time) {
        // allowToPay is 1 and remainAmount 17600 only for status 1; payId is the order id plus
        // 100; the single product is 2 × 8800 = 17600, which matches payAmount and totalAmount.
        return JsonParser.parseString("{\"orderID\":" + id + ",\"shopID\":1001,\"orderType\":1,\"status\":" + status
                + ",\"orderDisplayID\":\"KD" + id + "\",\"handwritingOrderNO\":\"\",\"createTime\":" + System.currentTimeMillis()
                + ",\"createOrderTime\":\"" + time + "\",\"allowToPay\":" + (status == 1 ? 1 : 0) + ",\"payId\":" + (id + 100)
                + ",\"remainAmount\":" + (status == 1 ? 17600 : 0) + ",\"amountType\":" + amountType
                + ",\"clientId\":4001,\"membershipNO\":4001,\"customerName\":\"王丽\",\"mobileNO\":\"13800000001\""
                + ",\"maleCount\":2,\"femaleCount\":0,\"payAmount\":17600,\"totalAmount\":17600,\"payTime\":\"" + time + "\""
                + ",\"refundTime\":\"\",\"promosList\":[],\"payMentDetailList\":[{\"amountTypeName\":\"移动支付\",\"payAmount\":17600}]"
                + ",\"products\":[{\"itemID\":701,\"itemCode\":\"X01\",\"skuName\":\"男士洗剪吹\",\"quantity\":2,\"unitValue\":8800,"
                + "\"totalAmount\":17600,\"promos\":[]}]}").getAsJsonObject();
    }

    /**
     * Both orders show with their status texts and iv_gou stays hidden without a filter; filtering
     * for "开卡" sends ordertypes "3", and neither seeded order, both of orderType 1, matches.
     */
    @Test
    public void theOrderTabsListTheShopsOrdersAndTheFilterNarrowsThem() {
        Activity activity = Robolectric.buildActivity(OrderMainActivity.class).setup().get();
        TestSupport.until(() -> CashierTestSupport.screen(activity).contains("订单号：KD6001"));
        String shown = CashierTestSupport.screen(activity);
        assertTrue(shown, shown.contains("已收款") && shown.contains("订单号：KD6002") && shown.contains("待收款"));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_gou).getVisibility());

        activity.findViewById(R.id.ll_filter).performClick();
        CashierTestSupport.clickInWindow("开卡");
        CashierTestSupport.click(CashierTestSupport.latestWindow(), "确定");
        TestSupport.until(() -> CashierTestSupport.screen(activity).contains("暂无订单"));
        assertEquals("3", server.lastRequest("rest/saas/saasorder/list").query.get("ordertypes"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_gou).getVisibility());
    }

    /**
     * Returns once the order's display id "KD" plus its id is on screen, which shows the detail
     * was loaded for that order.
     */
    private static Activity detail(long orderId, Intent intent) {
        Activity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TestSupport.until(() -> CashierTestSupport.screen(activity).contains("KD" + orderId));
        return activity;
    }

    /**
     * A wrong password, 111111, brings up an error window, and the test clicks that text. A second
     * try with 246810 succeeds. The server then stores status 4 for order 6001.
     */
    @Test
    public void aRefundNeedsTheOrderPasswordAndItsResultIsAskedFor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", 6001L);
        Activity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TestSupport.until(() -> CashierTestSupport.screen(activity).contains("退款"));
        activity.findViewById(R.id.fefun_txt).performClick();
        TestSupport.until(() -> CashierTestSupport.find(CashierTestSupport.latestWindow(), "输入操作密码") != null);
        EditText password = findEdit(CashierTestSupport.latestWindow());
        password.setText("111111");
        CashierTestSupport.click(CashierTestSupport.latestWindow(), "确定");
        CashierTestSupport.clickInWindow("操作密码错误");

        activity.findViewById(R.id.fefun_txt).performClick();
        TestSupport.until(() -> CashierTestSupport.find(CashierTestSupport.latestWindow(), "输入操作密码") != null);
        findEdit(CashierTestSupport.latestWindow()).setText("246810");
        CashierTestSupport.click(CashierTestSupport.latestWindow(), "确定");
        // a mobile payment's refund is pending when first asked about
        TestSupport.until(() -> CashierTestSupport.find(CashierTestSupport.latestWindow(), "申请退款成功") != null);
        // Index 0 is order 6001, the first one seeded in setUp.
        assertEquals(4, server.state().getAsJsonObject("cashier").getAsJsonArray("orders").get(0).getAsJsonObject().get("status").getAsInt());
    }

    /**
     * Depth-first search for the first EditText under the view, or null, typed so the caller can
     * set its text directly.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * 5000000001 is above Integer.MAX_VALUE (2147483647), so the link's orderid must be read as a
     * long for the detail to show KD5000000001; opened by a link, the detail hides fefun_txt.
     */
    @Test
    public void anOrderWhoseIdIsBeyondIntRangeOpensFromItsLink() {
        server.state().getAsJsonObject("cashier").getAsJsonArray("orders").add(order(5000000001L, 2, 1, "2026-12-03 12:00"));
        Activity linked = detail(5000000001L, new Intent(Intent.ACTION_VIEW, Uri.parse("kemanman://orderdetail?orderid=5000000001"))
                .setClassName(RuntimeEnvironment.getApplication(), OrderDetailActivity.class.getName()));
        assertEquals(View.GONE, linked.findViewById(R.id.fefun_txt).getVisibility());
    }

    /**
     * The same unpaid order hides fefun_txt when opened by a link, but shows "编辑" when opened with
     * an orderId extra. That action starts ItemSelectActivity, which comes up with the order's
     * items already chosen ("已选2项").
     */
    @Test
    public void anUnpaidOrderIsEditedInTheItemSelectionWithItsItemsChosen() {
        // opened by its link (from the member's page) the order can't be edited
        Activity linked = detail(6002, new Intent(Intent.ACTION_VIEW, Uri.parse("kemanman://orderdetail?orderid=6002"))
                .setClassName(RuntimeEnvironment.getApplication(), OrderDetailActivity.class.getName()));
        assertEquals(View.GONE, linked.findViewById(R.id.fefun_txt).getVisibility());

        // as the order list opens it
        Activity activity = detail(6002, new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", 6002L));
        TextView edit = activity.findViewById(R.id.fefun_txt);
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemSelectActivity.class.getName(), next.getComponent().getClassName());

        Activity selection = Robolectric.buildActivity(ItemSelectActivity.class, next).setup().get();
        TestSupport.until(() -> CashierTestSupport.screen(selection).contains("已选2项"));
    }
}
