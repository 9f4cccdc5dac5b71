// Stand-in for the app's backend (not available): the endpoints behind the Flutter shell: the shop
// the Flutter pages read and edit through the MApi channel, the push-token binding of the home
// page, and the resource bundles of the dynamic resource loader.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

final class FlutterRoutes {

    private FlutterRoutes() {
    }

    static void register(BackendServer s) {
        s.route("rest/saas/shop/info", call -> BackendServer.signedIn(call, () -> {
            JsonObject shop = currentShop(s, call);
            if (shop == null) {
                return BackendServer.error(1001, "门店不存在");
            }
            JsonObject r = BackendServer.ok();
            r.add("data", shop);
            return r;
        }));
        s.route("rest/saas/shop/update", call -> BackendServer.signedIn(call, () -> {
            JsonObject shop = currentShop(s, call);
            if (shop == null) {
                return BackendServer.error(1001, "门店不存在");
            }
            for (String key : new String[]{"telephone", "displayInfo", "businessHours"}) {
                if (call.param(key) != null) {
                    shop.addProperty(key, call.param(key));
                }
            }
            JsonObject r = BackendServer.ok();
            r.add("data", shop);
            return r;
        }));
        s.route("ddd/resource", call -> {
            for (JsonElement e : s.state().getAsJsonArray("dddBundles")) {
                JsonObject bundle = e.getAsJsonObject();
                if (bundle.get("busId").getAsString().equals(call.param("busId"))
                        && bundle.get("name").getAsString().equals(call.param("name"))) {
                    JsonObject data = bundle.deepCopy();
                    data.remove("busId");
                    data.addProperty("md5", md5(Base64.getMimeDecoder().decode(bundle.get("content").getAsString())));
                    JsonObject r = BackendServer.ok();
                    r.add("data", data);
                    return r;
                }
            }
            return BackendServer.error(404, "资源不存在：" + call.param("name"));
        });
    }

    /** The shop the request names (header pragma-shopid), if the signed-in account has it. */
    private static JsonObject currentShop(BackendServer s, BackendServer.Call call) {
        String shopId = call.request.headers.get("pragma-shopid");
        if (shopId == null) {
            return null;
        }
        boolean own = false;
        for (JsonElement id : call.account.getAsJsonArray("shopIDs")) {
            own |= id.getAsString().equals(shopId);
        }
        if (!own) {
            return null;
        }
        for (JsonElement shop : s.state().getAsJsonArray("shops")) {
            if (shop.getAsJsonObject().get("shopID").getAsString().equals(shopId)) {
                return shop.getAsJsonObject();
            }
        }
        return null;
    }

    private static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }
}
