/*
 * Static accessors that read and write fields of the CustomerViewModel scoped to a given
 * FragmentActivity. Each method looks the model up again through ViewModelProviders. The provider
 * returns the same instance for the same activity, so all callers working with one activity share
 * one set of values. saveCustomerInfo loads a whole model at once. The single-field methods then
 * read or change parts of it. workType and password have getters here but no single setters, so
 * only saveCustomerInfo can put values into them.
 */
package com.meituan.epassport.manage.customer.viewModel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.meituan.epassport.manage.customer.CustomerWorkType;

public class CustomerViewModelHelper {
  
  /**
   * The first call for an activity creates the model and later calls return that same instance.
   * Values therefore survive a configuration change but are gone once the activity is finished.
   */
  private static CustomerViewModel getViewModel(FragmentActivity activity) {
    return ViewModelProviders.of(activity)
          .get(CustomerViewModel.class);
  }
  
  
  
  /**
   * Copies the ten fields one by one into the scoped instance instead of storing the argument
   * itself. Later changes to the passed model do not reach the shared one. A null model throws
   * NullPointerException at the first getter.
   */
  public static void saveCustomerInfo(FragmentActivity activity, CustomerViewModel model) {
    CustomerViewModel customerViewModel = getViewModel(activity);
    customerViewModel.setAccountId(model.getAccountId());
    customerViewModel.setPassword(model.getPassword());
    customerViewModel.setCustomerId(model.getCustomerId());
    customerViewModel.setCustomerName(model.getCustomerName());
    customerViewModel.setCheckType(model.getCheckType());
    customerViewModel.setWorkType(model.getWorkType());
    customerViewModel.setResponseCode(model.getResponseCode());
    customerViewModel.setRequestCode(model.getRequestCode());
    customerViewModel.setPhone(model.getPhone());
    customerViewModel.setLogin(model.getLogin());
  }

  public static void setAccountId(FragmentActivity activity, String accountId) {
    CustomerViewModel customerViewModel = getViewModel(activity);
    customerViewModel.setAccountId(accountId);
  }

  public static String getAccountId(FragmentActivity activity){
    CustomerViewModel customerViewModel = getViewModel(activity);
    return customerViewModel.getAccountId();
  }

  public static void setLogin(FragmentActivity activity, String login) {
    CustomerViewModel customerViewModel = getViewModel(activity);
    customerViewModel.setLogin(login);
  }

  public static String getLogin(FragmentActivity activity) {
    CustomerViewModel customerViewModel = getViewModel(activity);
    return customerViewModel.getLogin();
  }

  public static void setCheckType(FragmentActivity activity, int checkType) {
    CustomerViewModel customerViewModel = getViewModel(activity);
    customerViewModel.setCheckType(checkType);
  }

  /**
   * Returns 0 if neither this helper's setter nor saveCustomerInfo has stored a check type yet.
   */
  public static int getCheckType(FragmentActivity activity) {
    CustomerViewModel customerViewModel = getViewModel(activity);
    return customerViewModel.getCheckType();
  }
  
  public static void setCustomerId(FragmentActivity activity,String customerId){
    CustomerViewModel customerViewModel = getViewModel(activity);
    customerViewModel.setCustomerId(customerId);
  }
  
  public static String getCustomerId(FragmentActivity activity){
    CustomerViewModel customerViewModel = getViewModel(activity);
    return customerViewModel.getCustomerId();
  }
  
  public static void setCustomerName(FragmentActivity activity,String customerName){
    CustomerViewModel customerViewModel = getViewModel(activity);
    customerViewModel.setCustomerName(customerName);
  }
  
  public static String getCustomerName(FragmentActivity activity){
    CustomerViewModel customerViewModel = getViewModel(activity);
    return customerViewModel.getCustomerName();
  }
  
  public static void setPhone(FragmentActivity activity,String phone){
    CustomerViewModel customerViewModel = getViewModel(activity);
    customerViewModel.setPhone(phone);
  }
  
  public static String getPhone(FragmentActivity activity){
    CustomerViewModel customerViewModel = getViewModel(activity);
    return customerViewModel.getPhone();
  }
  
  public static void setRequestCode(FragmentActivity activity,String requestCode){
    CustomerViewModel customerViewModel = getViewModel(activity);
    customerViewModel.setRequestCode(requestCode);
  }
  
  public static String getRequestCode(FragmentActivity activity){
    CustomerViewModel customerViewModel = getViewModel(activity);
    return customerViewModel.getRequestCode();
  }
  
  public static void setResponseCode(FragmentActivity activity,String responseCode){
    CustomerViewModel customerViewModel = getViewModel(activity);
    customerViewModel.setResponseCode(responseCode);
  }
  
  public static String getResponseCode(FragmentActivity activity){
    CustomerViewModel customerViewModel = getViewModel(activity);
    return customerViewModel.getResponseCode();
  }
  
  /**
   * Returns null unless saveCustomerInfo has copied in a model that carried a work type.
   */
  public static CustomerWorkType getWorkType(FragmentActivity activity) {
    CustomerViewModel customerViewModel = getViewModel(activity);
    return customerViewModel.getWorkType();
  }
  
  /**
   * Returns the raw stored password, unlike the masked value in the model's toString.
   */
  public static String getPassword(FragmentActivity activity) {
    CustomerViewModel customerViewModel = getViewModel(activity);
    return customerViewModel.getPassword();
  }


  
  
  
}
