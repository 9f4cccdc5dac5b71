/*
 * Maps the rebind screen's callback names one to one onto the AccountFinder calls, so an
 * implementer writes only the handle methods and either name reaches the same code; for example,
 * onPhoneFound(phone) runs handleAccountInput(phone).
 */
package com.meituan.epassport.manage.customer.find.byaccount;

import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

/**
 * {@link AccountFinder} under the names the rebind screen calls it by.
 */
public interface FindByAccountPresenter extends AccountFinder {

    default void onAccountInfo(CustomerAccountInfo info) {
        handleAccountInfo(info);
    }

    default void onAccountInfoError(Throwable error) {
        handleAccountError(error);
    }

    default void onPhoneFound(String phone) {
        handleAccountInput(phone);
    }

    default void onPhoneFindError(Throwable error) {
        handleAccountFailure(error);
    }

    default void onPhoneMessage(String message) {
        handleAccountCode(message);
    }

    default void onPhoneFindComplete() {
        handleAccountReset();
    }
}
