/*
 * Converts an array of JSON-writable models into a JSONArray.
 */
package com.dianping.titansmodel;

import org.json.JSONArray;

public class JsonUtil {

    public static JSONArray toJsonArray(JsonWritable[] data) {
        JSONArray jsonArray = new JSONArray();
        // Null or empty input gives an empty array, and null elements are skipped, so the result
        // can be shorter than the input.
        if (data != null && data.length > 0) {
            for (JsonWritable writable : data) {
                if (writable != null) {
                    jsonArray.put(writable.writeToJSON());
                }
            }
        }
        return jsonArray;
    }
}
