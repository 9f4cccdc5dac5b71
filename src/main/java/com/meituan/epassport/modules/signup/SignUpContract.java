package com.meituan.epassport.modules.signup;

import com.meituan.epassport.modules.login.model.User;

/**
 * Sign-up of a new merchant account by phone, SMS code and password.
 */
public interface SignUpContract {

    interface View {
        /** The code was sent: the code button counts down. */
        void countdownMsgCode();

        void showNextPager();

        void signUpSuccess(User user);

        void signUpFailure(Throwable throwable);

        /** A step before the sign-up itself failed (e.g. sending the code). */
        void handleThrowable(Throwable throwable);
    }

    interface Presenter {
        void sendSmsCode(String phone, String interCode);

        void signUp(String interCode, String phone, String smsCode, String password);
    }
}
