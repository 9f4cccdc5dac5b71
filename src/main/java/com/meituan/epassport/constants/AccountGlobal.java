/*
 * Process-wide enum singleton holding the SDK's account parameters, the host's login, bind-phone,
 * sign-up and back-pressed callbacks, two background values and the bind-phone data.
 * initAccountParams must run first, because getAccountParams, isERP and isServicePhone throw until
 * it has. Callbacks are stored by their init methods. The reset methods clear a callback only when
 * the given activity is null or finishing. Only the parameters sit in an AtomicReference; all
 * other fields are plain and unsynchronized.
 */
package com.meituan.epassport.constants;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.modules.bindphone.model.BizInfoResult;
import com.meituan.epassport.base.utils.LogUtils2;

import java.util.concurrent.atomic.AtomicReference;

public enum AccountGlobal {
    INSTANCE;
    private static final String TAG = "AccountGlobal";
    /**
     * Atomic so that, for non-temporary initialisation, the first caller's parameters win through
     * compareAndSet.
     */
    public AtomicReference<AccountParams> mAccountParamsAr = new AtomicReference<>();
    public EPassportSDK.ILoginCallback mLoginCallback;
    public EPassportSDK.IBindPhoneCallback mIbindPhoneCallback;
    public EPassportSDK.ISignUpCallback mISignUpCallback;
    public EPassportSDK.IBackPressedCallback mBackPressedCallback;   //返回 回调
    private int verifyBgsource;                    //验证登录背景
    /**
     * Copied from the parameters on every initAccountParams call, and no setter exists.
     */
    private int originalBgSource;                     //进入背景参数


    public int getVerifyBgsource() {
        return verifyBgsource;
    }

    public void setVerifyBgsource(int verifyBgsource) {
        this.verifyBgsource = verifyBgsource;
    }


    public int getOriginalBgSource() {
        return originalBgSource;
    }

    private BizInfoResult mBindPhoneData;

    public BizInfoResult getBindPhoneData() {
        return mBindPhoneData;
    }

    public void setBindPhoneData(BizInfoResult bindPhoneData) {
        this.mBindPhoneData = bindPhoneData;
    }

    /**
     * Reads getBgSource first, so a null accountParams throws before anything is stored. With
     * isTemp set, the parameters overwrite any existing value. Otherwise they are stored only if
     * none exist yet, and a later attempt is logged and ignored. In that ignored case,
     * originalBgSource has still been updated to the rejected parameters' value.
     */
    public void initAccountParams(AccountParams accountParams, boolean isTemp) {
        originalBgSource = accountParams.getBgSource();
        if (isTemp) {
            mAccountParamsAr.set(accountParams);
            return;
        }
        if (!mAccountParamsAr.compareAndSet(null, accountParams)) {
            LogUtils2.warn(TAG, "BizInitParams has already initialized: " + mAccountParamsAr.get());
        }
    }

    public AccountParams getAccountParams() {
        if (mAccountParamsAr.get() == null) {
            throw new RuntimeException("You must call initAccountParams first!!");
        }
        return mAccountParamsAr.get();
    }

    public boolean isERP() {
        // Treats sdkType 1 as ERP. This call throws if the parameters are not initialised.
        return this.getAccountParams().getSdkType() == 1;
    }

    public boolean isServicePhone() {
        return this.getAccountParams().getServicePhone() != null;
    }

    public void initLoginCallback(EPassportSDK.ILoginCallback callback) {
        this.mLoginCallback = callback;
    }

    public EPassportSDK.ILoginCallback getLoginCallback() {
        return mLoginCallback;
    }

    /**
     * A still-running activity keeps the callback, so resetting from a live screen has no effect.
     */
    public void resetLoginCallback(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            mLoginCallback = null;
        }
    }

    public void resetBindPhoneCallback(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            mIbindPhoneCallback = null;
        }
    }

    public void initBindPhoneCallback(EPassportSDK.IBindPhoneCallback callback) {
        this.mIbindPhoneCallback = callback;
    }

    public void initBackPressedCallback(EPassportSDK.IBackPressedCallback callback) {
        this.mBackPressedCallback = callback;
    }

    public void initSignUpCallback(EPassportSDK.ISignUpCallback callback) {
        this.mISignUpCallback = callback;
    }

    public EPassportSDK.IBindPhoneCallback getBindPhoneCallback() {
        return mIbindPhoneCallback;
    }

    public EPassportSDK.IBackPressedCallback getBackPressedCallback() {
        return mBackPressedCallback;
    }

    public EPassportSDK.ISignUpCallback getSignUpCallback() {
        return mISignUpCallback;
    }

    public void resetSignUpCallback(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            mISignUpCallback = null;
        }
    }
}
