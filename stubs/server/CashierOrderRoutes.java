// Stand-in for the app's backend (not available): the shop's orders as the old order screens read
// them (seed key "cashier", "orders"): card orders made by the member routes and the bills made at
// the checkout (saasorder/create), listed by status and filter, their detail, their payment
// (unifiedpay/pay: cash, bank card, mobile payment or a member card's balance, kept under
// "payments") and their refund with the shop's order password (a mobile payment's refund is
// pending until it is asked about once).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
                String types = call.param("ordertypes");
                boolean typeOk = types == null || types.isEmpty()
                        || ("," + types + ",").contains("," + o.get("orderType").getAsInt() + ",");
                if (statusOk && dateOk && typeOk && (keyword.isEmpty() || o.toString().contains(keyword))) {
                    rows.add(0, o);
                }
            }
            return CashierRoutes.page(rows, call.param("startIndex"), "saasOrders");
        }));
        s.route("rest/saas/saasorder/detail", call -> CashierRoutes.inShop(call, shopId -> {
            JsonObject o = order(s, shopId, call.param("orderid"));
            if (o == null) {
                return BackendServer.error(1020, "订单不存在");
            }
            JsonObject r = BackendServer.ok();
            r.add("data", o);
            return r;
        }));
        s.route("rest/saas/saasorder/create", call -> CashierRoutes.inShop(call, shopId -> create(s, call, shopId)));
        s.route("rest/saas/unifiedpay/pay", call -> CashierRoutes.inShop(call, shopId -> pay(s, call, shopId)));
        s.route("rest/saas/saasorder/refund", call -> CashierRoutes.inShop(call, shopId -> {
            JsonObject o = order(s, shopId, call.param("orderid"));
            if (o == null) {
                return BackendServer.error(1020, "订单不存在");
            }
            JsonObject password = s.state().getAsJsonObject("orderPasswords").getAsJsonObject(String.valueOf(shopId));
            if (password == null) {
                return BackendServer.error(7003, "未设置操作密码，请到电脑端设置");
            }
            if (!password.get("password").getAsString().equals(call.param("password"))) {
                return BackendServer.error(7001, "操作密码错误");
            }
            if (o.get("status").getAsInt() != 2) {
                return BackendServer.error(7002, "该订单不能退款");
            }
            if (o.get("amountType").getAsInt() == 3) {
                o.addProperty("refundStatus", 5);
            } else {
                refunded(o);
            }
            JsonObject r = BackendServer.ok();
            r.addProperty("refundcode", 200);
            r.addProperty("msg", "退款申请已提交");
            return r;
        }));
        s.route("rest/saas/saasorder/refundresult", call -> CashierRoutes.inShop(call, shopId -> {
            JsonObject o = order(s, shopId, call.param("orderid"));
            if (o == null || !o.has("refundStatus")) {
                return BackendServer.error(1020, "没有退款申请");
            }
            JsonObject r = BackendServer.ok();
            r.add("status", o.get("refundStatus"));
            if (o.get("refundStatus").getAsInt() == 5) {
                refunded(o);
            }
            return r;
        }));
        s.route("rest/saas/client/vipinfo", call -> CashierRoutes.inShop(call, shopId -> {
            for (JsonObject m : CashierRoutes.ofShop(CashierRoutes.cashier(s).getAsJsonArray("members"), shopId)) {
                if (String.valueOf(m.get("clientId").getAsLong()).equals(call.param("clientId"))
                        || m.get("mobilePhone").getAsString().equals(call.param("mobilePhone"))) {
                    JsonObject data = new JsonObject();
                    data.add("clientId", m.get("clientId"));
                    data.add("clientName", m.get("clientName"));
                    data.add("mobilePhone", m.get("mobilePhone"));
                    data.add("cards", m.has("cards") ? m.get("cards") : new JsonArray());
                    data.add("coupons", m.has("coupons") ? m.get("coupons") : new JsonArray());
                    JsonObject r = BackendServer.ok();
                    r.add("data", data);
                    return r;
                }
            }
            return BackendServer.error(3002, "会员不存在");
        }));
    }

    private static void refunded(JsonObject o) {
        o.addProperty("refundStatus", 4);
        o.addProperty("status", 4);
        o.addProperty("allowToPay", 0);
        o.addProperty("refundTime", time(System.currentTimeMillis()));
    }

    static JsonObject order(BackendServer s, int shopId, String orderId) {
        for (JsonObject o : CashierRoutes.ofShop(CashierRoutes.cashier(s).getAsJsonArray("orders"), shopId)) {
            if (String.valueOf(o.get("orderID").getAsLong()).equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject member(BackendServer s, int shopId, String clientId) {
        for (JsonObject m : CashierRoutes.ofShop(CashierRoutes.cashier(s).getAsJsonArray("members"), shopId)) {
            if (String.valueOf(m.get("clientId").getAsLong()).equals(clientId)) {
                return m;
            }
        }
        return null;
    }

    /** A bill (orderType 1) of the given lines, or the same unpaid bill changed (orderid). */
    private static JsonObject create(BackendServer s, BackendServer.Call call, int shopId) {
        JsonArray lines = JsonParser.parseString(call.param("items")).getAsJsonArray();
        if (lines.size() == 0) {
            return BackendServer.error(1030, "请选择消费项目");
        }
        JsonObject o = order(s, shopId, call.param("orderid"));
        if (o == null) {
            o = newOrder(s, shopId, 1);
            o.addProperty("payId", CashierRoutes.nextId(s));
            CashierRoutes.cashier(s).getAsJsonArray("orders").add(o);
        } else if (o.get("status").getAsInt() != 1) {
            return BackendServer.error(1031, "订单已收款");
        }
        JsonArray products = new JsonArray();
        long total = 0;
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            JsonObject item = item(s, shopId, line.get("itemID").getAsLong());
            if (item == null) {
                return BackendServer.error(1032, "项目不存在或已下架");
            }
            int quantity = line.get("count").getAsInt();
            long list = item.get("price").getAsLong() * quantity;
            JsonObject p = new JsonObject();
            p.add("itemID", item.get("itemID"));
            p.add("itemCode", item.get("itemCode"));
            p.add("skuName", item.get("itemName"));
            p.addProperty("quantity", quantity);
            p.add("unitValue", item.get("price"));
            p.addProperty("totalAmount", line.get("amount").getAsLong());
            JsonArray promos = new JsonArray();
            if (list != line.get("amount").getAsLong()) {
                JsonObject promo = new JsonObject();
                promo.addProperty("promoType", 2);
                promo.addProperty("amount", list - line.get("amount").getAsLong());
                promos.add(promo);
            }
            p.add("promos", promos);
            p.add("employeeIds", line.get("employeeIds"));
            products.add(p);
            total += list;
        }
        long payAmount = Long.parseLong(call.param("payAmount"));
        o.add("products", products);
        o.addProperty("totalAmount", total);
        o.addProperty("payAmount", payAmount);
        o.addProperty("remainAmount", payAmount);
        o.addProperty("maleCount", Integer.parseInt(call.param("maleCount")));
        o.addProperty("femaleCount", Integer.parseInt(call.param("femaleCount")));
        o.addProperty("handwritingOrderNO", call.param("handwritingOrderNO"));
        JsonObject m = member(s, shopId, call.param("clientId"));
        o.addProperty("clientId", m == null ? 0 : m.get("clientId").getAsLong());
        o.addProperty("membershipNO", m == null ? 0 : m.get("clientId").getAsLong());
        o.addProperty("customerName", m == null ? "" : m.get("clientName").getAsString());
        o.addProperty("mobileNO", m == null ? call.param("mobileNO") : m.get("mobilePhone").getAsString());
        JsonArray orderPromos = new JsonArray();
        long subtotal = 0;
        for (JsonElement p : products) {
            subtotal += p.getAsJsonObject().get("totalAmount").getAsLong();
        }
        if (subtotal > payAmount) {
            JsonObject coupon = new JsonObject();
            coupon.addProperty("promoType", 3);
            coupon.addProperty("amount", subtotal - payAmount);
            orderPromos.add(coupon);
        }
        o.add("promosList", orderPromos);
        JsonObject r = BackendServer.ok();
        r.add("orderId", o.get("orderID"));
        r.add("payId", o.get("payId"));
        return r;
    }

    private static JsonObject item(BackendServer s, int shopId, long itemId) {
        for (JsonObject type : CashierRoutes.ofShop(CashierRoutes.cashier(s).getAsJsonArray("itemTypes"), shopId)) {
            for (JsonElement i : type.getAsJsonArray("itemList")) {
                if (i.getAsJsonObject().get("itemID").getAsLong() == itemId && i.getAsJsonObject().get("isEnable").getAsBoolean()) {
                    return i.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static final String[] AMOUNT_TYPES = {"", "现金", "银行卡", "移动支付", "", "会员卡"};

    /** Pays an unpaid bill whole: the entries must add up to what is left to pay. */
    private static JsonObject pay(BackendServer s, BackendServer.Call call, int shopId) {
        JsonArray entries = JsonParser.parseString(call.param("param")).getAsJsonArray();
        JsonObject o = null;
        long amount = 0;
        for (JsonElement e : entries) {
            long payId = e.getAsJsonObject().get("payId").getAsLong();
            for (JsonObject each : CashierRoutes.ofShop(CashierRoutes.cashier(s).getAsJsonArray("orders"), shopId)) {
                if (each.has("payId") && each.get("payId").getAsLong() == payId) {
                    o = each;
                }
            }
            amount += e.getAsJsonObject().get("amount").getAsLong();
        }
        if (o == null) {
            return BackendServer.error(1040, "支付单不存在");
        }
        if (o.get("status").getAsInt() != 1 && o.get("status").getAsInt() != 7) {
            return BackendServer.error(1041, "订单已收款");
        }
        if (amount != o.get("remainAmount").getAsLong()) {
            return BackendServer.error(1042, "收款金额与应收金额不符");
        }
        JsonArray details = new JsonArray();
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            int type = entry.get("amountType").getAsInt();
            if (type == 5) {
                JsonObject card = memberCard(s, shopId, o, entry.get("cardId").getAsInt());
                if (card == null || card.get("balance").getAsLong() < entry.get("amount").getAsLong()) {
                    return BackendServer.error(1043, "会员卡余额不足");
                }
                card.addProperty("balance", card.get("balance").getAsLong() - entry.get("amount").getAsLong());
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("amountTypeName", type < AMOUNT_TYPES.length ? AMOUNT_TYPES[type] : "其他");
            detail.add("payAmount", entry.get("amount"));
            details.add(detail);
            o.addProperty("amountType", type);
            JsonObject payment = entry.deepCopy();
            payment.add("orderID", o.get("orderID"));
            CashierRoutes.cashier(s).getAsJsonArray("payments").add(payment);
        }
        o.add("payMentDetailList", details);
        o.addProperty("status", 2);
        o.addProperty("remainAmount", 0);
        o.addProperty("allowToPay", 0);
        o.addProperty("payTime", time(System.currentTimeMillis()));
        JsonObject m = member(s, shopId, String.valueOf(o.get("clientId").getAsLong()));
        if (m != null) {
            m.addProperty("consumeCount", m.get("consumeCount").getAsInt() + 1);
            m.addProperty("lastUseTime", System.currentTimeMillis());
        }
        return BackendServer.ok();
    }

    private static JsonObject memberCard(BackendServer s, int shopId, JsonObject order, int cardId) {
        JsonObject m = member(s, shopId, String.valueOf(order.get("clientId").getAsLong()));
        if (m != null && m.has("cards")) {
            for (JsonElement c : m.getAsJsonArray("cards")) {
                if (c.getAsJsonObject().get("cardId").getAsInt() == cardId) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
