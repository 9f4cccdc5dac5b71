package com.dianping.titansmodel.apimodel;

/**
 * Parameters of an uploadPhoto call: a is the JSON array text of the local ids to upload.
 */
public class g {
    public String a;
}
