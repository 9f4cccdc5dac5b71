package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a share call: a is the channel shared to, sent as "channel".
 */
public class g extends BaseResult {
    public int a;

    @Override
    public void writeToJSON(JSONObject json) {
        super.writeToJSON(json);
        try {
            json.put("channel", a);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
