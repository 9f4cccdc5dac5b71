/*
 * Holds the shared state of the customer account-finding flow as plain fields with getters and
 * setters. Because it is an activity-scoped ViewModel, each step's fragment reads what earlier
 * steps wrote. It also implements Serializable. toString lists every field but replaces the
 * password value.
 */
package com.meituan.epassport.manage.customerv2.viewModel;

import androidx.lifecycle.ViewModel;

import com.meituan.epassport.manage.customer.CustomerWorkType;

import java.io.Serializable;

/**
 * Fields start at Java defaults until a step sets them: every String is null, checkType is 0,
 * workType is null and hideLegalPersonInfo is false.
 */
public class CustomerViewModel extends ViewModel implements Serializable {
    private String accountId;

    private String login;

    /**
     * This int keeps 0 when no step sets it, so 0 cannot be told apart from a value that was never
     * set.
     */
    private int checkType;

    private String customerId;

    private String customerName;

    private String phone;

    private String requestCode;

    private String responseCode;

    /**
     * 工作流程类型
     */
    private CustomerWorkType workType;

    /**
     * The password is held as plain text in memory, and toString is the only member here that
     * hides it.
     */
    private String password;

    /**
     * 记录这次查找是基于什么检查类别
     */
    private String findCategory;

    private String legalPersonName;

    /**
     * Defaults to false, which leaves legal person info shown unless a step sets it.
     */
    private boolean hideLegalPersonInfo;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getLogin() {
        return login;
    }

    public void setWorkType(CustomerWorkType workType) {
        this.workType = workType;
    }

    public CustomerWorkType getWorkType() {
        return workType;
    }

    public String getFindCategory() {
        return findCategory;
    }

    public void setFindCategory(String findCategory) {
        this.findCategory = findCategory;
    }

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public void setLegalPersonName(String legalPersonName) {
        this.legalPersonName = legalPersonName;
    }

    public boolean isHideLegalPersonInfo() {
        return hideLegalPersonInfo;
    }

    public void setHideLegalPersonInfo(boolean hideLegalPersonInfo) {
        this.hideLegalPersonInfo = hideLegalPersonInfo;
    }

    @Override
    public String toString() {
        // The password prints as null when unset and as six asterisks otherwise, so the resulting
        // text never holds the password value.
        return "CustomerViewModel{" +
                "accountId='" + accountId + '\'' +
                ", login='" + login + '\'' +
                ", checkType=" + checkType +
                ", customerId='" + customerId + '\'' +
                ", customerName='" + customerName + '\'' +
                ", phone='" + phone + '\'' +
                ", requestCode='" + requestCode + '\'' +
                ", responseCode='" + responseCode + '\'' +
                ", workType=" + workType + '\'' +
                ", findCategory=" + findCategory + '\'' +
                ", legalPersonName=" + legalPersonName + '\'' +
                ", hideLegalPersonInfo=" + hideLegalPersonInfo + '\'' +
                ", password='" + (password == null ? null : "******") + '\'' +
                '}';
    }
}
