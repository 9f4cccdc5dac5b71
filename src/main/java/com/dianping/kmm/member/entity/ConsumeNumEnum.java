/*
 * Filter choices for consumption count, each pairing a display label with an id equal to its count
 * limit (1, 3, 5, 10). The last choice, labelled over 10, carries -10 instead of a limit.
 */
package com.dianping.kmm.member.entity;

public enum ConsumeNumEnum {

    ONE_NUM("仅1次", 1), THREE_NUM("3次内", 3), FIVE_NUM("5次内", 5), TEN_NUM("10次内", 10),
    SUPER_TEN_NUM("超过10次", -10);


    private String num;
    private int numID;

    private ConsumeNumEnum(String num, int numID) {
        this.num = num;
        this.numID = numID;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getNumID() {
        return numID;
    }

    public void setNumID(int numID) {
        this.numID = numID;
    }
}
