// Stand-in for the app's backend (not available): what the old member and cashier screens call,
// kept in the server's state (seed key "cashier"): the shop's members (what client/add and the card
// orders create, client/list and client/search return), member card templates, employees by group
// (the shop's employees of the appointment state, seed key "appoint", by their groupName), the item
// tree, and the card orders made. Seeded days ("addDay", "lastUseDay") count from today.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CashierRoutes {

    static final int PAGE_SIZE = 20;
    private static final long DAY = 86_400_000L;

    private CashierRoutes() {
    }

    interface ShopBody {
        JsonObject get(int shopId) throws Exception;
    }

    static JsonObject inShop(BackendServer.Call call, ShopBody body) throws Exception {
        return BackendServer.signedIn(call, () -> {
            String shopId = call.request.headers.get("pragma-shopid");
            return shopId == null ? BackendServer.error(1001, "门店不存在") : body.get(Integer.parseInt(shopId));
        });
    }

    static JsonObject cashier(BackendServer s) {
        return s.state().getAsJsonObject("cashier");
    }

    static synchronized long nextId(BackendServer s) {
        JsonObject c = cashier(s);
        long id = c.get("nextId").getAsLong();
        c.addProperty("nextId", id + 1);
        return id;
    }

    static List<JsonObject> ofShop(JsonArray all, int shopId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("shopID").getAsInt() == shopId) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** One page from startIndex (1-based): nextStartIndex, isEnd and the rows under listKey. */
    static JsonObject page(List<JsonObject> rows, String startIndex, String listKey) {
        int start = Math.max(1, startIndex == null ? 1 : Integer.parseInt(startIndex));
        JsonArray data = new JsonArray();
        for (int i = start - 1; i < rows.size() && data.size() < PAGE_SIZE; i++) {
            data.add(rows.get(i));
        }
        JsonObject r = BackendServer.ok();
        r.addProperty("nextStartIndex", start + data.size());
        r.addProperty("isEnd", start - 1 + data.size() >= rows.size());
        r.add(listKey, data);
        return r;
    }

    static long today() {
        long now = System.currentTimeMillis();
        return now - Math.floorMod(now + 8 * 3_600_000L, DAY);
    }

    /** A member as the app reads it: the stored days become times. */
    private static JsonObject member(JsonObject m) {
        JsonObject out = m.deepCopy();
        out.remove("addDay");
        out.remove("lastUseDay");
        out.addProperty("addTime", m.has("addTime") ? m.get("addTime").getAsLong() : today() + m.get("addDay").getAsLong() * DAY);
        long lastUse = m.has("lastUseTime") ? m.get("lastUseTime").getAsLong()
                : m.get("lastUseDay").isJsonNull() ? 0 : today() + m.get("lastUseDay").getAsLong() * DAY;
        out.addProperty("lastUseTime", lastUse);
        return out;
    }

    /** consumeNum: 1 exactly once, n within n visits, -n more than n; 0 any. */
    private static boolean visits(JsonObject m, int consumeNum) {
        int count = m.get("consumeCount").getAsInt();
        return consumeNum == 0 || (consumeNum == 1 ? count == 1 : consumeNum > 0 ? count <= consumeNum : count > -consumeNum);
    }

    /** daoDianTime: d last visit within d days, -d longer ago than d days (or never); 0 any. */
    private static boolean lastVisit(JsonObject m, int days) {
        long lastUse = m.get("lastUseTime").getAsLong();
        long since = today() - days * DAY;
        return days == 0 || (days > 0 ? lastUse > 0 && lastUse >= since : lastUse < today() + days * DAY);
    }

    static void register(BackendServer s) {
        s.route("rest/saas/client/list", call -> inShop(call, shopId -> {
            int consumeNum = Integer.parseInt(call.param("consumeNum"));
            int daoDianTime = Integer.parseInt(call.param("daoDianTime"));
            String sources = call.param("sources");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : ofShop(cashier(s).getAsJsonArray("members"), shopId)) {
                JsonObject shown = member(m);
                boolean fromSource = sources == null || sources.isEmpty()
                        || ("," + sources + ",").contains("," + m.get("source").getAsInt() + ",");
                if (visits(shown, consumeNum) && lastVisit(shown, daoDianTime) && fromSource) {
                    rows.add(0, shown);
                }
            }
            return page(rows, call.param("startIndex"), "data");
        }));
        s.route("rest/saas/client/search", call -> inShop(call, shopId -> {
            String keyword = call.param("keyword") == null ? "" : call.param("keyword").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : ofShop(cashier(s).getAsJsonArray("members"), shopId)) {
                if (m.get("clientName").getAsString().contains(keyword) || m.get("mobilePhone").getAsString().contains(keyword)) {
                    rows.add(0, member(m));
                }
            }
            return page(rows, call.param("startIndex"), "data");
        }));
        s.route("rest/saas/membercard/querycardlist", call -> inShop(call, shopId ->
                page(ofShop(cashier(s).getAsJsonArray("cards"), shopId), call.param("startIndex"), "data")));
        s.route("rest/saas/employeegroup/querygroupemployee", call -> inShop(call, shopId -> {
            Map<String, JsonArray> byGroup = new LinkedHashMap<>();
            for (JsonObject e : ofShop(AppointRoutes.appoint(s).getAsJsonArray("employees"), shopId)) {
                JsonObject shown = new JsonObject();
                for (String key : new String[]{"employeeId", "employeeName", "isReservation"}) {
                    shown.add(key, e.get(key));
                }
                byGroup.computeIfAbsent(e.get("groupName").getAsString(), name -> new JsonArray()).add(shown);
            }
            JsonArray groups = new JsonArray();
            byGroup.forEach((name, employees) -> {
                JsonObject group = new JsonObject();
                group.addProperty("shopID", shopId);
                group.addProperty("groupName", name);
                group.add("employees", employees);
                groups.add(group);
            });
            JsonObject r = BackendServer.ok();
            r.add("data", groups);
            return r;
        }));
        s.route("rest/saas/itemtype/getitemtree", call -> inShop(call, shopId -> {
            // itemQueryType 1: the items to sell, 2: the recharge items
            boolean recharge = "2".equals(call.param("itemQueryType"));
            JsonArray roots = new JsonArray();
            for (JsonObject type : ofShop(cashier(s).getAsJsonArray("itemTypes"), shopId)) {
                if (type.get("recharge").getAsBoolean() == recharge) {
                    roots.add(type);
                }
            }
            JsonObject tree = new JsonObject();
            tree.add("itemTypeRootList", roots);
            JsonArray data = new JsonArray();
            data.add(tree);
            JsonObject r = BackendServer.ok();
            r.add("data", data);
            return r;
        }));
        s.route("rest/saas/client/add", call -> inShop(call, shopId -> {
            JsonObject refused = refuseForm(call);
            return refused != null ? refused : created(addMember(s, call, shopId));
        }));
        s.route("rest/saas/cardorder/add", call -> inShop(call, shopId -> {
            JsonObject refused = refuseForm(call);
            if (refused == null) {
                refused = refuseCard(s, call, shopId);
            }
            if (refused != null) {
                return refused;
            }
            JsonObject m = addMember(s, call, shopId);
            addCardOrder(s, call, shopId, m);
            return created(m);
        }));
        s.route("rest/saas/cardorder/addbyclient", call -> inShop(call, shopId -> {
            JsonObject m = null;
            for (JsonObject each : ofShop(cashier(s).getAsJsonArray("members"), shopId)) {
                if (String.valueOf(each.get("clientId").getAsLong()).equals(call.param("clientId"))) {
                    m = each;
                }
            }
            if (m == null) {
                return BackendServer.error(3002, "会员不存在");
            }
            JsonObject refused = refuseCard(s, call, shopId);
            if (refused != null) {
                return refused;
            }
            addCardOrder(s, call, shopId, m);
            return created(m);
        }));
        CashierOrderRoutes.register(s);
    }

    private static JsonObject created(JsonObject m) {
        JsonObject r = BackendServer.ok();
        r.add("clientId", m.get("clientId"));
        return r;
    }

    private static JsonObject refuseForm(BackendServer.Call call) {
        String name = call.param("clientName");
        String phone = call.param("mobilePhone");
        if (name == null || name.trim().isEmpty()) {
            return BackendServer.error(3001, "请输入会员姓名");
        }
        if (phone == null || !phone.matches("1\\d{10}")) {
            return BackendServer.error(3001, "请输入正确的手机号");
        }
        return null;
    }

    private static JsonObject refuseCard(BackendServer s, BackendServer.Call call, int shopId) {
        for (JsonObject card : ofShop(cashier(s).getAsJsonArray("cards"), shopId)) {
            if (String.valueOf(card.get("cardId").getAsLong()).equals(call.param("cardId"))) {
                return null;
            }
        }
        return BackendServer.error(3003, "会员卡不存在");
    }

    /** The member of this phone in the shop, or a new one from the form. */
    private static JsonObject addMember(BackendServer s, BackendServer.Call call, int shopId) {
        for (JsonObject m : ofShop(cashier(s).getAsJsonArray("members"), shopId)) {
            if (m.get("mobilePhone").getAsString().equals(call.param("mobilePhone"))) {
                return m;
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("clientId", nextId(s));
        m.addProperty("shopID", shopId);
        m.addProperty("clientName", call.param("clientName").trim());
        m.addProperty("mobilePhone", call.param("mobilePhone"));
        m.addProperty("sex", Integer.parseInt(call.param("sex")));
        m.addProperty("birthday", Long.parseLong(call.param("birthday")));
        m.addProperty("source", Integer.parseInt(call.param("source")));
        m.addProperty("salesPersonId", Integer.parseInt(call.param("salesPersonId")));
        m.addProperty("addTime", System.currentTimeMillis());
        m.addProperty("lastUseTime", 0L);
        m.addProperty("consumeCount", 0);
        cashier(s).getAsJsonArray("members").add(m);
        return m;
    }

    /** A paid card order (orderType 3) for the member. */
    private static void addCardOrder(BackendServer s, BackendServer.Call call, int shopId, JsonObject m) {
        JsonObject card = null;
        for (JsonObject each : ofShop(cashier(s).getAsJsonArray("cards"), shopId)) {
            if (String.valueOf(each.get("cardId").getAsLong()).equals(call.param("cardId"))) {
                card = each;
            }
        }
        JsonObject order = CashierOrderRoutes.newOrder(s, shopId, 3);
        order.addProperty("status", 2);
        order.add("clientId", m.get("clientId"));
        order.add("customerName", m.get("clientName"));
        order.add("mobileNO", m.get("mobilePhone"));
        order.addProperty("payAmount", Long.parseLong(call.param("payAmount")));
        order.addProperty("totalAmount", Long.parseLong(call.param("payAmount")));
        order.addProperty("amountType", Integer.parseInt(call.param("amountType")));
        order.addProperty("payTime", CashierOrderRoutes.time(System.currentTimeMillis()));
        JsonObject cardInfo = new JsonObject();
        cardInfo.add("membershipCardTemplateName", card.get("name"));
        cardInfo.add("cardId", card.get("cardId"));
        order.add("createCardInfoDTO", cardInfo);
        cashier(s).getAsJsonArray("orders").add(order);
        if (!m.has("cards")) {
            m.add("cards", new JsonArray());
        }
        JsonObject bought = new JsonObject();
        bought.add("cardId", card.get("cardId"));
        bought.add("cardName", card.get("name"));
        bought.addProperty("balance", card.get("initialAmount").getAsLong() + card.get("freeAmount").getAsLong());
        bought.addProperty("discount", card.get("discount").getAsString().isEmpty() ? 0 : Double.parseDouble(card.get("discount").getAsString()));
        m.getAsJsonArray("cards").add(bought);
    }
}
