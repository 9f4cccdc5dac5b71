package com.dianping.kmm.base.sharkpush.model;

/**
 * Filled by Gson from the red-dot push JSON; bizType stays 0 when the field is absent.
 */
public class RedDotMessage {

    private int bizType;

    public int getBizType() {
        return bizType;
    }

}
