// Stand-in for the app's backend (not available): the old report screens' figures and the old
// appointment form's appointments. The figures are computed, for the range a screen asks, from the
// shop's orders (seed key "report": lines of items and products with how they were paid: cash,
// verify for a group-buy voucher, card for stored value, times for a service package) and member
// card sales and recharges ("report"), and from the bills paid at the cashier (seed key "cashier",
// "orders"), with the shop's items and members of seed key "cashier" and its employees of seed key
// "appoint": totals, rows per day (paged for the detail lists, whole for the trend charts) and per
// employee. Seeded records name their day relative to today ("day" 0 is today) and their time as
// "HH:mm". New appointments join the appointment state that the appointment endpoints answer from.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class ReportRoutes {

    private static final String P = "rest/saas/";
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private ReportRoutes() {
    }

    static void register(BackendServer s) {
        totals(s, "shopstatistics/queryshopanalysis", "turnOver", "rechargeMoney", "openCardMoney", "otherPayMoney",
                "cardPayMoney", "refundMoney", "orderCount");
        detail(s, "shopstatistics/queryshopanalysisdetail", "turnOver", "orderCount");
        chart(s, "shopstatistics/queryshopanalysischart", new String[]{"list", "turnOver", "orderCount"});
        totals(s, "memberorderanalysis/querymemberorderanalysis", "payMoney", "memberPaidMoney", "strangerPaidMoney",
                "clientCount", "memberClientCount", "strangerClientCount", "average", "memberAverage", "strangerAverage");
        detail(s, "memberorderanalysis/querymemberorderanalysisdetail", "payMoney", "memberPaidMoney", "clientCount",
                "memberClientCount");
        chart(s, "memberorderanalysis/querymemberorderanalysischart", new String[]{"payMoneyList", "payMoney"},
                new String[]{"clientList", "clientCount"});
        totals(s, "itemsalesanalysis/queryitemsalesanalysis", "itemTotalCount", "itemSalesCount", "itemDeductibleCount",
                "itemVerifyCount", "productTotalCount");
        detail(s, "itemsalesanalysis/queryitemsalesdetail", "itemTotalCount", "productTotalCount", "itemMoney", "productMoney");
        chart(s, "itemsalesanalysis/queryitemsaleschart", new String[]{"chartItems", "itemTotalCount:totalCount"},
                new String[]{"chartProducts", "productTotalCount:totalCount"});
        s.route(P + "cardsalesanalysis/querycardsalesanalysis", call -> inRange(s, call, (shop, begin, end) -> {
            JsonObject r = BackendServer.ok();
            r.add("data", pick(figures(s, shop, begin, end), "totalMoney", "openCardMoney", "rechargeMoney", "storedMoney",
                    "cardPayMoney", "salesCount", "buyServiceCount", "deductibleCutCount", "expiredServiceCount",
                    "registerCount", "shopRegisterCount", "wxRegisterCount"));
            return r;
        }));
        detail(s, "cardsalesanalysis/querycardsalesdetail", "totalMoney", "openCardMoney", "rechargeMoney");
        detail(s, "cardsalesanalysis/querycardregisteranalysisdetail", "registerCount", "shopRegisterCount", "wxRegisterCount");
        detail(s, "servicecountstatistics/detail", "salesCount", "buyServiceCount", "deductibleCutCount", "expiredServiceCount");
        detail(s, "cardconsumeanalysis/querycardconsumeanalysisdetail", "storedMoney", "cardPayMoney");
        chart(s, "cardsalesanalysis/querycardsaleschart", new String[]{"list", "totalMoney"});
        chart(s, "cardsalesanalysis/querycardregisterchart", new String[]{"list", "registerCount"});
        chart(s, "servicecountstatistics/chart", new String[]{"list", "salesCount", "buyServiceCount",
                "deductibleCutCount", "expiredServiceCount"});
        chart(s, "cardconsumeanalysis/querycardconsumechart", new String[]{"list", "storedMoney", "cardPayMoney"});
        s.route(P + "cardsalesanalysis/queryaccumulativedata", call -> inShop(call, shop -> {
            JsonObject all = figures(s, shop, Long.MIN_VALUE, Long.MAX_VALUE);
            Set<Integer> withCard = new HashSet<>();
            for (JsonObject card : records(s, "cards", shop, Long.MIN_VALUE, Long.MAX_VALUE)) {
                if ("open".equals(card.get("type").getAsString())) {
                    withCard.add(card.get("memberId").getAsInt());
                }
            }
            JsonObject data = new JsonObject();
            data.add("clientCount", all.get("memberCount"));
            data.addProperty("clientWithCardCount", withCard.size());
            data.add("totalCards", all.get("salesCount"));
            data.addProperty("totalBalance", money(new BigDecimal(all.get("storedMoney").getAsString())
                    .subtract(new BigDecimal(all.get("storedPayMoney").getAsString()))));
            data.addProperty("totalTimes", all.get("buyServiceCount").getAsInt() - all.get("deductibleCutCount").getAsInt());
            JsonObject r = BackendServer.ok();
            r.add("data", data);
            return r;
        }));
        s.route(P + "commissionstatistics/querystatistics", call -> inRange(s, call, (shop, begin, end) -> {
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject employee : employees(s, shop)) {
                records.add(pick(performance(s, shop, employee, begin, end), "employeeId", "employeeName", "totalMoney",
                        "totalPerformance", "totalCommission"));
            }
            int pageNo = Math.max(1, Integer.parseInt(call.param("pageno")));
            int pageSize = Integer.parseInt(call.param("pagesize"));
            JsonObject data = new JsonObject();
            data.addProperty("pageNo", pageNo);
            data.addProperty("pages", Math.max(1, (records.size() + pageSize - 1) / pageSize));
            data.add("records", page(records, pageNo, pageSize));
            JsonObject r = BackendServer.ok();
            r.add("data", data);
            return r;
        }));
        s.route(P + "commissionstatistics/querydetail", call -> inRange(s, call, (shop, begin, end) -> {
            for (JsonObject employee : employees(s, shop)) {
                if (employee.get("employeeId").getAsString().equals(call.param("employeeid"))) {
                    JsonObject r = BackendServer.ok();
                    r.add("data", performance(s, shop, employee, begin, end));
                    return r;
                }
            }
            return BackendServer.error(404, "员工不存在");
        }));
        s.route(P + "appoint/add", call -> inShop(call, shop -> addAppointment(s, call, shop)));
    }

    /**
     * A new appointment of the shop from the posted form: it begins at arrivalTime and lasts as
     * long as its items' service times (an hour without any), with the first item's first
     * technician (0: none named).
     */
    private static JsonObject addAppointment(BackendServer s, BackendServer.Call call, int shop) {
        String name = call.param("clientName");
        String phone = call.param("mobilephone");
        if (name == null || name.trim().isEmpty() || phone == null || !phone.matches("1\\d{10}")) {
            return BackendServer.error(400, "请填写预约人姓名和正确的手机号");
        }
        long arrival = Long.parseLong(call.param("arrivalTime"));
        List<String> names = new ArrayList<>();
        int minutes = 0;
        int employeeId = 0;
        for (JsonElement e : JsonParser.parseString(call.param("appointItems")).getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonObject known = item(s, shop, item.get("itemId").getAsLong());
            if (known == null) {
                continue;
            }
            names.add(known.get("itemName").getAsString());
            minutes += known.get("serviceTime").getAsInt();
            JsonArray employees = item.getAsJsonArray("employees");
            if (employeeId == 0 && employees.size() > 0) {
                employeeId = employees.get(0).getAsJsonObject().get("employeeId").getAsInt();
            }
        }
        if (names.isEmpty()) {
            return BackendServer.error(400, "请选择服务项目");
        }
        JsonObject appoint = AppointRoutes.appoint(s);
        long appointId = 7001;
        for (JsonElement e : appoint.getAsJsonArray("appointments")) {
            appointId = Math.max(appointId, e.getAsJsonObject().get("appointId").getAsLong() + 1);
        }
        long day = AppointRoutes.dayStart(arrival);
        long end = arrival + (minutes > 0 ? minutes : 60) * 60000L;
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.CHINA);
        JsonObject a = new JsonObject();
        a.addProperty("appointId", appointId);
        a.addProperty("shopID", shop);
        a.addProperty("day", Math.round((day - AppointRoutes.dayStart(System.currentTimeMillis())) / (double) DAY));
        a.addProperty("begin", hhmm.format(new Date(arrival)));
        a.addProperty("end", end >= AppointRoutes.nextDay(day) ? "24:00" : hhmm.format(new Date(end)));
        a.addProperty("employeeId", employeeId);
        a.addProperty("clientName", name.trim());
        a.addProperty("mobilePhone", phone);
        a.addProperty("status", 1);
        a.addProperty("fromType", 2);
        a.addProperty("fromTypeName", "门店");
        a.addProperty("productNames", String.join("、", names));
        a.addProperty("remark", call.param("remark"));
        for (String key : new String[]{"sex", "appointManNum", "appointWomanNum"}) {
            a.addProperty(key, call.param(key) == null ? 0 : Integer.parseInt(call.param(key)));
        }
        appoint.getAsJsonArray("appointments").add(a);
        JsonObject data = new JsonObject();
        data.addProperty("appointId", appointId);
        JsonObject r = BackendServer.ok();
        r.add("data", data);
        return r;
    }

    // ---- figures ----

    /** The range's totals under "data". */
    static void totals(BackendServer s, String path, String... keys) {
        s.route(P + path, call -> inRange(s, call, (shop, begin, end) -> {
            JsonObject r = BackendServer.ok();
            r.add("data", pick(figures(s, shop, begin, end), keys));
            return r;
        }));
    }

    /** A page of the range's days with business: data{pageNo, totalRecordsCount, detailList[{day, keys...}]}. */
    private static void detail(BackendServer s, String path, String... keys) {
        s.route(P + path, call -> inRange(s, call, (shop, begin, end) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : days(s, shop, begin, end, keys)) {
                if (row.entrySet().stream().anyMatch(e -> !e.getKey().equals("day") && e.getValue().getAsDouble() != 0)) {
                    rows.add(row);
                }
            }
            int pageNo = Math.max(1, Integer.parseInt(call.param("pageno")));
            JsonObject data = new JsonObject();
            data.addProperty("pageNo", pageNo);
            data.addProperty("totalRecordsCount", rows.size());
            data.add("detailList", page(rows, pageNo, Integer.parseInt(call.param("pagesize"))));
            JsonObject r = BackendServer.ok();
            r.add("data", data);
            return r;
        }));
    }

    /** All the range's days, under data.NAME for each {NAME, keys...}; a key "figure:name" renames the figure. */
    static void chart(BackendServer s, String path, String[]... lists) {
        s.route(P + path, call -> inRange(s, call, (shop, begin, end) -> {
            JsonObject data = new JsonObject();
            for (String[] list : lists) {
                JsonArray rows = new JsonArray();
                for (JsonObject row : days(s, shop, begin, end, Arrays.copyOfRange(list, 1, list.length))) {
                    rows.add(row);
                }
                data.add(list[0], rows);
            }
            JsonObject r = BackendServer.ok();
            r.add("data", data);
            return r;
        }));
    }

    /** One row per day from begin to end (at most 400), each with the day's figures of the keys. */
    private static List<JsonObject> days(BackendServer s, int shop, long begin, long end, String... keys) {
        List<JsonObject> rows = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        for (long day = AppointRoutes.dayStart(begin); day <= end && rows.size() < 400; day = AppointRoutes.nextDay(day)) {
            JsonObject row = pick(figures(s, shop, Math.max(day, begin), Math.min(AppointRoutes.nextDay(day) - 1, end)), keys);
            row.addProperty("day", format.format(new Date(day)));
            rows.add(row);
        }
        return rows;
    }

    /** Every figure of the shop from `from` to `to`: money as yuan text, counts as numbers. */
    private static JsonObject figures(BackendServer s, int shop, long from, long to) {
        BigDecimal pay = BigDecimal.ZERO, memberPay = BigDecimal.ZERO, otherPay = BigDecimal.ZERO,
                cardPay = BigDecimal.ZERO, storedPay = BigDecimal.ZERO, refund = BigDecimal.ZERO,
                itemMoney = BigDecimal.ZERO, productMoney = BigDecimal.ZERO;
        int orders = 0, memberOrders = 0, items = 0, itemsPaid = 0, itemsByCard = 0, itemsVerified = 0, products = 0,
                timesUsed = 0;
        for (JsonObject order : records(s, "orders", shop, from, to)) {
            boolean member = order.get("memberId").getAsInt() > 0;
            orders++;
            memberOrders += member ? 1 : 0;
            refund = refund.add(new BigDecimal(order.get("refund").getAsString()));
            for (JsonElement e : order.getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject();
                BigDecimal money = new BigDecimal(line.get("money").getAsString());
                int count = line.get("count").getAsInt();
                String way = line.get("pay").getAsString();
                boolean byCard = "card".equals(way) || "times".equals(way);
                pay = pay.add(money);
                memberPay = member ? memberPay.add(money) : memberPay;
                otherPay = byCard ? otherPay : otherPay.add(money);
                cardPay = byCard ? cardPay.add(money) : cardPay;
                storedPay = "card".equals(way) ? storedPay.add(money) : storedPay;
                timesUsed += "times".equals(way) ? count : 0;
                if (product(item(s, shop, line.get("itemID").getAsLong()))) {
                    products += count;
                    productMoney = productMoney.add(money);
                } else {
                    items += count;
                    itemMoney = itemMoney.add(money);
                    itemsPaid += "cash".equals(way) ? count : 0;
                    itemsByCard += byCard ? count : 0;
                    itemsVerified += "verify".equals(way) ? count : 0;
                }
            }
        }
        BigDecimal open = BigDecimal.ZERO, recharge = BigDecimal.ZERO, stored = BigDecimal.ZERO;
        int cardsSold = 0, timesSold = 0;
        for (JsonObject card : records(s, "cards", shop, from, to)) {
            BigDecimal money = new BigDecimal(card.get("money").getAsString());
            boolean opened = "open".equals(card.get("type").getAsString());
            open = opened ? open.add(money) : open;
            recharge = opened ? recharge : recharge.add(money);
            cardsSold += opened ? 1 : 0;
            timesSold += card.get("times").getAsInt();
            stored = card.get("times").getAsInt() == 0 ? stored.add(money) : stored;
        }
        int expiring = 0;
        for (JsonObject card : records(s, "cards", shop, Long.MIN_VALUE, Long.MAX_VALUE)) {
            if (card.has("expireDay")) {
                long expire = at(card.get("expireDay").getAsInt(), "00:00");
                expiring += expire >= from && expire <= to ? card.get("times").getAsInt() : 0;
            }
        }
        int registered = 0, inShop = 0, members = 0;
        for (JsonElement e : CashierRoutes.cashier(s).getAsJsonArray("members")) {
            JsonObject member = e.getAsJsonObject();
            long added = member.has("addTime") ? member.get("addTime").getAsLong() : at(member.get("addDay").getAsInt(), "00:00");
            if (member.get("shopID").getAsInt() == shop) {
                members++;
                registered += added >= from && added <= to ? 1 : 0;
                // source 2 is the messaging app (online); the others register in the shop
                inShop += added >= from && added <= to && member.get("source").getAsInt() != 2 ? 1 : 0;
            }
        }
        JsonObject f = new JsonObject();
        f.addProperty("turnOver", money(otherPay.add(open).add(recharge).subtract(refund)));
        f.addProperty("rechargeMoney", money(recharge));
        f.addProperty("openCardMoney", money(open));
        f.addProperty("otherPayMoney", money(otherPay));
        f.addProperty("cardPayMoney", money(cardPay));
        f.addProperty("storedPayMoney", money(storedPay));
        f.addProperty("refundMoney", money(refund));
        f.addProperty("orderCount", orders);
        f.addProperty("payMoney", money(pay));
        f.addProperty("memberPaidMoney", money(memberPay));
        f.addProperty("strangerPaidMoney", money(pay.subtract(memberPay)));
        f.addProperty("clientCount", orders);
        f.addProperty("memberClientCount", memberOrders);
        f.addProperty("strangerClientCount", orders - memberOrders);
        f.addProperty("average", average(pay, orders));
        f.addProperty("memberAverage", average(memberPay, memberOrders));
        f.addProperty("strangerAverage", average(pay.subtract(memberPay), orders - memberOrders));
        f.addProperty("itemTotalCount", items);
        f.addProperty("itemSalesCount", itemsPaid);
        f.addProperty("itemDeductibleCount", itemsByCard);
        f.addProperty("itemVerifyCount", itemsVerified);
        f.addProperty("productTotalCount", products);
        f.addProperty("itemMoney", money(itemMoney));
        f.addProperty("productMoney", money(productMoney));
        f.addProperty("totalMoney", money(open.add(recharge)));
        f.addProperty("storedMoney", money(stored));
        f.addProperty("salesCount", cardsSold);
        f.addProperty("buyServiceCount", timesSold);
        f.addProperty("deductibleCutCount", timesUsed);
        f.addProperty("expiredServiceCount", expiring);
        f.addProperty("registerCount", registered);
        f.addProperty("shopRegisterCount", inShop);
        f.addProperty("wxRegisterCount", registered - inShop);
        f.addProperty("memberCount", members);
        return f;
    }

    /**
     * What the employee sold from `from` to `to` (items, products, member cards), the
     * performance (less the refunds of the employee's orders) and the commission at the shop's
     * rates.
     */
    private static JsonObject performance(BackendServer s, int shop, JsonObject employee, long from, long to) {
        int id = employee.get("employeeId").getAsInt();
        JsonObject rates = report(s).getAsJsonObject("commissionRates");
        BigDecimal itemMoney = BigDecimal.ZERO, productMoney = BigDecimal.ZERO, cardMoney = BigDecimal.ZERO,
                refund = BigDecimal.ZERO;
        int items = 0, products = 0, cards = 0;
        for (JsonObject order : records(s, "orders", shop, from, to)) {
            if (order.get("employeeId").getAsInt() != id) {
                continue;
            }
            refund = refund.add(new BigDecimal(order.get("refund").getAsString()));
            for (JsonElement e : order.getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject();
                BigDecimal money = new BigDecimal(line.get("money").getAsString());
                if (product(item(s, shop, line.get("itemID").getAsLong()))) {
                    products += line.get("count").getAsInt();
                    productMoney = productMoney.add(money);
                } else {
                    items += line.get("count").getAsInt();
                    itemMoney = itemMoney.add(money);
                }
            }
        }
        for (JsonObject card : records(s, "cards", shop, from, to)) {
            if (card.get("employeeId").getAsInt() == id) {
                cards++;
                cardMoney = cardMoney.add(new BigDecimal(card.get("money").getAsString()));
            }
        }
        BigDecimal itemCommission = itemMoney.multiply(rates.get("item").getAsBigDecimal());
        BigDecimal productCommission = productMoney.multiply(rates.get("product").getAsBigDecimal());
        BigDecimal cardCommission = cardMoney.multiply(rates.get("card").getAsBigDecimal());
        BigDecimal total = itemMoney.add(productMoney).add(cardMoney);
        JsonObject p = new JsonObject();
        p.add("employeeId", employee.get("employeeId"));
        p.add("employeeName", employee.get("employeeName"));
        p.addProperty("itemCount", items);
        p.addProperty("itemPerformance", money(itemMoney));
        p.addProperty("itemCommission", money(itemCommission));
        p.addProperty("productCount", products);
        p.addProperty("productPerformance", money(productMoney));
        p.addProperty("productCommission", money(productCommission));
        p.addProperty("cardCount", cards);
        p.addProperty("cardMoney", money(cardMoney));
        p.addProperty("cardCommission", money(cardCommission));
        p.addProperty("totalMoney", money(total));
        p.addProperty("totalPerformance", money(total.subtract(refund)));
        p.addProperty("totalCommission", money(itemCommission.add(productCommission).add(cardCommission)));
        return p;
    }

    // ---- records ----

    /** The shop's records of the "report" list (orders, cards) from `from` to `to`; orders include the cashier's paid bills. */
    private static List<JsonObject> records(BackendServer s, String list, int shop, long from, long to) {
        List<JsonObject> result = new ArrayList<>();
        JsonArray all = report(s).getAsJsonArray(list).deepCopy();
        for (JsonElement e : "orders".equals(list) ? CashierRoutes.cashier(s).getAsJsonArray("orders") : new JsonArray()) {
            int status = e.getAsJsonObject().get("status").getAsInt();
            if (e.getAsJsonObject().get("orderType").getAsInt() == 1 && (status == 2 || status == 4)) {
                all.add(bill(e.getAsJsonObject()));
            }
        }
        for (JsonElement e : all) {
            JsonObject record = e.getAsJsonObject();
            long time = record.has("payTime") ? record.get("payTime").getAsLong()
                    : at(record.get("day").getAsInt(), record.has("time") ? record.get("time").getAsString() : "00:00");
            if (record.get("shopID").getAsInt() == shop && time >= from && time <= to) {
                result.add(record);
            }
        }
        return result;
    }

    /**
     * A paid (or since refunded) bill of the cashier as an order record: its lines share what was
     * paid in proportion to their amounts, by member card or else as cash, with the first employee
     * named on a line.
     */
    private static JsonObject bill(JsonObject o) {
        JsonObject order = new JsonObject();
        order.add("orderId", o.get("orderID"));
        order.add("shopID", o.get("shopID"));
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            order.addProperty("payTime", format.parse(o.get("payTime").getAsString()).getTime());
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        order.add("memberId", o.get("clientId"));
        long paid = o.get("payAmount").getAsLong();
        order.addProperty("refund", money(BigDecimal.valueOf(o.get("status").getAsInt() == 4 ? paid : 0, 2)));
        long subtotal = 0;
        for (JsonElement p : o.getAsJsonArray("products")) {
            subtotal += p.getAsJsonObject().get("totalAmount").getAsLong();
        }
        JsonArray lines = new JsonArray();
        int employeeId = 0;
        long left = paid;
        for (JsonElement e : o.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            long share = lines.size() == o.getAsJsonArray("products").size() - 1 ? left
                    : subtotal == 0 ? 0 : p.get("totalAmount").getAsLong() * paid / subtotal;
            left -= share;
            JsonObject line = new JsonObject();
            line.add("itemID", p.get("itemID"));
            line.add("count", p.get("quantity"));
            line.addProperty("money", money(BigDecimal.valueOf(share, 2)));
            line.addProperty("pay", o.get("amountType").getAsInt() == 5 ? "card" : "cash");
            lines.add(line);
            JsonElement named = p.get("employeeIds");
            if (employeeId == 0 && named != null && named.isJsonArray() && named.getAsJsonArray().size() > 0) {
                employeeId = named.getAsJsonArray().get(0).getAsInt();
            }
        }
        order.addProperty("employeeId", employeeId);
        order.add("lines", lines);
        return order;
    }

    /** The item of the shop's item tree with this id, or null. */
    private static JsonObject item(BackendServer s, int shop, long itemId) {
        for (JsonElement t : CashierRoutes.cashier(s).getAsJsonArray("itemTypes")) {
            JsonObject type = t.getAsJsonObject();
            for (JsonElement i : type.getAsJsonArray("itemList")) {
                if (type.get("shopID").getAsInt() == shop && i.getAsJsonObject().get("itemID").getAsLong() == itemId) {
                    return i.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Whether the item is a product (item type 5) rather than a service. */
    private static boolean product(JsonObject item) {
        return item != null && item.get("itemType").getAsInt() == 5;
    }

    /** The shop's employees (those of the appointment state). */
    private static List<JsonObject> employees(BackendServer s, int shop) {
        return CashierRoutes.ofShop(AppointRoutes.appoint(s).getAsJsonArray("employees"), shop);
    }

    // ---- helpers ----

    interface RangeBody {
        JsonObject get(int shop, long begin, long end) throws Exception;
    }

    interface ShopBody {
        JsonObject get(int shop) throws Exception;
    }

    /** Signed in; the shop is the shopid parameter (or the chosen shop), one of the account's shops. */
    private static JsonObject inShop(BackendServer.Call call, ShopBody body) throws Exception {
        return AppointRoutes.inShop(call, chosen -> {
            int shop = call.param("shopid") == null ? chosen : Integer.parseInt(call.param("shopid"));
            for (JsonElement id : call.account.getAsJsonArray("shopIDs")) {
                if (id.getAsInt() == shop) {
                    return body.get(shop);
                }
            }
            return BackendServer.error(403, "无权限操作");
        });
    }

    /** As inShop, with the range of the begintimestamp and endtimestamp parameters (epoch millis). */
    private static JsonObject inRange(BackendServer s, BackendServer.Call call, RangeBody body) throws Exception {
        return inShop(call, shop -> {
            long begin = Long.parseLong(call.param("begintimestamp"));
            long end = Long.parseLong(call.param("endtimestamp"));
            return begin > end ? BackendServer.error(400, "开始时间不能晚于结束时间") : body.get(shop, begin, end);
        });
    }

    private static JsonObject report(BackendServer s) {
        return s.state().getAsJsonObject("report");
    }

    /** The given members of the object; "name:other" puts member name under other. */
    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            String[] names = key.split(":");
            out.add(names.length > 1 ? names[1] : names[0], from.get(names[0]));
        }
        return out;
    }

    private static JsonArray page(List<JsonObject> rows, int pageNo, int pageSize) {
        JsonArray out = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < rows.size() && i < pageNo * pageSize; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** The time of "HH:mm" on the day dayOffset days from today. */
    private static long at(int dayOffset, String hhmm) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(AppointRoutes.dayStart(System.currentTimeMillis()));
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        return AppointRoutes.at(c.getTimeInMillis(), hhmm);
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String average(BigDecimal total, int count) {
        return count == 0 ? "0.00" : money(total.divide(BigDecimal.valueOf(count), 2, RoundingMode.HALF_UP));
    }
}
