/*
 * Declares the gateway endpoints as annotated methods; EpassportBaseApiService gets an
 * implementation from ApiClient and forwards its calls here. Each method pairs a path string with
 * either a map of request parameters or a single named string, and returns an Observable of
 * EPassportApiResponse typed by its payload model.
 */
package com.meituan.epassport.base.network;

import com.meituan.epassport.base.login.model.LogoutResult;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.NoSecretDataModel;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.RefreshToken;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.sankuai.meituan.retrofit2.http.r;

import java.util.Map;

import rx.Observable;

public interface IEpassportBaseApi {

    /**
     * The map annotation here takes no argument, as on sendSignUpSmsCode and logout, while the
     * login, login-code and refresh declarations pass a = true. Keep this split in mind when
     * adding an endpoint to either group.
     */
    @com.sankuai.meituan.retrofit2.http.f
    @r(a = "/gw/account/merchantsignup")
    Observable<EPassportApiResponse<TokenBaseModel>> accountSignUp(@com.sankuai.meituan.retrofit2.http.e Map<String, String> paramMap);

    @com.sankuai.meituan.retrofit2.http.f
    @r(a = "/gw/login/password")
    Observable<EPassportApiResponse<TokenBaseModel>> accountLogin(@com.sankuai.meituan.retrofit2.http.e(a = true) Map<String, String> paramMap);

    @com.sankuai.meituan.retrofit2.http.f
    @r(a = "/gw/login/mobile")
    Observable<EPassportApiResponse<MobileSwitchResponse>> mobileLogin(@com.sankuai.meituan.retrofit2.http.e(a = true) Map<String, String> paramMap);

    @com.sankuai.meituan.retrofit2.http.f
    @r(a = "/gw/login/sendSmsCode")
    Observable<EPassportApiResponse<NormalResponse>> sendLoginSmsCode(@com.sankuai.meituan.retrofit2.http.e(a = true) Map<String, String> paramMap);

    @com.sankuai.meituan.retrofit2.http.f
    @r(a = "/gw/account/merchantsignup/sendSmsCode")
    Observable<EPassportApiResponse<NormalResponse>> sendSignUpSmsCode(@com.sankuai.meituan.retrofit2.http.e Map<String, String> paramMap);

    @com.sankuai.meituan.retrofit2.http.f
    @r(a = "/gw/login/sendVoiceCode")
    Observable<EPassportApiResponse<NormalResponse>> sendLoginVoiceCode(@com.sankuai.meituan.retrofit2.http.e(a = true) Map<String, String> paramMap);

    /**
     * TokenFetcher fills this map with both the stored access token and the refresh token.
     */
    @com.sankuai.meituan.retrofit2.http.f
    @r(a = "/gw/token/refresh")
    Observable<EPassportApiResponse<RefreshToken>> refreshToken(@com.sankuai.meituan.retrofit2.http.e(a = true) Map<String, String> paramMap);


    /**
     * LogoutRequest2 calls this with an empty map.
     */
    @com.sankuai.meituan.retrofit2.http.f
    @r(a = "/gw/logout")
    Observable<EPassportApiResponse<LogoutResult>> logout(@com.sankuai.meituan.retrofit2.http.e Map<String, String> paramMap);

    /**
     * Unlike the map-based calls, this one and the next each pass a single string under the name
     * given in the annotation; here that name is "token".
     */
    @r(a = "/gw/login/getBizAccount")
    @com.sankuai.meituan.retrofit2.http.f
    Observable<EPassportApiResponse<TokenBaseModel>> getBgSources(@com.sankuai.meituan.retrofit2.http.d(a = "token") String token);

    /**
     * The annotation names the value "accessToken", matching the service method's parameter, while
     * the parameter here is called token.
     */
    @r(a = "gw/account/getAcctInfoV2")
    @com.sankuai.meituan.retrofit2.http.f
    Observable<EPassportApiResponse<NoSecretDataModel>> noSecretLoginAccountInfo(@com.sankuai.meituan.retrofit2.http.d(a = "accessToken") String token);
}
