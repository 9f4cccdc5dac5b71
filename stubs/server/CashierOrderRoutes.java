// Stand-in for the app's backend (not available): the shop's orders as the old order screens read
// them (seed key "cashier", "orders"): card orders made by the member routes and the bills made at
// the checkout, listed by status and filter.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class CashierOrderRoutes {

    private CashierOrderRoutes() {
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** A new order of the shop: orderType 1 bill, 3 card, 4 recharge; status 1 unpaid. */
    static JsonObject newOrder(BackendServer s, int shopId, int orderType) {
        long id = CashierRoutes.nextId(s);
        JsonObject order = new JsonObject();
        order.addProperty("orderID", id);
        order.addProperty("shopID", shopId);
        order.addProperty("orderType", orderType);
        order.addProperty("status", 1);
        order.addProperty("orderDisplayID", "KD" + id);
        order.addProperty("handwritingOrderNO", "");
        order.addProperty("createTime", System.currentTimeMillis());
        order.addProperty("createOrderTime", time(System.currentTimeMillis()));
        order.addProperty("allowToPay", 1);
        order.addProperty("remainAmount", 0L);
        order.add("products", new JsonArray());
        return order;
    }

    static void register(BackendServer s) {
        // status "0" all, "1" unpaid (1 and 7), "4" refunded; begin/end days and a keyword on the
        // order numbers, the member's name or phone and the product names
        s.route("rest/saas/saasorder/list", call -> CashierRoutes.inShop(call, shopId -> {
            String status = call.param("status");
            String keyword = call.param("keyword") == null ? "" : call.param("keyword");
            String begin = call.param("begindate");
            String end = call.param("enddate");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : CashierRoutes.ofShop(CashierRoutes.cashier(s).getAsJsonArray("orders"), shopId)) {
                int st = o.get("status").getAsInt();
                boolean statusOk = "0".equals(status) || ("1".equals(status) && (st == 1 || st == 7))
                        || ("4".equals(status) && st == 4);
                long created = o.get("createTime").getAsLong();
                boolean dateOk = (begin == null || begin.isEmpty() || created >= Long.parseLong(begin))
                        && (end == null || end.isEmpty() || created <= Long.parseLong(end));
                if (statusOk && dateOk && (keyword.isEmpty() || o.toString().contains(keyword))) {
                    rows.add(0, o);
                }
            }
            return CashierRoutes.page(rows, call.param("startIndex"), "saasOrders");
        }));
    }
}
