/*
 * Holds the data of one customer flow (account id, login, password, check type, customer id and
 * name, phone, request and response codes, work type) as a mutable holder. It is both an androidx
 * ViewModel, so it can be scoped to an activity, and Serializable, so it can be written to a
 * Bundle or Intent. Setters store their argument as given, null included, and nothing checks the
 * values. toString prints every field but hides the password.
 */
package com.meituan.epassport.manage.customer.viewModel;

import androidx.lifecycle.ViewModel;

import com.meituan.epassport.manage.customer.CustomerWorkType;

import java.io.Serializable;

public class CustomerViewModel extends ViewModel implements Serializable {

  public String getAccountId() {
    return accountId;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  private String accountId;

  public int getCheckType() {
    return checkType;
  }

  public void setCheckType(final int checkType) {
    this.checkType = checkType;
  }

  /**
   * Never set means 0, the int default, which is what getCheckType returns on a fresh instance.
   */
  private int checkType;

  public String getCustomerId() {
    return customerId;
  }

  public void setCustomerId(final String customerId) {
    this.customerId = customerId;
  }

  private String customerId;

  public String getCustomerName() {
    return customerName;
  }

  public void setCustomerName(final String customerName) {
    this.customerName = customerName;
  }

  private String customerName;

  public String getPhone() {
    return phone;
  }

  public void setPhone(final String phone) {
    this.phone = phone;
  }

  private String phone;

  public String getRequestCode() {
    return requestCode;
  }

  public void setRequestCode(final String requestCode) {
    this.requestCode = requestCode;
  }

  private String requestCode;

  public String getResponseCode() {
    return responseCode;
  }

  public void setResponseCode(final String responseCode) {
    this.responseCode = responseCode;
  }

  /**
   * Like every String field here, this stays null until its setter is called.
   */
  private String responseCode;

  /**
   * 工作类型
   */
  private CustomerWorkType workType;

  /**
   * 密码
   */
  private String password;

  /**
   * 登录账号
   */
  private String login;
  
  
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
  
  public void setWorkType(final CustomerWorkType workType) {
    this.workType = workType;
  }

  public CustomerWorkType getWorkType() {
    return workType;
  }


  
  
  
  /**
   * A non-null password prints as the fixed mask, so no password length shows. A null one
   * concatenates to the text null, giving password='null'. The login and phone print in full.
   */
  @Override
  public String toString() {
    return "CustomerViewModel{" +
        "accountId='" + accountId + '\'' +
        ", login='" + login + '\'' +
        ", checkType=" + checkType +
        ", customerId='" + customerId + '\'' +
        ", customerName='" + customerName + '\'' +
        ", phone='" + phone + '\'' +
        ", requestCode='" + requestCode + '\'' +
        ", responseCode='" + responseCode + '\'' +
        ", workType=" + workType +
        ", password='" + (password == null ? null : "******") + '\'' +
        '}';
  }
}
