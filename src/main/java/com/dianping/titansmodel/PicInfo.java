/*
 * Describes one picture by local id, key and size and serializes it to a JSON object in the same
 * two-step way as PhotoInfo.
 */
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class PicInfo implements JsonWritable {

    public String localId;
    public String picKey;
    public double width;
    public double height;

    public void writeFieldsToJSON(JSONObject json) {
        try {
            json.put("picKey", picKey);
            // A NaN or infinite height makes put throw; the exception is caught here, so width and
            // localId are then missing from the object.
            json.put("height", height);
            json.put("width", width);
            json.put("localId", localId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject writeToJSON() {
        JSONObject json = new JSONObject();
        writeFieldsToJSON(json);
        return json;
    }
}
