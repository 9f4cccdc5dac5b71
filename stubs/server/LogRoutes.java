// Stand-in for the log host (not available): takes the network log's uploads (POST logan/upload
// with date, unionId and type in the query, the instance id in a header and the day's log as the
// body) and keeps each in the server's state under "logUploads".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class LogRoutes {

    private LogRoutes() {
    }

    static void register(BackendServer s) {
        s.route("logan/upload", call -> {
            if (!"POST".equals(call.request.method)) {
                call.status = 405;
                return BackendServer.error(405, "POST only");
            }
            JsonObject upload = new JsonObject();
            upload.addProperty("date", call.param("date"));
            upload.addProperty("unionId", call.param("unionId"));
            upload.addProperty("type", call.param("type"));
            upload.addProperty("instanceId", call.request.headers.get("instance-id"));
            upload.addProperty("log", new String(call.request.body, StandardCharsets.UTF_8));
            synchronized (s) {
                if (!s.state().has("logUploads")) {
                    s.state().add("logUploads", new JsonArray());
                }
                s.state().getAsJsonArray("logUploads").add(upload);
            }
            return BackendServer.ok();
        });
    }
}
