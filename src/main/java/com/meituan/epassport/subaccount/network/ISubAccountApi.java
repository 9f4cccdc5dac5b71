/*
 * Declares the HTTP endpoints used by the sub-account flows: creating, reading and modifying a
 * sub-account, plus the sms-code, mobile-check and sign-up steps under the rms gateway path. Each
 * method takes its request fields as a flat string map and returns an rx Observable of the shared
 * EPassportApiResponse wrapper. Only the data type inside that wrapper differs per call.
 * SubAccountApiService implements this interface and also asks ApiClient for an instance of it.
 */
package com.meituan.epassport.subaccount.network;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.subaccount.modifysubaccount.model.SubAccountInfo;
import com.meituan.epassport.subaccount.registersubaccount.model.SubAccountModel;
import com.meituan.epassport.subaccount.rmsaccount.model.RmsCheckSignMobileModel;
import com.meituan.epassport.subaccount.rmsaccount.model.RmsSignUpSmsModel;
import com.sankuai.meituan.retrofit2.http.e;
import com.sankuai.meituan.retrofit2.http.f;
import com.sankuai.meituan.retrofit2.http.r;

import java.util.Map;

import rx.Observable;

public interface ISubAccountApi {
    /**
     * RegisterSubAccountPresenter is the caller here. It fills the map with login, remarks, token,
     * partType, password, loginPhone and loginInterCode, plus optional extras.
     */
    @f
    @r(a = "/gw/account/merchantCreateSubAccount")
    Observable<EPassportApiResponse<SubAccountModel>> createSubAccount(@e(a = true) Map<String, String> params);

    @f
    @r(a = "/gw/account/getSubAccountInfo")
    Observable<EPassportApiResponse<SubAccountInfo>> getSubAccountInfo(@e(a = true) Map<String, String> params);

    @f
    @r(a = "/gw/account/merchantModifySubAccount")
    Observable<EPassportApiResponse<NormalResponse>> merchantModifySubAccount(@e(a = true) Map<String, String> params);

    @f
    @r(a = "/gw/rms/sendSignUpSmsCode")
    Observable<EPassportApiResponse<RmsSignUpSmsModel>> sendRmsSignUpSmsCode(@e(a = true) Map<String, String> params);

    @f
    @r(a = "/gw/rms/verifySignUpSmsCode")
    Observable<EPassportApiResponse<NormalResponse>> verifySignUpSmsCode(@e(a = true) Map<String, String> params);

    /**
     * checkSignMobile and rmsSignUp both decode their data into RmsCheckSignMobileModel.
     */
    @f
    @r(a = "/gw/rms/checkSignMobile")
    Observable<EPassportApiResponse<RmsCheckSignMobileModel>> checkSignMobile(@e(a = true) Map<String, String> params);

    @f
    @r(a = "/gw/rms/signUp")
    Observable<EPassportApiResponse<RmsCheckSignMobileModel>> rmsSignUp(@e(a = true) Map<String, String> params);
}
