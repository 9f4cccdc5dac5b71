package com.dianping.titansmodel;

import com.dianping.titans.js.JsBridgeResult;

/**
 * Base of the results sent back to a page: the common result, errorMsg, status and errorCode
 * fields. Subclasses add their own fields to writeToJSON.
 */
public class BaseResult extends JsBridgeResult implements JsonWritable {
}
