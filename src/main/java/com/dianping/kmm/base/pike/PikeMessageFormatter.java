package com.dianping.kmm.base.pike;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a pushed message into the JSON object the Flutter pages receive. The content is UTF-8
 * JSON; content that is no JSON object is handed on as text under "content".
 */
public final class PikeMessageFormatter {

    private PikeMessageFormatter() {
    }

    public static JSONObject toFlutterMessage(byte[] content) {
        String text = content == null ? "" : new String(content, StandardCharsets.UTF_8);
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            JSONObject wrapped = new JSONObject();
            try {
                wrapped.put("content", text);
            } catch (JSONException ignored) {
                // a string value under a fixed key cannot fail
            }
            return wrapped;
        }
    }
}
