package com.meituan.epassport.manage.customer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Accounts of a customer (a business or a person under contract), as the customer find
 * requests answer them.
 */
public class CustomerAccountInfo implements Serializable {

    private List<AccountInfo> customerAcctInfos;

    public CustomerAccountInfo() {
    }

    public CustomerAccountInfo(List<AccountInfo> accounts) {
        this.customerAcctInfos = accounts == null ? null : new ArrayList<>(accounts);
    }

    public List<AccountInfo> getCustomerAcctInfos() {
        return customerAcctInfos;
    }

    /**
     * One account: its id and login, the customer it belongs to, its phone (masked) and its
     * business line ("1" or "2"), and whether the customer is a person (1) or a business (2);
     * select is the list's choice, not sent by the server.
     */
    public static class AccountInfo implements Serializable {
        private String acctId;
        private int customerType;
        private String login;
        private String customerId;
        private String customerName;
        private String phone;
        private String bizLine;
        private boolean select;

        public String getAcctId() {
            return acctId;
        }

        public int getCustomerType() {
            return customerType;
        }

        public String getLogin() {
            return login;
        }

        public String getCustomerId() {
            return customerId;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getPhone() {
            return phone;
        }

        public String getBizLine() {
            return bizLine;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
