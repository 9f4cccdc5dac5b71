/*
 * Declares the remote endpoints of the account-management module as one interface. Each method
 * pairs a gateway path string with a typed reply wrapped as Observable<EPassportApiResponse<T>>.
 * ManagerApiImpl both implements this interface and obtains a generated instance of it from
 * ApiClient, then forwards each call to that instance, so a method added here must also be added
 * there. Most calls send a caller-built key/value map, three send one keyed string, and one sends
 * an aa.b value. The paths group into account edits, phone change, password and account recovery,
 * device sessions and customer account recovery.
 */
package com.meituan.epassport.manage.network;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.manage.customer.model.CheckPhoneInfo;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.model.LegalPersonInfo;
import com.meituan.epassport.manage.customer.model.LegalPersonResultInfo;
import com.meituan.epassport.manage.customer.model.QualificationTypesInfo;
import com.meituan.epassport.manage.customer.model.RecognizeLicenseInfo;
import com.meituan.epassport.manage.customer.model.SubmitInfo;
import com.meituan.epassport.manage.customer.model.UploadFileInfo;
import com.meituan.epassport.manage.customerv2.model.CategoryInfo;
import com.meituan.epassport.manage.device.model.DeviceLogInfo;
import com.meituan.epassport.manage.device.model.DeviceManageInfo;
import com.meituan.epassport.manage.forgot.model.AccInfo;
import com.meituan.epassport.manage.forgot.model.BizAccountInfo;
import com.meituan.epassport.manage.forgot.model.PhoneInfo;
import com.sankuai.meituan.retrofit2.aa;
import com.sankuai.meituan.retrofit2.http.d;
import com.sankuai.meituan.retrofit2.http.e;
import com.sankuai.meituan.retrofit2.http.f;
import com.sankuai.meituan.retrofit2.http.n;
import com.sankuai.meituan.retrofit2.http.r;
import com.sankuai.meituan.retrofit2.http.t;

import java.util.Map;

import rx.Observable;

/**
 * Callers only ever receive an Observable of the EPassportApiResponse wrapper, never a bare model.
 * No method declares a checked exception, so the outcome of each call has to be read from that
 * wrapper.
 */
public interface IManagerApi {
    /**
     * This path and the getRequestCode path are written without a leading slash, unlike the rest.
     * Keep each string exactly as given when editing.
     */
    @r(a = "gw/account/merchantModifyPassword")
    @f
    Observable<EPassportApiResponse<NormalResponse>> resetPassword(@e(a = true) Map<String, String> params);

    /**
     * Both account edits send whatever keys the caller put in the map. The interface fixes no key
     * names, so the expected keys are defined by the callers and the server, not here.
     */
    @r(a = "/gw/account/modify/info")
    @f
    Observable<EPassportApiResponse<NormalResponse>> modifyAccountInfo(@e(a = true) Map<String, String> param);


    @r(a = "/gw/account/modify/name")
    @f
    Observable<EPassportApiResponse<NormalResponse>> modifyName(@e(a = true) Map<String, String> param);

    @r(a = "/gw/account/reset/login")
    @f
    Observable<EPassportApiResponse<NormalResponse>> resetLoginName(@e(a = true) Map<String, String> params);

    @r(a = "/gw/account/mobileBind")
    @f
    Observable<EPassportApiResponse<NormalResponse>> mobileBind(@e(a = true) Map<String, String> params);

    /**
     * Shares the account path prefix with mobileBind above, but the interface keeps no state
     * between the two calls. Any value the later call needs must be carried in the caller's map.
     */
    @r(a = "/gw/account/bindPhone/sendSmsCode")
    @f
    Observable<EPassportApiResponse<NormalResponse>> sendBindSmsCode(@e(a = true) Map<String, String> params);


    /**
     * Unlike the map-based calls, this takes one string tagged with the key "accessToken". The
     * Java parameter name accessTok plays no part in that key, so renaming it changes nothing,
     * while editing the string does.
     */
    @r(a = "/gw/account/getAcctInfoV2")
    @f
    Observable<EPassportApiResponse<BizAccountInfo>> getCurrentAccountInfo(
            @d(a = "accessToken") String accessTok);


    @r(a = "/gw/modifyPhone/oldPhone/sendSmsCode")
    @f
    Observable<EPassportApiResponse<NormalResponse>> sendOldMobileSmsCode(@e Map<String, String> params);


    @r(a = "/gw/modifyPhone/oldPhone/verifySmsCode")
    @f
    Observable<EPassportApiResponse<NormalResponse>> verifyOldMobile(@e Map<String, String> params);


    @r(a = "/gw/modifyPhone/newPhone/sendSmsCode")
    @f
    Observable<EPassportApiResponse<NormalResponse>> sendNewMobileSmsCode(@e Map<String, String> params);

    /**
     * The method is named verifyNewMobile but targets the modifyPhone submit path, so trace the
     * server side by path rather than by name.
     */
    @r(a = "/gw/modifyPhone/submit")
    @f
    Observable<EPassportApiResponse<NormalResponse>> verifyNewMobile(@e Map<String, String> params);


    /**
     * The four merchantfindPassword calls return NormalResponse, except the masked-number call,
     * which returns PhoneInfo.
     */
    @r(a = "/gw/account/merchantfindPassword/sendSmsCode")
    @f
    Observable<EPassportApiResponse<NormalResponse>> findPasswordSendSms(@e(a = true) Map<String, String> params);

    @r(a = "/gw/account/merchantfindPassword/verifySmsCode")
    @f
    Observable<EPassportApiResponse<NormalResponse>> findPasswordVerifySms(@e(a = true) Map<String, String> params);

    @r(a = "/gw/account/merchantfindPassword/maskMobile")
    @f
    Observable<EPassportApiResponse<PhoneInfo>> findPasswordGetMaskMobile(@e(a = true) Map<String, String> params);


    @r(a = "/gw/account/merchantfindPassword")
    @f
    Observable<EPassportApiResponse<NormalResponse>> findPasswordResetPassword(@e(a = true) Map<String, String> params);


    /**
     * Account-and-password recovery sends its code and lists accounts (as AccInfo) under
     * merchantfindAccount. It then resets through merchantfindPasswordByTicket, and any value from
     * an earlier reply has to be placed in the map by the caller.
     */
    @r(a = "/gw/account/merchantfindAccount/sendSmsCode")
    @f
    Observable<EPassportApiResponse<NormalResponse>> findAccAndPasswordSendSms(@e(a = true) Map<String, String> params);


    @r(a = "/gw/account/merchantfindAccount")
    @f
    Observable<EPassportApiResponse<AccInfo>> findAccAndPasswordGetAccountList(@e(a = true) Map<String, String> params);


    @r(a = "/gw/account/merchantfindPasswordByTicket")
    @f
    Observable<EPassportApiResponse<NormalResponse>> findAccAndPasswordResetPassword(@e(a = true) Map<String, String> params);

    /**
     * 设备管理
     */
    @r(a = "/gw/login/getLoginDevice")
    @f
    Observable<EPassportApiResponse<DeviceManageInfo>> getLoginDevice(@e(a = true) Map<String, Object> params);

    /**
     * The two device listing calls take Map<String, Object>, so their values need not be strings,
     * while logout takes strings only.
     */
    @r(a = "/gw/login/logoutByDevice")
    @f
    Observable<EPassportApiResponse<NormalResponse>> logoutByDevice(@e(a = true) Map<String, String> params);

    @r(a = "/gw/login/getLoginLog")
    @f
    Observable<EPassportApiResponse<DeviceLogInfo>> getLoginLog(@e(a = true) Map<String, Object> params);

    /**
     * 客户找回账户
     */
    @r(a = "/gw/customerAcctFind/getCustomerAcctInfos")
    @f
    Observable<EPassportApiResponse<CustomerAccountInfo>> getCustomerAcctInfos(@e Map<String, String> params);

    @r(a = "/gw/customerAcctFind/getFindCategory")
    @f
    Observable<EPassportApiResponse<CategoryInfo>> getFindCategory(@e Map<String, String> params);

    /**
     * getFindVerify targets the verify path despite its get prefix, and replies with
     * NormalResponse only.
     */
    @r(a = "/gw/customerAcctFind/verify")
    @f
    Observable<EPassportApiResponse<NormalResponse>> getFindVerify(@e Map<String, String> params);

    @r(a = "/gw/customerAcctFind/sendCustomerSmsCode")
    @f
    Observable<EPassportApiResponse<NormalResponse>> sendCustomerSmsCode(@e Map<String, String> params);

    /**
     * submitVerifiyInfo, submitNewPhone and infoSubmit take Map<String, Object>, while the other
     * customer recovery calls take strings. The misspelt method name must stay identical in the
     * implementing class because it overrides this one.
     */
    @r(a = "/gw/customerAcctFind/submitVerifiyInfo")
    @f
    Observable<EPassportApiResponse<NormalResponse>> submitVerifiyInfo(@e Map<String, Object> params);

    @r(a = "/gw/customerAcctFind/sendNewPhoneSmsCode")
    @f
    Observable<EPassportApiResponse<NormalResponse>> sendNewPhoneSmsCode(@e Map<String, String> params);

    @r(a = "/gw/customerAcctFind/submitNewPhone")
    @f
    Observable<EPassportApiResponse<NormalResponse>> submitNewPhone(@e Map<String, Object> params);

    @r(a = "/gw/customerAcctFind/getELicense")
    @f
    Observable<EPassportApiResponse<NormalResponse>> getELicense(@e Map<String, String> params);

    @r(a = "/gw/customerAcctFind/getQualificationTypes")
    @f
    Observable<EPassportApiResponse<QualificationTypesInfo>> getQualificationTypes(@e Map<String, String> params);

    /**
     * Shares the CustomerAccountInfo reply type with getCustomerAcctInfos,
     * getCustomerAcctInfosByAcc and verifyPassword.
     */
    @r(a = "gw/customerAcctFind/getRequestCode")
    @f
    Observable<EPassportApiResponse<CustomerAccountInfo>> getRequestCode(@e Map<String, String> params);

    @r(a = "/gw/customerAcctFind/checkPhone")
    @f
    Observable<EPassportApiResponse<CheckPhoneInfo>> checkPhone(@e Map<String, String> params);


    @n
    @r(a = "/gw/upload/native")
    Observable<EPassportApiResponse<UploadFileInfo>> uploadFile(@t aa.b parts);

    @r(a = "/gw/customerAcctFind/recognizeBusinessLicense")
    @f
    Observable<EPassportApiResponse<RecognizeLicenseInfo>> recognizeLicense(@e Map<String, String> params);


    @r(a = "/gw/customerAcctFind/submit")
    @f
    Observable<EPassportApiResponse<SubmitInfo>> infoSubmit(@e Map<String, Object> params);

    @r(a = "/gw/customerAcctFind/getCustomerAcctInfosByAcct")
    @f
    Observable<EPassportApiResponse<CustomerAccountInfo>> getCustomerAcctInfosByAcc(@e Map<String, String> params);

    /**
     * verifyPassword targets checkPasswordLegal and replies with CustomerAccountInfo, not
     * NormalResponse.
     */
    @r(a = "/gw/customerAcctFind/checkPasswordLegal")
    @f
    Observable<EPassportApiResponse<CustomerAccountInfo>> verifyPassword(@e Map<String, String> params);

    /**
     * getBgSources targets the login getBizAccount path, sending the string under the key "token"
     * and reading back a TokenBaseModel.
     */
    @r(a = "/gw/login/getBizAccount")
    @f
    Observable<EPassportApiResponse<TokenBaseModel>> getBgSources(
            @d(a = "token") String token);

    /**
     * Takes the request code as a single keyed string, whereas verifyLegalPersonInfo below takes a
     * map. Nothing here passes one call's value to the other.
     */
    @r(a = "/gw/customerAcctFind/getLegalPersonInfo")
    @f
    Observable<EPassportApiResponse<LegalPersonInfo>> getLegalPersonInfo(
            @d(a = "requestCode") String requestCode);

    @r(a = "/gw/customerAcctFind/verifyLegalPersonInfo")
    @f
    Observable<EPassportApiResponse<LegalPersonResultInfo>> verifyLegalPersonInfo(
            @e Map<String, String> params);


}
