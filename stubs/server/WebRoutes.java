// Stand-in for the app's web pages (not available): the pages its links open in the web container,
// kept in the state under "pages" by path. Each page shows its title and text and, read from the
// cookies the container sets (edper: the token, saas-shopid: the shop), who opens it for which shop.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class WebRoutes {

    private WebRoutes() {
    }

    static void register(BackendServer s) {
        for (String path : s.state().getAsJsonObject("pages").keySet()) {
            s.page(path, call -> page(s, s.state().getAsJsonObject("pages").getAsJsonObject(path), cookies(call)));
        }
    }

    private static String page(BackendServer s, JsonObject page, Map<String, String> cookies) {
        String title = escape(page.get("title").getAsString());
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1><p>")
                .append(escape(page.get("text").getAsString())).append("</p><p id=\"visitor\">");
        JsonObject account = s.accountByToken(cookies.get("edper"));
        if (account == null) {
            html.append("未登录");
        } else {
            html.append(escape(account.get("userAccountName").getAsString()));
            JsonObject shop = shopOf(s, account, cookies.get("saas-shopid"));
            if (shop != null) {
                html.append(" · ").append(escape(shop.get("shopName").getAsString()));
            }
        }
        return html.append("</p></body></html>").toString();
    }

    /** The shop of the cookie when the account may see it, or null. */
    private static JsonObject shopOf(BackendServer s, JsonObject account, String shopId) {
        for (JsonElement id : account.getAsJsonArray("shopIDs")) {
            if (id.getAsString().equals(shopId)) {
                for (JsonElement shop : s.state().getAsJsonArray("shops")) {
                    if (shop.getAsJsonObject().get("shopID").getAsString().equals(shopId)) {
                        return shop.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static Map<String, String> cookies(BackendServer.Call call) {
        Map<String, String> cookies = new LinkedHashMap<>();
        String header = call.request.headers.get("cookie");
        if (header != null) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return cookies;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
