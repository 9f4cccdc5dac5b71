package com.meituan.epassport.manage.bindphone;

import com.meituan.epassport.base.ui.BaseView;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

import java.util.Map;

/**
 * Results of {@link BindPhonePresenter}, on the main thread. The one-step bind screen and the
 * rebind screen each take the calls of their own flow; a call a screen does not take does
 * nothing.
 */
public interface BindPhoneView extends BaseView {

    /** The phone already belongs to another account: asks whether to bind it here anyway. */
    void showForceBindDialog(Map<String, String> params, String content);

    void onBindSuccess(String phone, String interCode);

    // One-step bind.

    default void startCountdown() {
    }

    default void onBindError(Throwable e) {
    }

    default void onChangeError(Throwable e) {
    }

    default void showChangeRequestDialog(Throwable e) {
    }

    default void onUnbindSuccess() {
    }

    default void onUnbindError(Throwable e) {
    }

    default void onRequestStarted() {
    }

    default void onSetError(Throwable response) {
    }

    default void onAccountInfoLoaded(CustomerAccountInfo accountInfo) {
    }

    default void onSendCodeSuccess(String nonBlankMsg) {
    }

    default void onSendCodeError(Throwable e) {
    }

    default void onChangeCodeSent(String message) {
    }

    default void onCodeSendError(Throwable e) {
    }

    default void onCodeVerified() {
    }

    // Rebind: the old phone, then the new one.

    /** The code to the old phone was sent: its countdown starts. */
    default void resetOldSmsCountdown() {
    }

    default void onOldSmsError(Throwable e) {
    }

    /** The code to the new phone was sent: its countdown starts. */
    default void resetNewSmsCountdown() {
    }

    default void onNewSmsError(Throwable e) {
    }

    default void onVerifySuccess() {
    }

    default void onVerifyError(Throwable e) {
    }

    default void onBindPhoneError(Throwable e) {
    }

    /** The change needs the legal person's consent, which was asked for. */
    default void showBindFailed(Throwable e) {
    }

    default void enableBindButton() {
    }

    default void disableBindButton() {
    }

    // The "phone no longer in use" way (see AccountFinder).

    default void onAccountInfo(CustomerAccountInfo accountInfo) {
    }

    default void onAccountInfoError(Throwable e) {
    }

    default void onPhoneFound(String phone) {
    }

    default void onPhoneFindError(Throwable e) {
    }

    default void onPhoneMessage(String message) {
    }

    default void onPhoneFindComplete() {
    }
}
