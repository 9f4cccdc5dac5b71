package com.meituan.epassport.manage.forgot.contract;

import com.meituan.epassport.base.ui.BaseView;
import com.meituan.epassport.manage.customer.find.byaccount.AccountFinder;

/**
 * The account page of the find-password screen: a code goes to the account's phone, and the
 * code entered proves the user holds that phone.
 */
public interface AccountContract {

    interface View extends BaseView, AccountFinder {

        /** The masked phone the code went to. */
        void showPhoneNumberHint(String phone);

        /** Finding the account's phone failed. */
        void showCommitError(Throwable error);

        /** A code was sent: the resend countdown starts. */
        void startCountdown();

        void showSendError(Throwable error);

        /** The code was right: the page is done. */
        void notifyHostFinished();

        void showVerifyError(Throwable error);
    }
}
