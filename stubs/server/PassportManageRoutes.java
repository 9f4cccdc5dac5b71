// Stand-in for the account management backend (not available): sub-accounts, phone binding and
// change, finding a password or an account, and the account manager search (customer find) of
// the account component, in the envelope of PassportRoutes. Extra account data (phone, customer,
// business line) is kept under "accountProfiles" by userAccountID, customers under "customers";
// SMS codes are made up by the server and kept under "smsCodes" (purpose:target -> code), where
// the tests read them. A code is used up once the request it proved went through.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

final class PassportManageRoutes {

    static final int CODE_BAD_TOKEN = PassportRoutes.CODE_BAD_TOKEN;
    static final int CODE_BAD_INPUT = 2010;
    static final int CODE_BAD_SMS_CODE = 2015;
    static final int CODE_NOT_FOUND = 2014;
    static final int CODE_STEP_MISSING = 2017;
    static final int CODE_ELICENSE_NEEDED = 2029;
    static final int CODE_ELICENSE_MISSING = 2051;
    static final int CODE_PHONE_BOUND_ELSEWHERE = 2060;
    static final int CODE_CHANGE_REQUESTED = 2061;

    private static final SecureRandom RANDOM = new SecureRandom();

    private PassportManageRoutes() {
    }

    static void register(BackendServer s) {
        // ---- sub-accounts of the signed-in account ----
        s.route("gw/account/merchantCreateSubAccount", call -> signedIn(s, call, owner -> {
            String login = call.param("login");
            if (login == null || login.isEmpty() || s.accountByLogin(login) != null) {
                return PassportRoutes.error(CODE_BAD_INPUT, "账号已存在，请换一个账号");
            }
            JsonObject refusal = passwordRefusal(call.param("password"));
            if (refusal != null) {
                return refusal;
            }
            JsonObject account = new JsonObject();
            account.addProperty("login", login);
            account.addProperty("password", call.param("password"));
            account.addProperty("userAccountID", nextAccountId(s));
            String name = call.param("remarks");
            account.addProperty("userAccountName", name == null || name.isEmpty() ? login : name);
            account.addProperty("userAccountType", 2);
            account.add("employeeID", owner.get("employeeID"));
            account.add("businessType", owner.get("businessType"));
            account.addProperty("roleID", 2);
            account.addProperty("roleName", "店员");
            account.add("shopIDs", owner.getAsJsonArray("shopIDs").deepCopy());
            account.add("operationPermissions", new JsonArray());
            account.add("permissions", new JsonArray());
            s.state().getAsJsonArray("accounts").add(account);
            JsonObject profile = profile(s, account);
            profile.add("parentID", owner.get("userAccountID"));
            profile.addProperty("pthd", call.param("pthd"));
            if (call.param("loginPhone") != null && !call.param("loginPhone").isEmpty()) {
                profile.addProperty("phone", call.param("loginPhone"));
                profile.addProperty("interCode", Integer.parseInt(call.param("loginInterCode")));
            }
            JsonObject bizAcct = new JsonObject();
            bizAcct.add("bizAcctId", account.get("userAccountID"));
            bizAcct.add("login", account.get("login"));
            bizAcct.add("name", account.get("userAccountName"));
            JsonObject data = new JsonObject();
            data.add("bizAcct", bizAcct);
            return PassportRoutes.ok(data);
        }));
        s.route("gw/account/getSubAccountInfo", call -> signedIn(s, call, owner -> {
            JsonObject sub = subAccount(s, owner, call.param("subAccId"));
            if (sub == null) {
                return PassportRoutes.error(CODE_NOT_FOUND, "子账号不存在");
            }
            JsonObject info = new JsonObject();
            info.add("id", sub.get("userAccountID"));
            info.add("login", sub.get("login"));
            info.add("name", sub.get("userAccountName"));
            info.add("phone", profile(s, sub).get("phone"));
            info.add("interCode", profile(s, sub).get("interCode"));
            info.addProperty("status", 1);
            JsonObject data = new JsonObject();
            data.add("bizAcctInfoTO", info);
            return PassportRoutes.ok(data);
        }));
        s.route("gw/account/merchantModifySubAccount", call -> signedIn(s, call, owner -> {
            JsonObject sub = subAccount(s, owner, call.param("subAccId"));
            if (sub == null) {
                return PassportRoutes.error(CODE_NOT_FOUND, "子账号不存在");
            }
            JsonObject refusal = passwordRefusal(call.param("password"));
            if (refusal != null) {
                return refusal;
            }
            sub.addProperty("password", call.param("password"));
            if (call.param("remarks") != null) {
                sub.addProperty("userAccountName", call.param("remarks"));
            }
            return PassportRoutes.ok(new JsonObject());
        }));

        // ---- phone of the signed-in account: bind in one step, or change (old phone, then new) ----
        s.route("gw/account/bindPhone/sendSmsCode", call -> signedIn(s, call, account ->
                sendCode(s, "bind:" + target(call))));
        s.route("gw/account/mobileBind", call -> signedIn(s, call, account -> {
            if (!codeMatches(s, "bind:" + target(call), call.param("smsCode"))) {
                return PassportRoutes.error(CODE_BAD_SMS_CODE, "验证码错误，请重新输入");
            }
            return used(s, "bind:" + target(call), takePhone(s, call, account));
        }));
        s.route("gw/modifyPhone/oldPhone/sendSmsCode", call -> signedIn(s, call, account -> {
            if (!target(call).equals(profile(s, account).get("interCode") + "-" + str(profile(s, account), "phone"))) {
                return PassportRoutes.error(CODE_BAD_INPUT, "手机号与账号绑定的手机号不一致");
            }
            return sendCode(s, "old:" + target(call));
        }));
        s.route("gw/modifyPhone/oldPhone/verifySmsCode", call -> signedIn(s, call, account -> {
            if (!codeMatches(s, "old:" + target(call), call.param("smsCode"))) {
                return PassportRoutes.error(CODE_BAD_SMS_CODE, "验证码错误，请重新输入");
            }
            smsCodes(s).remove("old:" + target(call));
            profile(s, account).addProperty("oldPhoneVerified", true);
            return PassportRoutes.ok(new JsonObject());
        }));
        s.route("gw/modifyPhone/newPhone/sendSmsCode", call -> signedIn(s, call, account ->
                sendCode(s, "new:" + target(call))));
        s.route("gw/modifyPhone/submit", call -> signedIn(s, call, account -> {
            if (!profile(s, account).has("oldPhoneVerified")) {
                return PassportRoutes.error(CODE_STEP_MISSING, "请先验证原手机号");
            }
            if (!codeMatches(s, "new:" + target(call), call.param("smsCode"))) {
                return PassportRoutes.error(CODE_BAD_SMS_CODE, "验证码错误，请重新输入");
            }
            JsonObject reply = used(s, "new:" + target(call), takePhone(s, call, account));
            if (reply.get("code").getAsInt() == 0) {
                profile(s, account).remove("oldPhoneVerified");
            }
            return reply;
        }));

        // ---- forgotten password: by the account (code to its phone) or by a phone (its accounts) ----
        s.route("gw/account/merchantfindPassword/maskMobile", call -> {
            JsonObject account = s.accountByLogin(String.valueOf(call.param("login")));
            if (account == null || str(profile(s, account), "phone") == null) {
                return PassportRoutes.error(CODE_NOT_FOUND, "该账号未绑定手机号");
            }
            JsonObject data = new JsonObject();
            data.addProperty("maskMobile", mask(str(profile(s, account), "phone")));
            data.add("interCode", profile(s, account).get("interCode"));
            return PassportRoutes.ok(data);
        });
        s.route("gw/account/merchantfindPassword/sendSmsCode", call -> {
            JsonObject account = s.accountByLogin(String.valueOf(call.param("login")));
            return account == null ? PassportRoutes.error(CODE_NOT_FOUND, "账号不存在")
                    : sendCode(s, "findpw:" + call.param("login"));
        });
        s.route("gw/account/merchantfindPassword/verifySmsCode", call ->
                codeMatches(s, "findpw:" + call.param("login"), call.param("smsCode")) ? PassportRoutes.ok(new JsonObject())
                        : PassportRoutes.error(CODE_BAD_SMS_CODE, "验证码错误，请重新输入"));
        s.route("gw/account/merchantfindPassword", call -> {
            JsonObject account = s.accountByLogin(String.valueOf(call.param("login")));
            if (account == null || !codeMatches(s, "findpw:" + call.param("login"), call.param("smsCode"))) {
                return PassportRoutes.error(CODE_BAD_SMS_CODE, "验证码已失效，请重新获取");
            }
            return setPassword(s, account, call.param("password"), "findpw:" + call.param("login"));
        });
        s.route("gw/account/merchantfindAccount/sendSmsCode", call -> accountsOfPhone(s, target(call)).size() == 0
                ? PassportRoutes.error(CODE_NOT_FOUND, "该手机号未绑定账号") : sendCode(s, "findacc:" + target(call)));
        s.route("gw/account/merchantfindAccount", call -> {
            if (!codeMatches(s, "findacc:" + target(call), call.param("smsCode"))) {
                return PassportRoutes.error(CODE_BAD_SMS_CODE, "验证码错误，请重新输入");
            }
            smsCodes(s).remove("findacc:" + target(call));
            String ticket = "tkt-" + UUID.randomUUID();
            table(s, "findTickets").addProperty(ticket, target(call));
            JsonObject data = new JsonObject();
            data.add("list", accountsOfPhone(s, target(call)));
            data.addProperty("ticket", ticket);
            return PassportRoutes.ok(data);
        });
        s.route("gw/account/merchantfindPasswordByTicket", call -> {
            JsonElement phone = table(s, "findTickets").get(String.valueOf(call.param("ticket")));
            JsonObject account = s.accountByLogin(String.valueOf(call.param("login")));
            if (phone == null || account == null || !phone.getAsString().equals(profile(s, account).get("interCode") + "-" + str(profile(s, account), "phone"))) {
                return PassportRoutes.error(CODE_BAD_INPUT, "验证已失效，请重新验证手机号");
            }
            JsonObject reply = setPassword(s, account, call.param("password"), null);
            if (reply.get("code").getAsInt() == 0) {
                table(s, "findTickets").remove(call.param("ticket"));
            }
            return reply;
        });

        // ---- account manager search: find the customer's accounts, verify, put on a new phone ----
        s.route("gw/customerAcctFind/getCustomerAcctInfos", call -> {
            JsonArray found = new JsonArray();
            for (JsonElement c : s.state().getAsJsonArray("customers")) {
                JsonObject customer = c.getAsJsonObject();
                boolean person = "1".equals(call.param("customerType"));
                boolean match = person
                        ? customer.get("customerType").getAsInt() == 1 && String.valueOf(call.param("customerCode")).equals(str(customer, "idCard"))
                                && String.valueOf(call.param("customerName")).equals(str(customer, "customerName"))
                        : customer.get("customerType").getAsInt() == 2 && (String.valueOf(call.param("customerName")).equals(str(customer, "customerName"))
                                || String.valueOf(call.param("customerName")).equals(str(customer, "licenseNo")));
                if (match) {
                    found.addAll(accountsOfCustomer(s, str(customer, "customerId")));
                }
            }
            return customerAccounts(found);
        });
        s.route("gw/customerAcctFind/getCustomerAcctInfosByAcct", call -> {
            JsonObject account = s.accountByLogin(String.valueOf(call.param("login")));
            if (account == null) {
                return PassportRoutes.error(CODE_NOT_FOUND, "账号不存在");
            }
            return customerAccounts(accountsOfCustomer(s, str(profile(s, account), "customerId")));
        });
        s.route("gw/customerAcctFind/checkPhone", call -> {
            JsonObject account = accountById(s, call.param("accountId"));
            JsonObject data = new JsonObject();
            if (account != null && str(profile(s, account), "phone") != null) {
                data.addProperty("phone", mask(str(profile(s, account), "phone")));
            } else {
                data.addProperty("message", "该账号未绑定手机号，请联系客服");
            }
            return PassportRoutes.ok(data);
        });
        s.route("gw/customerAcctFind/getFindCategory", call -> {
            JsonObject customer = customerOf(s, call.param("accountId"));
            if (customer == null) {
                return PassportRoutes.error(CODE_NOT_FOUND, "账号不存在");
            }
            JsonObject data = new JsonObject();
            data.add("legalPersonName", customer.get("legalPersonName"));
            data.addProperty("hideLegalPersonInfo", false);
            data.add(customer.get("customerType").getAsInt() == 1 ? "person" : "company", customer.get("categories"));
            return PassportRoutes.ok(data);
        });
        s.route("gw/customerAcctFind/verify", call -> {
            if (customerOf(s, call.param("accountId")) == null) {
                return PassportRoutes.error(CODE_NOT_FOUND, "账号不存在");
            }
            String sequence = "seq-" + UUID.randomUUID();
            JsonObject licence = new JsonObject();
            licence.addProperty("accountId", call.param("accountId"));
            licence.addProperty("authorized", false);
            table(s, "elicenses").add(sequence, licence);
            JsonObject qr = new JsonObject();
            qr.addProperty("sequence", sequence);
            qr.addProperty("miniProgramId", "gh_elicense");
            qr.addProperty("qrCodeStr", "elicense://authorize?sequence=" + sequence);
            JsonObject error = new JsonObject();
            error.add("elicenseQrCode", qr);
            JsonObject reply = PassportRoutes.error(CODE_ELICENSE_NEEDED, "请先在小程序中授权电子营业执照");
            reply.add("error", error);
            return reply;
        });
        s.route("gw/customerAcctFind/getELicense", call -> {
            JsonElement licence = table(s, "elicenses").get(String.valueOf(call.param("sequence")));
            return licence != null && licence.getAsJsonObject().get("authorized").getAsBoolean()
                    ? PassportRoutes.ok(new JsonObject()) : PassportRoutes.error(CODE_ELICENSE_MISSING, "未获取电子营业执照信息");
        });
        s.route("gw/customerAcctFind/sendCustomerSmsCode", call -> {
            JsonObject customer = customerOf(s, call.param("accountId"));
            if (customer == null || !String.valueOf(call.param("phone")).equals(str(customer, "legalPersonPhone"))) {
                return PassportRoutes.error(CODE_BAD_INPUT, "手机号与法定代表人预留手机号不一致");
            }
            return sendCode(s, "customer:" + call.param("accountId") + "-" + call.param("phone"));
        });
        s.route("gw/customerAcctFind/submitVerifiyInfo", call -> {
            JsonObject customer = customerOf(s, call.param("accountId"));
            String category = String.valueOf(call.param("findCategory"));
            if (customer == null || !customer.getAsJsonArray("categories").contains(new com.google.gson.JsonPrimitive(category))) {
                return PassportRoutes.error(CODE_BAD_INPUT, "不支持该验证方式");
            }
            boolean passed;
            if (category.endsWith("_MOBILE") && !category.equals("COMPANY_AGENT_MOBILE")) {
                String key = "customer:" + call.param("accountId") + "-" + call.param("phone");
                passed = codeMatches(s, key, call.param("smsCode"));
                if (passed) {
                    smsCodes(s).remove(key);
                }
            } else if (category.endsWith("_TELICENSE")) {
                JsonElement licence = table(s, "elicenses").get(String.valueOf(call.param("sequence")));
                passed = licence != null && licence.getAsJsonObject().get("authorized").getAsBoolean()
                        && String.valueOf(call.param("accountId")).equals(str(licence.getAsJsonObject(), "accountId"));
            } else if (category.endsWith("_FACE")) {
                passed = "passed".equals(call.param("faceResult"));
            } else {
                passed = uploaded(s, call.param("qualificationUrl")) && uploaded(s, call.param("authorizationUrl"));
            }
            if (!passed) {
                return PassportRoutes.error(CODE_BAD_INPUT, "验证未通过，请重试");
            }
            table(s, "customerVerified").addProperty(String.valueOf(call.param("accountId")), category);
            return PassportRoutes.ok(new JsonObject());
        });
        s.route("gw/customerAcctFind/sendNewPhoneSmsCode", call -> table(s, "customerVerified").has(String.valueOf(call.param("accountId")))
                ? sendCode(s, "newphone:" + call.param("accountId") + "-" + target(call))
                : PassportRoutes.error(CODE_STEP_MISSING, "请先完成身份验证"));
        s.route("gw/customerAcctFind/submitNewPhone", call -> {
            JsonObject account = accountById(s, call.param("accountId"));
            if (account == null || !table(s, "customerVerified").has(String.valueOf(call.param("accountId")))) {
                return PassportRoutes.error(CODE_STEP_MISSING, "请先完成身份验证");
            }
            if (!codeMatches(s, "newphone:" + call.param("accountId") + "-" + target(call), call.param("smsCode"))) {
                return PassportRoutes.error(CODE_BAD_SMS_CODE, "验证码错误，请重新输入");
            }
            smsCodes(s).remove("newphone:" + call.param("accountId") + "-" + target(call));
            profile(s, account).addProperty("phone", call.param("phone"));
            profile(s, account).addProperty("interCode", Integer.parseInt(call.param("interCode")));
            table(s, "customerVerified").remove(String.valueOf(call.param("accountId")));
            return PassportRoutes.ok(new JsonObject());
        });
        s.route("gw/upload/native", call -> {
            byte[] file = NetworkRoutes.partBytes(call);
            if (file == null) {
                return PassportRoutes.error(CODE_BAD_INPUT, "文件为空");
            }
            String id = UUID.randomUUID().toString();
            table(s, "uploads").addProperty(id, Base64.getEncoder().encodeToString(file));
            JsonObject info = new JsonObject();
            info.addProperty("fileUrl", s.url() + "gw/upload/file/" + id);
            JsonObject data = new JsonObject();
            data.add("fileInfo", info);
            return PassportRoutes.ok(data);
        });
        s.route("gw/upload/file/*", call -> {
            String id = call.request.path.substring("gw/upload/file/".length());
            JsonElement stored = table(s, "uploads").get(id);
            if (stored == null) {
                call.status = 404;
                return PassportRoutes.error(CODE_NOT_FOUND, "no such file");
            }
            call.reply = Base64.getDecoder().decode(stored.getAsString());
            call.replyType = "image/jpeg";
            return null;
        });
    }

    interface Body {
        JsonObject get(JsonObject account) throws Exception;
    }

    /** Runs body as the account of the request's token (the "token" field or the accessToken header). */
    private static JsonObject signedIn(BackendServer s, BackendServer.Call call, Body body) throws Exception {
        String token = call.param("token");
        JsonObject account = s.accountByToken(token != null ? token : call.request.headers.get("accesstoken"));
        return account == null ? PassportRoutes.error(CODE_BAD_TOKEN, "登录已失效，请重新登录") : body.get(account);
    }

    /** Extra data of an account (phone, international code, customer, business line, parent). */
    static JsonObject profile(BackendServer s, JsonObject account) {
        JsonObject profiles = table(s, "accountProfiles");
        String id = account.get("userAccountID").getAsString();
        if (!profiles.has(id)) {
            profiles.add(id, new JsonObject());
        }
        return profiles.getAsJsonObject(id);
    }

    static synchronized JsonObject table(BackendServer s, String name) {
        if (!s.state().has(name)) {
            s.state().add(name, new JsonObject());
        }
        return s.state().getAsJsonObject(name);
    }

    static JsonObject smsCodes(BackendServer s) {
        return table(s, "smsCodes");
    }

    /** Makes up a 6-digit code for the purpose and target, as the SMS service would send it. */
    private static JsonObject sendCode(BackendServer s, String key) {
        smsCodes(s).addProperty(key, String.format("%06d", RANDOM.nextInt(1_000_000)));
        return PassportRoutes.ok(new JsonObject());
    }

    static boolean codeMatches(BackendServer s, String key, String code) {
        JsonElement sent = smsCodes(s).get(key);
        return sent != null && code != null && sent.getAsString().equals(code);
    }

    /** A code is used up once the request it proved went through. */
    private static JsonObject used(BackendServer s, String key, JsonObject reply) {
        if (reply.get("code").getAsInt() == 0) {
            smsCodes(s).remove(key);
        }
        return reply;
    }

    /** "interCode-phone" of the request. */
    private static String target(BackendServer.Call call) {
        return call.param("interCode") + "-" + call.param("phone");
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject passwordRefusal(String password) {
        return password == null || password.length() < 6 || password.length() > 20
                ? PassportRoutes.error(CODE_BAD_INPUT, "密码长度需为6-20位") : null;
    }

    private static JsonObject setPassword(BackendServer s, JsonObject account, String password, String usedCode) {
        JsonObject refusal = passwordRefusal(password);
        if (refusal != null) {
            return refusal;
        }
        account.addProperty("password", password);
        if (usedCode != null) {
            smsCodes(s).remove(usedCode);
        }
        return PassportRoutes.ok(new JsonObject());
    }

    /**
     * Puts the request's phone on the account. A phone of another account is taken only with
     * forcebind=1, and from a main account (type 1) only with its legal person's consent, which
     * is asked for instead.
     */
    private static JsonObject takePhone(BackendServer s, BackendServer.Call call, JsonObject account) {
        for (JsonElement e : s.state().getAsJsonArray("accounts")) {
            JsonObject other = e.getAsJsonObject();
            if (other == account || !target(call).equals(profile(s, other).get("interCode") + "-" + str(profile(s, other), "phone"))) {
                continue;
            }
            if (!"1".equals(call.param("forcebind"))) {
                return PassportRoutes.error(CODE_PHONE_BOUND_ELSEWHERE, "该手机号已绑定账号" + other.get("login").getAsString() + "，是否绑定到当前账号？");
            }
            if (other.get("userAccountType").getAsInt() == 1) {
                table(s, "changeRequests").addProperty(account.get("userAccountID").getAsString(), target(call));
                return PassportRoutes.error(CODE_CHANGE_REQUESTED, "变更申请已提交，待商家法人确认");
            }
            profile(s, other).remove("phone");
        }
        profile(s, account).addProperty("phone", call.param("phone"));
        profile(s, account).addProperty("interCode", Integer.parseInt(call.param("interCode")));
        return PassportRoutes.ok(new JsonObject());
    }

    static int nextAccountId(BackendServer s) {
        int max = 0;
        for (JsonElement a : s.state().getAsJsonArray("accounts")) {
            max = Math.max(max, a.getAsJsonObject().get("userAccountID").getAsInt());
        }
        return max + 1;
    }

    private static JsonObject accountById(BackendServer s, String id) {
        try {
            return id == null ? null : s.accountById(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The sub-account of that id created under owner, or null. */
    private static JsonObject subAccount(BackendServer s, JsonObject owner, String id) {
        JsonObject sub = accountById(s, id);
        return sub != null && owner.get("userAccountID").equals(profile(s, sub).get("parentID")) ? sub : null;
    }

    private static JsonObject customerOf(BackendServer s, String accountId) {
        JsonObject account = accountById(s, accountId);
        String customerId = account == null ? null : str(profile(s, account), "customerId");
        for (JsonElement c : s.state().getAsJsonArray("customers")) {
            if (c.getAsJsonObject().get("customerId").getAsString().equals(customerId)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** An account as the account lists show it (CustomerAccountInfo.AccountInfo), phone masked. */
    private static JsonObject accountInfo(BackendServer s, JsonObject account) {
        JsonObject profile = profile(s, account);
        JsonObject customer = customerOf(s, account.get("userAccountID").getAsString());
        JsonObject info = new JsonObject();
        info.addProperty("acctId", account.get("userAccountID").getAsString());
        info.add("login", account.get("login"));
        info.add("customerId", profile.get("customerId"));
        info.add("customerName", customer == null ? account.get("userAccountName") : customer.get("customerName"));
        info.add("customerType", customer == null ? null : customer.get("customerType"));
        info.add("bizLine", profile.get("bizLine"));
        if (str(profile, "phone") != null) {
            info.addProperty("phone", mask(str(profile, "phone")));
        }
        return info;
    }

    private static JsonArray accountsOfCustomer(BackendServer s, String customerId) {
        JsonArray list = new JsonArray();
        for (JsonElement a : s.state().getAsJsonArray("accounts")) {
            if (customerId != null && customerId.equals(str(profile(s, a.getAsJsonObject()), "customerId"))) {
                list.add(accountInfo(s, a.getAsJsonObject()));
            }
        }
        return list;
    }

    private static JsonArray accountsOfPhone(BackendServer s, String target) {
        JsonArray list = new JsonArray();
        for (JsonElement a : s.state().getAsJsonArray("accounts")) {
            JsonObject profile = profile(s, a.getAsJsonObject());
            if (target.equals(profile.get("interCode") + "-" + str(profile, "phone"))) {
                list.add(accountInfo(s, a.getAsJsonObject()));
            }
        }
        return list;
    }

    private static JsonObject customerAccounts(JsonArray accounts) {
        JsonObject data = new JsonObject();
        data.add("customerAcctInfos", accounts);
        return PassportRoutes.ok(data);
    }

    static String mask(String phone) {
        return phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private static boolean uploaded(BackendServer s, String url) {
        int at = url == null ? -1 : url.indexOf("gw/upload/file/");
        return at >= 0 && table(s, "uploads").has(url.substring(at + "gw/upload/file/".length()));
    }
}
