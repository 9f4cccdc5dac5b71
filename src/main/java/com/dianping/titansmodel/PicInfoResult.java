/*
 * Wraps an array of picture descriptions with the shared status fields and serializes them to
 * JSON.
 */
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class PicInfoResult extends BaseResult {
    public PicInfo[] picInfos;

    @Override
    public void writeToJSON(JSONObject json) {
        try {
            json.put("result", result);
            json.put("errorMsg", errorMsg);
            json.put("status", status);
            json.put("errorCode", errorCode);
            // The pictures go under the key "ret", and a null array is written as an empty one.
            json.put("ret", JsonUtil.toJsonArray(picInfos));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject writeToJSON() {
        JSONObject json = new JSONObject();
        writeToJSON(json);
        return json;
    }

}
