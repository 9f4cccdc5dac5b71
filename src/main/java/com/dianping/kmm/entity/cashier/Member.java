/*
 * Holds the member fields a web page hands over as JSON: id, name, mobile phone, sex, birthday (a
 * long) and source, each with a plain getter and setter. Being Serializable, it can travel inside
 * serialized data, so any field added later must itself be serializable. No field is validated or
 * converted here.
 */
package com.dianping.kmm.entity.cashier;

import java.io.Serializable;

/**
 * A member as a web page hands it over (JSON).
 */
public class Member implements Serializable {

    private int id;
    private String clientName;
    private String mobilephone;
    private int sex;
    private long birthday;
    private int source;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
