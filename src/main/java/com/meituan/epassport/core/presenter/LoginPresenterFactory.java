/*
 * Picks and builds the presenter matching the view's login mode. Account and mobile presenters are
 * made by reflection through their public constructor taking one ControllerView, while SMS
 * presenters are built with new. In each produce method a verification mode picks the verification
 * variant, and a login mode or any other mode picks the login variant.
 */
package com.meituan.epassport.core.presenter;

import com.meituan.epassport.core.basis.ControllerView;
import com.meituan.epassport.core.controller.extra.LoginModeResolver;
import com.meituan.epassport.modules.login.model.RetrieveInfo;
import com.meituan.epassport.modules.login.model.SendSmsResult;

import java.lang.reflect.InvocationTargetException;

public class LoginPresenterFactory {
    /**
     * Looks up a public constructor whose single parameter is ControllerView; a class lacking one,
     * or a constructor that throws, ends in a RuntimeException carrying the cause.
     */
    public static <U> U create(final Class<U> clazz, final ControllerView<?> controllerView) {
        try {
            return clazz
                    .getConstructor(ControllerView.class)
                    .newInstance(controllerView);

        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot create an instance of " + clazz, e);
        } catch (InstantiationException e) {
            throw new RuntimeException("Cannot create an instance of " + clazz, e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Cannot create an instance of " + clazz, e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Cannot create an instance of " + clazz, e);
        }
    }

    public static AbsAccountPresenter produceAccountPresenter(ControllerView<?> mGeneratedView) {
        // Verification is tested first, so a mode both checks accept gets the verification
        // presenter; unrecognised modes fall back to login.
        if (LoginModeResolver.isVerification(mGeneratedView.mode())) {
            return create(V2VerificationAccountPresenter.class, mGeneratedView);
        } else if (LoginModeResolver.isLogin(mGeneratedView.mode())) {
            return create(V2LoginAccountPresenter.class, mGeneratedView);
        }
        return create(V2LoginAccountPresenter.class, mGeneratedView);
    }

    public static AbsMobilePresenter produceMobilePresenter(ControllerView<?> mGeneratedView) {
        if (LoginModeResolver.isVerification(mGeneratedView.mode())) {
            return create(V2VerificationMobilePresenter.class, mGeneratedView);
        } else if (LoginModeResolver.isLogin(mGeneratedView.mode())) {
            return create(V2LoginMobilePresenter.class, mGeneratedView);
        }
        return create(V2LoginMobilePresenter.class, mGeneratedView);
    }

    public static AbsSendSMSPresenter<SendSmsResult, RetrieveInfo> produceSendSMSPresenter(ControllerView<SendSmsResult> mGeneratedView) {
        if (LoginModeResolver.isVerification(mGeneratedView.mode())) {
            // Both variants receive the event value 2, which AbsSendSMSPresenter stores.
            return new V2VerificationSMSPresenter(mGeneratedView, 2);
        } else if (LoginModeResolver.isLogin(mGeneratedView.mode())) {
            return new V2SendSMSPresenter(mGeneratedView, 2);
        }
        return new V2SendSMSPresenter(mGeneratedView, 2);
    }
}
