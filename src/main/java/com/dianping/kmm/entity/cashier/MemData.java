/*
 * Holder whose only field wraps a Member; it is null until set.
 */
package com.dianping.kmm.entity.cashier;

/**
 * 会员余额
 */
public class MemData {

    Member data;

    public Member getData() {
        return data;
    }

    public void setData(Member data) {
        this.data = data;
    }
}
