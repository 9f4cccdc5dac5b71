package com.dianping.kmm.entity.cashier.vip;

/**
 * A member found while the phone is typed: name, phone and id.
 */
public class VipInfoSimple {

    private int clientId;
    private String name;
    private String phnum;

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhnum() {
        return phnum;
    }

    public void setPhnum(String phnum) {
        this.phnum = phnum;
    }
}
