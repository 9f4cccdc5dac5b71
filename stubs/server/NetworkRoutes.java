// Stand-in for the app's backend servers (not available): the network layer's endpoints. Device
// ids (getdpid.bin) are kept per device uuid; a picture upload needs a token from
// uploadpic/gettoken, and the stored picture is served back at the link the upload answers.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

final class NetworkRoutes {

    /** The object storage's public address; its links reach this server through the proxy host. */
    private static final String STORAGE = "https://upload.example/extrastorage/";

    private NetworkRoutes() {
    }

    static void register(BackendServer s) {
        s.route("getdpid.bin", call -> {
            JsonObject dpids = s.state().getAsJsonObject("dpids");
            String uuid = String.valueOf(call.param("uuid"));
            if (!dpids.has(uuid)) {
                dpids.addProperty(uuid, UUID.randomUUID().toString().replace("-", ""));
            }
            JsonObject r = new JsonObject();
            r.add("DPID", dpids.get(uuid));
            return r;
        });
        s.route("rest/saas/common/uploadpic/gettoken", uploadToken(s));
        s.route("extrastorage/*", call -> {
            String key = call.request.path.substring("extrastorage/".length());
            return "POST".equals(call.request.method) ? upload(s, call, key) : download(s, call, key);
        });
    }

    /** A grant to upload one picture to the storage: bucket, token, expiretime and clientID. */
    static BackendServer.Route uploadToken(BackendServer s) {
        return call -> BackendServer.signedIn(call, () -> {
            JsonObject grant = new JsonObject();
            grant.add("userAccountID", call.account.get("userAccountID"));
            grant.addProperty("bucket", s.state().getAsJsonObject("pictureStorage").get("bucket").getAsString());
            grant.addProperty("expiretime", System.currentTimeMillis() / 1000 + 600);
            String token = "up-" + UUID.randomUUID();
            s.state().getAsJsonObject("uploadTokens").add(token, grant);
            JsonObject r = BackendServer.ok();
            r.addProperty("bucket", grant.get("bucket").getAsString());
            r.addProperty("token", token);
            r.addProperty("expiretime", grant.get("expiretime").getAsLong());
            r.addProperty("clientID", s.state().getAsJsonObject("pictureStorage").get("clientID").getAsString());
            return r;
        });
    }

    /** POST extrastorage/{bucket}: one multipart part holding {"file": base64} or the picture's bytes. */
    private static JsonObject upload(BackendServer s, BackendServer.Call call, String bucket) {
        JsonObject grant = s.state().getAsJsonObject("uploadTokens").getAsJsonObject(
                String.valueOf(call.request.headers.get("authorization")));
        if (grant == null || !grant.get("bucket").getAsString().equals(bucket)
                || !grant.get("expiretime").getAsString().equals(call.request.headers.get("time"))
                || grant.get("expiretime").getAsLong() < System.currentTimeMillis() / 1000) {
            call.status = 401;
            return BackendServer.error(401, "上传凭证无效");
        }
        String part = part(call);
        if (part == null) {
            call.status = 400;
            return BackendServer.error(400, "缺少文件");
        }
        byte[] raw = part.getBytes(StandardCharsets.ISO_8859_1);
        // the web pages' uploader sends {"file": base64}; the signature's sends the picture itself
        byte[] picture = raw.length > 0 && raw[0] == '{' ? Base64.getDecoder().decode(JsonParser.parseString(
                new String(raw, StandardCharsets.UTF_8)).getAsJsonObject().get("file").getAsString()) : raw;
        String name = bucket + "/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        JsonObject stored = new JsonObject();
        stored.addProperty("file", Base64.getEncoder().encodeToString(picture));
        stored.add("userAccountID", grant.get("userAccountID"));
        s.state().getAsJsonObject("pictures").add(name, stored);
        JsonObject data = new JsonObject();
        data.addProperty("originalLink", STORAGE + name);
        JsonObject r = BackendServer.ok();
        r.add("data", data);
        return r;
    }

    /** GET extrastorage/{bucket}/{name}: the stored bytes. */
    private static JsonObject download(BackendServer s, BackendServer.Call call, String name) {
        JsonObject stored = s.state().getAsJsonObject("pictures").getAsJsonObject(name);
        if (stored == null) {
            call.status = 404;
            return BackendServer.error(404, "图片不存在");
        }
        call.reply = Base64.getDecoder().decode(stored.get("file").getAsString());
        call.replyType = "image/jpeg";
        return null;
    }

    /** The content of the first part of a multipart/form-data body (one char a byte), or null. */
    private static String part(BackendServer.Call call) {
        String type = call.request.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).trim();
        String body = new String(call.request.body, StandardCharsets.ISO_8859_1);
        int start = body.indexOf(boundary);
        int content = start < 0 ? -1 : body.indexOf("\r\n\r\n", start);
        int end = content < 0 ? -1 : body.indexOf("\r\n" + boundary, content);
        if (end < 0) {
            return null;
        }
        return body.substring(content + 4, end);
    }
}
