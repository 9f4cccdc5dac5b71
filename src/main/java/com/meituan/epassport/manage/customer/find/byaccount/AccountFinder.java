package com.meituan.epassport.manage.customer.find.byaccount;

import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

/**
 * Goes on without the account's phone when it is no longer in use: finds the customer's
 * accounts of a login, lets the user choose one, checks which phone the customer has on record,
 * then opens the account manager search for that account. The screen's presenter answers each
 * request through these calls.
 */
public interface AccountFinder {

    /** The accounts of the login. */
    void handleAccountInfo(CustomerAccountInfo info);

    /** Finding the accounts failed. */
    void handleAccountError(Throwable error);

    /** The chosen account's customer has this phone (masked) on record. */
    void handleAccountInput(String phone);

    /** Checking the phone failed. */
    void handleAccountFailure(Throwable failure);

    /** The phone check answered with a message instead of a phone. */
    void handleAccountCode(String message);

    /** The phone check is over. */
    void handleAccountReset();
}
