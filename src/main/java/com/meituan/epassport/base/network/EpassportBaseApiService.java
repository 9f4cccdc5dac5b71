/*
 * Exposes each gateway call declared in IEpassportBaseApi as an RxJava Observable through one
 * lazily created instance. Each method gets the request interface from ApiClient, calls the
 * matching declaration with the caller's arguments unchanged, and passes the returned Observable
 * through RxUtils.wrap. Callers such as LogoutRequest2 and TokenFetcher add their own response
 * transformation and thread scheduling on top.
 */
package com.meituan.epassport.base.network;

import com.meituan.epassport.base.login.model.LogoutResult;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.NoSecretDataModel;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.RefreshToken;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.utils.LogUtils2;
import com.meituan.epassport.base.utils.RxUtils;

import java.util.Map;

import rx.Observable;

public class EpassportBaseApiService implements IEpassportBaseApi {

    /**
     * Volatile, so a thread that sees a non-null value also sees the constructor's writes; the
     * unlocked first check in getInstance depends on this.
     */
    private volatile static EpassportBaseApiService instance;

    private EpassportBaseApiService() {
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one, so the creation log
     * line is written only once.
     */
    public static EpassportBaseApiService getInstance() {
        if (instance == null) {
            synchronized (EpassportBaseApiService.class) {
                if (instance == null) {
                    instance = new EpassportBaseApiService();
                    LogUtils2.log("EpassportBaseApiService", "sdk version name:7.16.0");
                }
            }
        }

        return instance;
    }

    /**
     * Asks ApiClient for an implementation on every call instead of caching one in this class.
     */
    private IEpassportBaseApi getApi() {
        return ApiClient.getInstance().create(IEpassportBaseApi.class);
    }

    @Override
    public Observable<EPassportApiResponse<TokenBaseModel>> accountSignUp(
            Map<String, String> paramMap) {
        // Every method below follows this shape: getApi runs at call time, the arguments go
        // through unmodified, and the result is wrapped.
        return RxUtils.wrap(getApi().accountSignUp(paramMap));
    }

    @Override
    public Observable<EPassportApiResponse<TokenBaseModel>> accountLogin(
            Map<String, String> paramMap) {
        return RxUtils.wrap(getApi().accountLogin(paramMap));
    }

    @Override
    public Observable<EPassportApiResponse<MobileSwitchResponse>> mobileLogin(
            Map<String, String> paramMap) {
        return RxUtils.wrap(getApi().mobileLogin(paramMap));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> sendLoginSmsCode(
            Map<String, String> paramMap) {
        return RxUtils.wrap(getApi().sendLoginSmsCode(paramMap));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> sendSignUpSmsCode(
            Map<String, String> paramMap) {
        return RxUtils.wrap(getApi().sendSignUpSmsCode(paramMap));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> sendLoginVoiceCode(
            Map<String, String> paramMap) {
        return RxUtils.wrap(getApi().sendLoginVoiceCode(paramMap));
    }

    @Override
    public Observable<EPassportApiResponse<RefreshToken>> refreshToken(Map<String, String> paramMap) {
        return RxUtils.wrap(getApi().refreshToken(paramMap));
    }

    @Override
    public Observable<EPassportApiResponse<LogoutResult>> logout(Map<String, String> paramMap) {
        return RxUtils.wrap(getApi().logout(paramMap));
    }

    @Override
    public Observable<EPassportApiResponse<TokenBaseModel>> getBgSources(String token) {
        return RxUtils.wrap(getApi().getBgSources(token));
    }

    @Override
    public Observable<EPassportApiResponse<NoSecretDataModel>> noSecretLoginAccountInfo(String accessToken) {
        return RxUtils.wrap(getApi().noSecretLoginAccountInfo(accessToken));
    }
}
