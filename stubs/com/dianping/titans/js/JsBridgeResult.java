// Stand-in for the web container SDK (not available): the common fields of a JS bridge result.
package com.dianping.titans.js;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeResult {

    public String result;
    public String errorMsg;
    public String status;
    public int errorCode;

    public void writeToJSON(JSONObject json) {
        try {
            json.put("result", result);
            json.put("errorMsg", errorMsg);
            json.put("status", status);
            json.put("errorCode", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject writeToJSON() {
        JSONObject json = new JSONObject();
        writeToJSON(json);
        return json;
    }
}
