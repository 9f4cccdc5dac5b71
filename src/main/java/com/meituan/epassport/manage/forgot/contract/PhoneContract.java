package com.meituan.epassport.manage.forgot.contract;

import com.meituan.epassport.base.ui.BaseView;
import com.meituan.epassport.manage.forgot.model.AccInfo;

/**
 * The phone page of the find-password screen: a code goes to the phone typed in, and the code
 * entered gives the accounts of that phone.
 */
public interface PhoneContract {

    interface View extends BaseView {

        /** A code was sent: the resend countdown starts. */
        void startCountdown();

        void showSendError(Throwable error);

        /** The code was right: the accounts of the phone. */
        void onAccountInfoReceived(AccInfo info);

        void showCommitError(Throwable error);
    }
}
