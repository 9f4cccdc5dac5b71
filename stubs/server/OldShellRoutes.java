// Stand-in for the app's backend (not available): what the old native shell calls. The debug
// mock server's device registration, which the debug QR code carries: it keeps the uid of each
// registered device. The sub-menus of one of the account's menus (its permissionList, seeded with
// each account; a menu the account does not hold has none). The home overview's figures of a range
// (turnover, card spending, card sales, orders, clients) and their trend per day, computed as the
// report screens compute them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class OldShellRoutes {

    private static final String[] OVERVIEW = {"detailList", "turnOver:turnover", "cardPayMoney",
            "totalMoney:rechargeCardMoney", "orderCount", "clientCount"};

    private OldShellRoutes() {
    }

    static void register(BackendServer s) {
        s.route("mock/register", call -> {
            if (!s.state().has("mockRegistrations")) {
                s.state().add("mockRegistrations", new JsonArray());
            }
            s.state().getAsJsonArray("mockRegistrations").add(call.param("uid"));
            return BackendServer.ok();
        });
        s.route("rest/saas/permission/getsubpermission", call -> BackendServer.signedIn(call, () -> {
            JsonArray subMenus = new JsonArray();
            JsonElement menus = call.account.get("permissionList");
            for (JsonElement m : menus == null ? new JsonArray() : menus.getAsJsonArray()) {
                JsonObject menu = m.getAsJsonObject();
                if (menu.get("menuID").getAsString().equals(call.param("menuid")) && menu.get("hasAuth").getAsBoolean()
                        && menu.has("subPermissionDTOs")) {
                    subMenus = menu.getAsJsonArray("subPermissionDTOs");
                }
            }
            JsonObject r = BackendServer.ok();
            r.add("data", subMenus);
            return r;
        }));
        String[] totals = new String[OVERVIEW.length - 1];
        System.arraycopy(OVERVIEW, 1, totals, 0, totals.length);
        ReportRoutes.totals(s, "shopstatistics/queryoverview", totals);
        ReportRoutes.chart(s, "shopstatistics/queryoverviewchart", OVERVIEW);
    }
}
