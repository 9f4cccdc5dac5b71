/*
 * Exposes the sub-account endpoints through a lazily created, process-wide singleton that
 * implements ISubAccountApi by delegation. Each call asks ApiClient for an ISubAccountApi, invokes
 * the matching method with the caller's map, and returns the result after passing it through
 * RxUtils.wrap. The only state is the singleton itself, so callers just need getInstance() and can
 * then call the methods in any order.
 */
package com.meituan.epassport.subaccount.network;

import com.meituan.epassport.base.network.ApiClient;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.utils.LogUtils2;
import com.meituan.epassport.base.utils.RxUtils;
import com.meituan.epassport.subaccount.modifysubaccount.model.SubAccountInfo;
import com.meituan.epassport.subaccount.registersubaccount.model.SubAccountModel;
import com.meituan.epassport.subaccount.rmsaccount.model.RmsCheckSignMobileModel;
import com.meituan.epassport.subaccount.rmsaccount.model.RmsSignUpSmsModel;

import java.util.Map;

import rx.Observable;

public class SubAccountApiService implements ISubAccountApi {
    /**
     * volatile lets other threads see the fully constructed instance once the double-checked lock
     * in getInstance publishes it.
     */
    private static volatile SubAccountApiService sInstance;

    private SubAccountApiService() {
    }

    public static SubAccountApiService getInstance() {
        // The outer null check skips locking once the instance exists. The inner check, made under
        // the lock, stops two threads that both saw null from each building an instance, so the
        // log line runs only once.
        if (sInstance == null) {
            synchronized (SubAccountApiService.class) {
                if (sInstance == null) {
                    sInstance = new SubAccountApiService();
                    LogUtils2.log("SubAccountApiService", "sdk version name:7.16.0");
                }
            }
        }

        return sInstance;
    }

    /**
     * No proxy is kept in a field, so every request goes through ApiClient.create again.
     */
    private ISubAccountApi getApi() {
        return ApiClient.getInstance().create(ISubAccountApi.class);
    }

    @Override
    public Observable<EPassportApiResponse<SubAccountModel>> createSubAccount(Map<String, String> params) {
        // Every method below follows this pattern: it builds the raw call with the caller's map as
        // given, then returns RxUtils.wrap of it.
        return RxUtils.wrap(getApi().createSubAccount(params));
    }

    @Override
    public Observable<EPassportApiResponse<SubAccountInfo>> getSubAccountInfo(Map<String, String> params) {
        return RxUtils.wrap(getApi().getSubAccountInfo(params));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> merchantModifySubAccount(Map<String, String> params) {
        return RxUtils.wrap(getApi().merchantModifySubAccount(params));
    }

    @Override
    public Observable<EPassportApiResponse<RmsSignUpSmsModel>> sendRmsSignUpSmsCode(Map<String, String> params) {
        return RxUtils.wrap(getApi().sendRmsSignUpSmsCode(params));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> verifySignUpSmsCode(Map<String, String> params) {
        return RxUtils.wrap(getApi().verifySignUpSmsCode(params));
    }

    @Override
    public Observable<EPassportApiResponse<RmsCheckSignMobileModel>> checkSignMobile(Map<String, String> params) {
        return RxUtils.wrap(getApi().checkSignMobile(params));
    }

    @Override
    public Observable<EPassportApiResponse<RmsCheckSignMobileModel>> rmsSignUp(Map<String, String> params) {
        return RxUtils.wrap(getApi().rmsSignUp(params));
    }
}
