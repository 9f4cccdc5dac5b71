/*
 * Static helpers that read and write the shared CustomerViewModel through an activity. Every call
 * looks the model up again through ViewModelProviders, which returns one instance per activity and
 * keeps it across configuration changes. Because of this, fragments in the same activity see each
 * other's writes. saveViewModel bulk-copies a model into that stored instance, and the other
 * methods each get or set one field.
 */
package com.meituan.epassport.manage.customerv2.viewModel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.meituan.epassport.manage.customer.CustomerWorkType;

public class CustomerViewModelAccess {

    /**
     * Copies ten fields into the stored instance rather than replacing it. findCategory,
     * legalPersonName and hideLegalPersonInfo are not copied, so they keep whatever the stored
     * model already held. The passed model is not kept, so later changes to it are not seen.
     */
    public static void saveViewModel(FragmentActivity activity, CustomerViewModel model) {
        final CustomerViewModel store = getStore(activity);
        store.setAccountId(model.getAccountId());
        store.setPassword(model.getPassword());
        store.setCustomerId(model.getCustomerId());
        store.setCustomerName(model.getCustomerName());
        store.setCheckType(model.getCheckType());
        store.setWorkType(model.getWorkType());
        store.setResponseCode(model.getResponseCode());
        store.setRequestCode(model.getRequestCode());
        store.setPhone(model.getPhone());
        store.setLogin(model.getLogin());
    }

    public static void setAccountId(FragmentActivity activity, String accountId) {
        final CustomerViewModel store = getStore(activity);
        store.setAccountId(accountId);
    }

    /**
     * Returns null until some step sets it, and TeLicenseFragment sends whatever it gets.
     */
    public static String getAccountId(FragmentActivity activity) {
        final CustomerViewModel store = getStore(activity);
        return store.getAccountId();
    }

    public static void setLogin(FragmentActivity activity, String login) {
        final CustomerViewModel store = getStore(activity);
        store.setLogin(login);
    }

    public static String getLogin(FragmentActivity activity) {
        final CustomerViewModel store = getStore(activity);
        return store.getLogin();
    }

    public static void setCheckType(FragmentActivity activity, int checkType) {
        final CustomerViewModel store = getStore(activity);
        store.setCheckType(checkType);
    }

    public static int getCheckType(FragmentActivity activity) {
        final CustomerViewModel store = getStore(activity);
        return store.getCheckType();
    }

    public static void setCustomerId(FragmentActivity activity, String customerId) {
        final CustomerViewModel store = getStore(activity);
        store.setCustomerId(customerId);
    }

    public static void setCustomerName(FragmentActivity activity, String customerName) {
        final CustomerViewModel store = getStore(activity);
        store.setCustomerName(customerName);
    }

    public static void setPhone(FragmentActivity activity, String phone) {
        final CustomerViewModel store = getStore(activity);
        store.setPhone(phone);
    }

    public static CustomerWorkType getWorkType(FragmentActivity activity) {
        final CustomerViewModel store = getStore(activity);
        return store.getWorkType();
    }

    public static void setFindCategory(FragmentActivity activity, String findCategory) {
        final CustomerViewModel store = getStore(activity);
        store.setFindCategory(findCategory);
    }

    /**
     * TeLicenseFragment reads this for each verify and submit. saveViewModel does not carry it, so
     * it has to be set through setFindCategory or null is sent.
     */
    public static String getFindCategory(FragmentActivity activity) {
        final CustomerViewModel store = getStore(activity);
        return store.getFindCategory();
    }

    public static void setLegalPersonName(FragmentActivity activity, String legalPersonName) {
        final CustomerViewModel store = getStore(activity);
        store.setLegalPersonName(legalPersonName);
    }

    public static String getLegalPersonName(FragmentActivity activity) {
        final CustomerViewModel store = getStore(activity);
        return store.getLegalPersonName();
    }

    public static void setHideLegalPersonInfo(FragmentActivity activity, boolean hideLegalPersonInfo) {
        final CustomerViewModel store = getStore(activity);
        store.setHideLegalPersonInfo(hideLegalPersonInfo);
    }

    public static boolean isHideLegalPersonInfo(FragmentActivity activity) {
        final CustomerViewModel store = getStore(activity);
        return store.isHideLegalPersonInfo();
    }

    /**
     * ViewModelProviders.of(activity) scopes the model to the activity, not to the calling
     * fragment. A fragment that passes its getActivity() therefore reaches the shared instance.
     */
    private static CustomerViewModel getStore(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(CustomerViewModel.class);
    }
}
