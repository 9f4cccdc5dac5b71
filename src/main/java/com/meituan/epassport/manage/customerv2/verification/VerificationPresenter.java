package com.meituan.epassport.manage.customerv2.verification;

/**
 * Loads the ways the chosen account may be verified.
 */
public interface VerificationPresenter {

    void loadCategory(String accountId);
}
