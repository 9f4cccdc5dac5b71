package com.meituan.epassport.manage.customerv2.verification.telicense;

import com.meituan.epassport.base.ui.BaseView;

/**
 * Results of {@link TeLicensePresenter}, on the main thread.
 */
public interface TeLicenseView extends BaseView {

    /** Starting the verification failed (2029: the mini program must be opened first). */
    void handleLicenseError(Throwable e);

    /** The e-license is authorised: the verification is submitted. */
    void resubmitAfterAuth();

    /** The e-license is not authorised (yet). */
    void showUnlicensedDialog(Throwable e);

    /** Submitting failed (2002: the account can no longer be changed this way). */
    void handleAccountError(Throwable e);

    /** The verification passed. */
    void onVerified();
}
