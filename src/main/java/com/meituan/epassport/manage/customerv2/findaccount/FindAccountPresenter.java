package com.meituan.epassport.manage.customerv2.findaccount;

/**
 * Finds the accounts of a customer and the ways the chosen one may be verified.
 */
public interface FindAccountPresenter {

    /** A person (type 1): by ID card number and name. */
    void findAccounts(int customerType, String customerNum, String customerName);

    /** A business (type 2): by the one value typed in. */
    void findAccountsByName(int customerType, String customerName);

    void loadCategories(String accountId);

    void onDestroy();
}
