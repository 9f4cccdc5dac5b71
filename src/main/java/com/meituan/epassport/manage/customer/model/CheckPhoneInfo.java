package com.meituan.epassport.manage.customer.model;

import java.io.Serializable;

/**
 * The phone an account's customer has on record (masked), or why there is none.
 */
public class CheckPhoneInfo implements Serializable {

    private String phone;
    private String message;

    public String getPhone() {
        return phone;
    }

    public String getMessage() {
        return message;
    }
}
