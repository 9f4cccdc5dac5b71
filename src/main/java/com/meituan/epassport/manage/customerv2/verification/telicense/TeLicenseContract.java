package com.meituan.epassport.manage.customerv2.verification.telicense;

/**
 * Requests of the e-license verification: start it (the server answers 2029 with the mini
 * program to open), check that the e-license was authorised for the sequence, and submit.
 */
public interface TeLicenseContract {

    void requestVerify(String accountId, String findCategory);

    void requestLicense(String sequence);

    void submitVerify(String accountId, String findCategory, String sequence);

    void onDestroy();
}
