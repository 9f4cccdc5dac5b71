// Stand-in for the app's backend (not available): what the old native shell calls. The debug
// mock server's device registration, which the debug QR code carries: it keeps the uid of each
// registered device.
package server;

import com.google.gson.JsonArray;

final class OldShellRoutes {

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
    }
}
