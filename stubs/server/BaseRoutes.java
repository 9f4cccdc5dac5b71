// Stand-in for the app's backend servers (not available): the order signature and the order
// password. A signature token is the picture storage's upload grant (NetworkRoutes answers the
// upload); confirming records the stored picture's link on the order (seed key hdOrders).
// Each shop's order password and its remaining tries are kept under orderPasswords.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class BaseRoutes {

    /** Wrong passwords allowed before the order password locks. */
    private static final int TRIES = 5;

    private BaseRoutes() {
    }

    static void register(BackendServer s) {
        s.route("rest/saas/hd/order/confirmsign/gettoken", NetworkRoutes.uploadToken(s));
        s.route("rest/saas/hd/order/confirmsign", call -> BackendServer.signedIn(call, () -> {
            JsonObject order = null;
            for (JsonElement o : s.state().getAsJsonArray("hdOrders")) {
                if (o.getAsJsonObject().get("orderID").getAsString().equals(call.param("orderid"))
                        && call.account.getAsJsonArray("shopIDs").contains(o.getAsJsonObject().get("shopID"))) {
                    order = o.getAsJsonObject();
                }
            }
            if (order == null) {
                return BackendServer.error(1020, "订单不存在");
            }
            String link = String.valueOf(call.param("signatureimageurl"));
            int at = link.indexOf("/extrastorage/");
            if (at < 0 || !s.state().getAsJsonObject("pictures").has(link.substring(at + "/extrastorage/".length()))) {
                return BackendServer.error(1021, "签名图片不存在");
            }
            order.addProperty("signatureImageUrl", link);
            JsonObject r = BackendServer.ok();
            r.addProperty("result", 1);
            return r;
        }));
        s.route("rest/saas/order/querypasswordstatus", call -> BackendServer.signedIn(call, () -> {
            JsonObject password = s.state().getAsJsonObject("orderPasswords").getAsJsonObject(String.valueOf(call.param("shopID")));
            if (password == null) {
                return BackendServer.error(1010, "未设置订单密码");
            }
            return password.get("remainErrNo").getAsInt() <= 0
                    ? BackendServer.error(1011, "密码错误次数过多，请联系店主重置") : BackendServer.ok();
        }));
        s.route("rest/saas/order/verifypassword", call -> BackendServer.signedIn(call, () -> {
            JsonObject password = s.state().getAsJsonObject("orderPasswords")
                    .getAsJsonObject(String.valueOf(call.request.headers.get("pragma-shopid")));
            if (password == null) {
                return BackendServer.error(1010, "未设置订单密码");
            }
            int remain = password.get("remainErrNo").getAsInt();
            JsonObject r;
            if (remain <= 0) {
                r = BackendServer.error(1011, "密码错误次数过多，请联系店主重置");
            } else if (password.get("password").getAsString().equals(call.param("password"))) {
                remain = TRIES;
                r = BackendServer.ok();
            } else {
                remain--;
                r = remain > 0 ? BackendServer.error(1012, "密码错误，还可输入" + remain + "次")
                        : BackendServer.error(1011, "密码错误次数过多，请联系店主重置");
            }
            password.addProperty("remainErrNo", remain);
            r.addProperty("remainErrNo", String.valueOf(remain));
            return r;
        }));
    }
}
