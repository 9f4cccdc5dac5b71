// Stand-in for the Picasso script service (not available): answers the script request with the
// scripts kept in the server's state (seed key picassoJs: name, group, content). The request
// header "picasso" names the scripts wanted (or their group) with the version the device holds;
// a script's version (hashcode) is the MD5 of its content, and its content is sent only when the
// device's version differs, in parts (contentList) when it is long.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class PicassoRoutes {

    /** The longest part of a script's content sent in one string. */
    static final int PART = 60000;

    private PicassoRoutes() {
    }

    static void register(BackendServer s) {
        s.route("mapi/promotion/picassojs.bin", call -> {
            JsonObject asked = JsonParser.parseString(call.request.headers.getOrDefault("picasso", "{}")).getAsJsonObject();
            JsonObject held = asked.has("js") ? asked.getAsJsonObject("js") : new JsonObject();
            String group = asked.has("group") ? asked.get("group").getAsString() : null;
            JsonArray js = new JsonArray();
            for (JsonElement e : s.state().getAsJsonArray("picassoJs")) {
                JsonObject script = e.getAsJsonObject();
                String name = script.get("name").getAsString();
                if (group != null ? !script.has("group") || !group.equals(script.get("group").getAsString()) : !held.has(name)) {
                    continue;
                }
                String content = script.get("content").getAsString();
                String hashcode = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                        .digest(content.getBytes(StandardCharsets.UTF_8))));
                JsonObject item = new JsonObject();
                item.addProperty("name", name);
                item.addProperty("hashcode", hashcode);
                if (!held.has(name) || !hashcode.equals(held.get(name).getAsString())) {
                    if (content.length() <= PART) {
                        item.addProperty("content", content);
                    } else {
                        JsonArray parts = new JsonArray();
                        for (int i = 0; i < content.length(); i += PART) {
                            parts.add(content.substring(i, Math.min(content.length(), i + PART)));
                        }
                        item.add("contentList", parts);
                    }
                }
                js.add(item);
            }
            JsonObject r = new JsonObject();
            r.add("js", js);
            return r;
        });
    }
}
