/*
 * Serializes the shared status fields and a fingerprint string into JSON; the no-argument
 * writeToJSON builds a new object and fills it through the one-argument form.
 */
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintResult extends BaseResult {
    public String fingerprint;

    @Override
    public void writeToJSON(JSONObject json) {
        try {
            json.put("result", result);
            json.put("errorMsg", errorMsg);
            json.put("status", status);
            json.put("errorCode", errorCode);
            // A null fingerprint removes the key rather than writing JSON null.
            json.put("fingerprint", fingerprint);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject writeToJSON() {
        JSONObject jsonObject = new JSONObject();
        writeToJSON(jsonObject);
        return jsonObject;
    }
}
