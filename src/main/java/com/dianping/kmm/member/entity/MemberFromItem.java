package com.dianping.kmm.member.entity;

/**
 * One member source as the source dialog lists it: its name and its id.
 */
public class MemberFromItem {

    private String key;
    private int value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
