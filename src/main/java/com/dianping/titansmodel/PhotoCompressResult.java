/*
 * Reports a photo compression run as JSON: the shared status fields, the photos as an array, and
 * the run's duration in place of its raw start and end times.
 */
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoCompressResult extends BaseResult {
    public PhotoInfo[] photoInfos;
    public long startTime;
    public long endTime;

    @Override
    public void writeToJSON(JSONObject json) {
        try {
            json.put("result", result);
            json.put("errorMsg", errorMsg);
            json.put("status", status);
            json.put("errorCode", errorCode);
            // A null photoInfos array is written as an empty JSON array.
            json.put("photoInfos", JsonUtil.toJsonArray(photoInfos));
            // An unset startTime of 0 reports 0; otherwise the duration is end minus start, e.g.
            // 1000 and 1250 give 250, in whatever unit the caller stored.
            long compressTime = startTime == 0 ? 0 : endTime - startTime;
            json.put("compressTime", compressTime);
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
