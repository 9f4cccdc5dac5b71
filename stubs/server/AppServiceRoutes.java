// Stand-in for the app's update service and code-log collector (not available): the latest
// version of each distribution channel (seed key appUpdate, channel -> version) answers the
// update check, its package is served for download, and the code logs the app uploads are kept
// (key codeLogs).
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class AppServiceRoutes {

    private AppServiceRoutes() {
    }

    /** The package of a channel's version. */
    private static byte[] apk(String channel, JsonObject version) {
        StringBuilder apk = new StringBuilder();
        while (apk.length() < 64 * 1024) {
            apk.append("kemanman ").append(channel).append(' ').append(version.get("versionName").getAsString()).append('\n');
        }
        return apk.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static void register(BackendServer s) {
        s.route("appupdate/check", call -> {
            JsonObject latest = s.state().getAsJsonObject("appUpdate").getAsJsonObject(call.param("channel"));
            JsonObject info = new JsonObject();
            info.addProperty("isUpdated", latest != null
                    && latest.get("versionCode").getAsInt() > Integer.parseInt(call.param("versionCode")));
            if (latest != null) {
                info.add("versioncode", latest.get("versionCode"));
                info.add("versionname", latest.get("versionName"));
                info.add("changeLog", latest.get("changeLog"));
                info.add("forceupdate", latest.get("forceUpdate"));
                info.addProperty("appHttpsUrl", "https://update.example/appupdate/apk?channel=" + call.param("channel")
                        + "&versionCode=" + latest.get("versionCode"));
                info.addProperty("md5", md5(apk(call.param("channel"), latest)));
            }
            JsonObject r = BackendServer.ok();
            r.add("data", info);
            return r;
        });
        // the package of a channel's latest version; an older one is no longer served
        s.route("appupdate/apk", call -> {
            JsonObject latest = s.state().getAsJsonObject("appUpdate").getAsJsonObject(String.valueOf(call.param("channel")));
            if (latest == null || !latest.get("versionCode").getAsString().equals(call.param("versionCode"))) {
                call.status = 404;
                return BackendServer.error(404, "安装包不存在");
            }
            call.reply = apk(String.valueOf(call.param("channel")), latest);
            call.replyType = "application/vnd.android.package-archive";
            return null;
        });
        s.route("codelog/upload", call -> {
            JsonObject log = new JsonObject();
            log.addProperty("appId", call.request.query.get("appId"));
            log.addProperty("unionId", call.request.query.get("unionId"));
            log.addProperty("log", new String(call.request.body, StandardCharsets.UTF_8));
            s.state().getAsJsonArray("codeLogs").add(log);
            return BackendServer.ok();
        });
    }
}
