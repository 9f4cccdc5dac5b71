package com.dianping.titansmodel;

import org.json.JSONObject;

/**
 * A model that can be sent to a page as one JSON object.
 */
public interface JsonWritable {

    JSONObject writeToJSON();
}
