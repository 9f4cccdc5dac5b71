// Stand-in for the account (sign-in) backend (not available): what the old login SDK calls besides
// the password sign-in of PassportRoutes. Login codes by SMS or phone call (kept single-use under
// "smsCodes" as "login:interCode-phone"), sign-in by phone and code, sign-up of a merchant by phone
// (codes under "signup:interCode-phone"), the signed-in account's password change, and image
// captchas (texts under "captchas"). Rules of the sign-in: after three wrong passwords for a
// login, its next sign-ins need the SMS code sent to the account's phone (code 2002, the masked
// phone under error.maskMobile) until one passes; a password of under 8 characters, or without
// both letters and digits, is weak (data.needChange.needChangePassword). Sending a third code to
// one phone is allowed, a fourth needs a security verification first (code 2080, its request
// code under error.requestCode; sent again with request_code and response_code).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.UUID;

import javax.imageio.ImageIO;

final class PassportLoginRoutes {

    static final int CODE_SMS_CHECK = 2002;
    static final int CODE_BAD_INPUT = PassportManageRoutes.CODE_BAD_INPUT;
    static final int CODE_NOT_FOUND = PassportManageRoutes.CODE_NOT_FOUND;
    static final int CODE_BAD_SMS_CODE = PassportManageRoutes.CODE_BAD_SMS_CODE;
    static final int CODE_VERIFY_FIRST = 2080;
    /** Wrong passwords after which a login needs the SMS check. */
    static final int FAILURES_BEFORE_CHECK = 3;
    /** Codes sent to one phone before a security verification is asked for. */
    static final int SENDS_BEFORE_VERIFY = 3;

    private static final SecureRandom RANDOM = new SecureRandom();

    private PassportLoginRoutes() {
    }

    static void register(BackendServer s) {
        s.route("gw/login/sendSmsCode", call -> sendLoginCode(s, call));
        s.route("gw/login/sendVoiceCode", call -> sendLoginCode(s, call));
        s.route("gw/login/mobile", call -> {
            JsonArray accounts = accountsOfPhone(s, target(call));
            if (accounts.size() == 0) {
                return PassportRoutes.error(CODE_NOT_FOUND, "该手机号未注册");
            }
            if (accounts.size() > 1) {
                return PassportRoutes.error(CODE_BAD_INPUT, "该手机号绑定了多个账号，请使用账号密码登录");
            }
            if (!PassportManageRoutes.codeMatches(s, "login:" + target(call), call.param("sms_code"))) {
                return PassportRoutes.error(CODE_BAD_SMS_CODE, "验证码错误，请重新输入");
            }
            PassportManageRoutes.smsCodes(s).remove("login:" + target(call));
            return PassportRoutes.ok(PassportRoutes.issue(s, accounts.get(0).getAsJsonObject()));
        });
        s.route("gw/account/merchantModifyPassword", call -> {
            JsonObject account = s.accountByToken(call.request.headers.get("accesstoken"));
            if (account == null) {
                return PassportRoutes.error(PassportRoutes.CODE_BAD_TOKEN, "登录已失效，请重新登录");
            }
            if (!account.get("password").getAsString().equals(call.param("password"))) {
                return PassportRoutes.error(PassportRoutes.CODE_BAD_CREDENTIALS, "原密码错误");
            }
            if (isWeak(call.param("newPassword"))) {
                return PassportRoutes.error(CODE_BAD_INPUT, "新密码需为8-20位，且包含字母和数字");
            }
            account.addProperty("password", call.param("newPassword"));
            return PassportRoutes.ok(new JsonObject());
        });
        s.route("gw/account/merchantsignup/sendSmsCode", call -> {
            if (s.accountByLogin(call.param("mobile")) != null) {
                return PassportRoutes.error(CODE_BAD_INPUT, "该手机号已注册");
            }
            return send(s, "signup:" + target(call), call.param("mobile"));
        });
        s.route("gw/account/merchantsignup", call -> {
            String mobile = call.param("mobile");
            if (s.accountByLogin(mobile) != null) {
                return PassportRoutes.error(CODE_BAD_INPUT, "该手机号已注册");
            }
            if (!PassportManageRoutes.codeMatches(s, "signup:" + target(call), call.param("sms_code"))) {
                return PassportRoutes.error(CODE_BAD_SMS_CODE, "验证码错误，请重新输入");
            }
            if (isWeak(call.param("password"))) {
                return PassportRoutes.error(CODE_BAD_INPUT, "密码需为8-20位，且包含字母和数字");
            }
            PassportManageRoutes.smsCodes(s).remove("signup:" + target(call));
            JsonObject account = new JsonObject();
            account.addProperty("login", mobile);
            account.addProperty("password", call.param("password"));
            account.addProperty("userAccountID", PassportManageRoutes.nextAccountId(s));
            account.addProperty("userAccountName", mobile);
            account.addProperty("userAccountType", 1);
            account.addProperty("employeeID", 0);
            account.addProperty("businessType", 1);
            account.addProperty("roleID", 1);
            account.addProperty("roleName", "店主");
            account.add("shopIDs", new JsonArray());
            account.add("operationPermissions", new JsonArray());
            account.add("permissions", new JsonArray());
            s.state().getAsJsonArray("accounts").add(account);
            PassportManageRoutes.profile(s, account).addProperty("phone", mobile);
            PassportManageRoutes.profile(s, account).addProperty("interCode", interCode(call));
            return PassportRoutes.ok(PassportRoutes.issue(s, account));
        });
        s.route("gw/login/captcha", call -> {
            String token = call.param("captcha_token");
            if (token == null || token.isEmpty()) {
                return PassportRoutes.error(CODE_BAD_INPUT, "缺少验证码标识");
            }
            String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                text.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
            }
            PassportManageRoutes.table(s, "captchas").addProperty(token, text.toString());
            call.reply = picture(text.toString());
            call.replyType = "image/png";
            return null;
        });
    }

    /** Counts a wrong password for the login. */
    static void failed(BackendServer s, String login) {
        JsonElement count = PassportManageRoutes.table(s, "loginFailures").get(login);
        PassportManageRoutes.table(s, "loginFailures").addProperty(String.valueOf(login), count == null ? 1 : count.getAsInt() + 1);
    }

    /**
     * Null when the right password may sign the account in; else the SMS check it needs first
     * (a code is sent to the account's phone) or the refusal of a wrong code.
     */
    static JsonObject smsCheck(BackendServer s, BackendServer.Call call, JsonObject account) {
        JsonElement failures = PassportManageRoutes.table(s, "loginFailures").get(account.get("login").getAsString());
        String phone = PassportManageRoutes.str(PassportManageRoutes.profile(s, account), "phone");
        String key = "login:" + PassportManageRoutes.profile(s, account).get("interCode") + "-" + phone;
        if (failures != null && failures.getAsInt() >= FAILURES_BEFORE_CHECK && phone != null) {
            if (!"1".equals(call.param("sms_verify"))) {
                PassportManageRoutes.smsCodes(s).addProperty(key, newCode());
                JsonObject error = PassportRoutes.error(CODE_SMS_CHECK, "为了账号安全，请输入发送至" + PassportManageRoutes.mask(phone) + "的验证码");
                JsonObject details = new JsonObject();
                details.addProperty("maskMobile", PassportManageRoutes.mask(phone));
                error.add("error", details);
                return error;
            }
            if (!PassportManageRoutes.codeMatches(s, key, call.param("sms_code"))) {
                return PassportRoutes.error(CODE_BAD_SMS_CODE, "验证码错误，请重新输入");
            }
            PassportManageRoutes.smsCodes(s).remove(key);
        }
        PassportManageRoutes.table(s, "loginFailures").remove(account.get("login").getAsString());
        return null;
    }

    /** Under 8 characters, over 20, or not both letters and digits. */
    static boolean isWeak(String password) {
        return password == null || password.length() < 8 || password.length() > 20
                || !password.matches(".*[A-Za-z].*") || !password.matches(".*[0-9].*");
    }

    /** A login code to the phone of the request's login, or to the request's phone. */
    private static JsonObject sendLoginCode(BackendServer s, BackendServer.Call call) {
        if (call.param("login") != null) {
            JsonObject account = s.accountByLogin(call.param("login"));
            String phone = account == null ? null : PassportManageRoutes.str(PassportManageRoutes.profile(s, account), "phone");
            if (phone == null) {
                return PassportRoutes.error(CODE_NOT_FOUND, "账号未绑定手机号");
            }
            return send(s, "login:" + PassportManageRoutes.profile(s, account).get("interCode") + "-" + phone, phone);
        }
        if (accountsOfPhone(s, target(call)).size() == 0) {
            return PassportRoutes.error(CODE_NOT_FOUND, "该手机号未注册");
        }
        JsonObject verification = verification(s, call, target(call));
        return verification != null ? verification : send(s, "login:" + target(call), call.param("mobile"));
    }

    /**
     * Null when a code may go to the phone; else the security verification to pass first.
     */
    private static JsonObject verification(BackendServer s, BackendServer.Call call, String target) {
        JsonObject sends = PassportManageRoutes.table(s, "smsSends");
        String requestCode = call.param("request_code");
        if (requestCode != null && PassportManageRoutes.table(s, "verifications").has(requestCode)
                && call.param("response_code") != null && !call.param("response_code").isEmpty()) {
            PassportManageRoutes.table(s, "verifications").remove(requestCode);
            sends.remove(target);
        }
        int sent = sends.has(target) ? sends.get(target).getAsInt() : 0;
        if (sent >= SENDS_BEFORE_VERIFY) {
            String code = "yd-" + UUID.randomUUID();
            PassportManageRoutes.table(s, "verifications").addProperty(code, target);
            JsonObject error = PassportRoutes.error(CODE_VERIFY_FIRST, "操作频繁，请先完成安全验证");
            JsonObject details = new JsonObject();
            details.addProperty("requestCode", code);
            error.add("error", details);
            return error;
        }
        sends.addProperty(target, sent + 1);
        return null;
    }

    private static JsonObject send(BackendServer s, String key, String phone) {
        PassportManageRoutes.smsCodes(s).addProperty(key, newCode());
        JsonObject data = new JsonObject();
        data.addProperty("maskMobile", PassportManageRoutes.mask(phone));
        return PassportRoutes.ok(data);
    }

    private static String newCode() {
        return String.format("%06d", RANDOM.nextInt(1_000_000));
    }

    /** The request's international code (86 unless a number is given). */
    private static int interCode(BackendServer.Call call) {
        try {
            return Integer.parseInt(call.param("intercode"));
        } catch (NumberFormatException e) {
            return 86;
        }
    }

    /** "interCode-phone" of the request. */
    private static String target(BackendServer.Call call) {
        return interCode(call) + "-" + call.param("mobile");
    }

    private static JsonArray accountsOfPhone(BackendServer s, String target) {
        JsonArray list = new JsonArray();
        for (JsonElement a : s.state().getAsJsonArray("accounts")) {
            JsonObject profile = PassportManageRoutes.profile(s, a.getAsJsonObject());
            if (target.equals(profile.get("interCode") + "-" + PassportManageRoutes.str(profile, "phone"))) {
                list.add(a);
            }
        }
        return list;
    }

    /** The captcha text drawn on a PNG, over a few noise lines. */
    private static byte[] picture(String text) throws Exception {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.GRAY);
        for (int i = 0; i < 4; i++) {
            g.drawLine(RANDOM.nextInt(100), RANDOM.nextInt(40), RANDOM.nextInt(100), RANDOM.nextInt(40));
        }
        g.setColor(Color.BLACK);
        try {
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
            g.drawString(text, 14, 30);
        } catch (Throwable noFonts) {
            // a machine without fonts gets the noise only
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
