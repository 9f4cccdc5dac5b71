/*
 * Holds one photo's size, local id, Base64 data, location strings and orientation and writes them
 * as a flat JSON object; writeToJSON creates the object and fills it through writeFieldsToJSON,
 * which can also add the fields to an object the caller already holds.
 */
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoInfo implements JsonWritable {
    //图片宽
    public int width;
    //图片高
    public int height;
    //图片本地ID
    public String localId;
    //Base64 编码的图片数据
    public String base64;
    public String latitude;
    public String longitude;
    public int orientation;

    /**
     * The int fields are always written; a null string field removes its key rather than storing
     * JSON null.
     */
    public void writeFieldsToJSON(JSONObject json) {
        try {
            json.put("base64", base64);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("localId", localId);
            json.put("orientation", orientation);
            json.put("width", width);
            json.put("height", height);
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
