// Stand-in for the request-guard SDK (not available): signs requests with an HMAC-SHA256 over
// method, URL, user agent, encoding, type and body, keyed by a per-install secret.
package com.meituan.android.common.mtguard;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class MTGuard {

    private static volatile byte[] secret;

    private MTGuard() {
    }

    /**
     * Loads the install secret, creating and storing it on the first start.
     */
    public static synchronized void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mtguard", Context.MODE_PRIVATE);
        String stored = prefs.getString("secret", null);
        if (stored == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            stored = toHex(bytes);
            prefs.edit().putString("secret", stored).apply();
        }
        secret = stored.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Returns the headers to add: "mtgsig" holds the timestamp and the hex signature as JSON.
     * Throws IllegalStateException before init.
     */
    public static Map<String, String> requestSignatureForBabelV4(String method, String url, String userAgent,
                                                                 String contentEncoding, String contentType, byte[] body) {
        byte[] key = secret;
        if (key == null) {
            throw new IllegalStateException("MTGuard.init has not run");
        }
        long ts = System.currentTimeMillis();
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            String head = String.valueOf(method) + "\n" + url + "\n" + userAgent + "\n" + contentEncoding + "\n"
                    + contentType + "\n" + ts + "\n";
            mac.update(head.getBytes(StandardCharsets.UTF_8));
            if (body != null) {
                mac.update(body);
            }
            Map<String, String> headers = new HashMap<>();
            headers.put("mtgsig", "{\"a1\":\"4.0\",\"a2\":" + ts + ",\"a3\":\"" + toHex(mac.doFinal()) + "\"}");
            return headers;
        } catch (Exception e) {
            throw new IllegalStateException("signature failed", e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
