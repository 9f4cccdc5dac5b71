package com.meituan.epassport.manage.forgot.model;

import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The accounts bound to a verified phone, and the ticket that lets one of them get a new
 * password.
 */
public class AccInfo implements Serializable {

    private List<CustomerAccountInfo.AccountInfo> list;
    private String ticket;

    public List<CustomerAccountInfo.AccountInfo> getList() {
        return list;
    }

    public String getTicket() {
        return ticket;
    }
}
