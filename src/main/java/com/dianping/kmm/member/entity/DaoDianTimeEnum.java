/*
 * Filter choices for a time range, each a display label paired with a day count: 7, 15, 30, 90 and
 * 180. The over-half-a-year choice carries -180. Each constant is a single shared instance, so its
 * setters change it everywhere.
 */
package com.dianping.kmm.member.entity;

public enum DaoDianTimeEnum {

    SEVEN_DAY("7天内", 7), FIFTEEN_DAY("15天内", 15), ONE_MONTH("1个月内", 30), THREE_MONTH("3个月内", 90),
    HALF_YEAR("半年内", 180), SUPER_HALF_YEAR("超过半年", -180);

    private String time;
    private int timeID;

    private DaoDianTimeEnum(String time, int timeID) {
        this.time = time;
        this.timeID = timeID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTimeID() {
        return timeID;
    }

    public void setTimeID(int timeID) {
        this.timeID = timeID;
    }
}
