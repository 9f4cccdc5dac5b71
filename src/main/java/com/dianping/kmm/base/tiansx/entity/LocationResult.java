/*
 * Bridge result that adds a longitude (lng) and a latitude (lat) to the base result fields when it
 * is written to JSON.
 */
package com.dianping.kmm.base.tiansx.entity;

import com.dianping.titans.js.JsBridgeResult;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationResult extends JsBridgeResult {

    public double lng;//经度

    public double lat;//纬度

    @Override
    public void writeToJSON(JSONObject json) {

        // A NaN or infinite coordinate makes put throw. The exception is only printed, so the keys
        // written before it stay and the rest are missing; if lng fails, lat is missing too.
        try {
            json.put("result", result);
            json.put("errorMsg", errorMsg);
            json.put("status", status);
            json.put("errorCode", errorCode);
            json.put("lng", lng);
            json.put("lat", lat);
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
