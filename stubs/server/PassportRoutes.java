// Stand-in for the account (sign-in) backend (not available): password sign-in, token refresh
// and logout of the account component. Replies use its envelope {code, msg, data, error}, code 0
// for success. Access tokens are the server's session tokens, so the app's other requests act as
// the signed-in account; refresh tokens are kept in the state under "refreshTokens".
package server;

import com.google.gson.JsonObject;

import java.util.UUID;

final class PassportRoutes {

    /** Wrong account or password. */
    static final int CODE_BAD_CREDENTIALS = 2001;
    /** Missing or unknown token. */
    static final int CODE_BAD_TOKEN = 2003;
    /** Lifetime of an access token, in seconds. */
    static final long EXPIRE_IN = 7 * 24 * 3600;

    private PassportRoutes() {
    }

    static void register(BackendServer s) {
        s.route("gw/login/password", call -> {
            JsonObject account = s.accountByLogin(String.valueOf(call.param("login")));
            if (account == null || !account.get("password").getAsString().equals(call.param("password"))) {
                PassportLoginRoutes.failed(s, call.param("login"));
                return error(CODE_BAD_CREDENTIALS, "账号或密码错误，请重新输入");
            }
            JsonObject check = PassportLoginRoutes.smsCheck(s, call, account);
            if (check != null) {
                return check;
            }
            return ok(issue(s, account));
        });
        s.route("gw/token/refresh", call -> {
            JsonObject session = refreshTokens(s).getAsJsonObject(String.valueOf(call.param("refreshToken")));
            if (session == null || !session.get("accessToken").getAsString().equals(call.param("accessToken"))) {
                return error(CODE_BAD_TOKEN, "登录已失效，请重新登录");
            }
            refreshTokens(s).remove(call.param("refreshToken"));
            s.revokeToken(call.param("accessToken"));
            JsonObject reply = new JsonObject();
            reply.add("token", issue(s, s.accountById(session.get("userAccountID").getAsInt())));
            return ok(reply);
        });
        s.route("gw/logout", call -> {
            String token = call.request.headers.get("accesstoken");
            if (token == null) {
                return error(CODE_BAD_TOKEN, "当前未登录");
            }
            // Ending a session that is already gone succeeds too: the client is logged out either way.
            s.revokeToken(token);
            refreshTokens(s).entrySet().removeIf(e -> e.getValue().getAsJsonObject().get("accessToken").getAsString().equals(token));
            return ok(new JsonObject());
        });
        PassportManageRoutes.register(s);
        PassportLoginRoutes.register(s);
    }

    /** A new token pair for the account, as the sign-in reply's data (TokenBaseModel). */
    static JsonObject issue(BackendServer s, JsonObject account) {
        String accessToken = s.issueToken(account);
        String refreshToken = "rt-" + UUID.randomUUID();
        JsonObject session = new JsonObject();
        session.addProperty("accessToken", accessToken);
        session.add("userAccountID", account.get("userAccountID"));
        refreshTokens(s).add(refreshToken, session);

        JsonObject token = new JsonObject();
        token.addProperty("accessToken", accessToken);
        token.addProperty("refreshToken", refreshToken);
        token.addProperty("expireIn", EXPIRE_IN);
        JsonObject needChange = new JsonObject();
        needChange.addProperty("needBindMobile", false);
        needChange.addProperty("needChangePassword", PassportLoginRoutes.isWeak(account.get("password").getAsString()));
        JsonObject bizAcct = new JsonObject();
        bizAcct.add("bizAcctId", account.get("userAccountID"));
        bizAcct.add("login", account.get("login"));
        bizAcct.add("name", account.get("userAccountName"));
        JsonObject data = new JsonObject();
        data.add("accessToken", token);
        data.add("needChange", needChange);
        data.add("bizAcct", bizAcct);
        return data;
    }

    private static synchronized JsonObject refreshTokens(BackendServer s) {
        if (!s.state().has("refreshTokens")) {
            s.state().add("refreshTokens", new JsonObject());
        }
        return s.state().getAsJsonObject("refreshTokens");
    }

    static JsonObject ok(JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("msg", "");
        r.add("data", data);
        return r;
    }

    static JsonObject error(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }
}
