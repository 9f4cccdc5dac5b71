package com.meituan.epassport.network.api;

import com.meituan.epassport.modules.login.model.SendSmsResult;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.password.model.PhoneResult;
import com.meituan.epassport.network.model.BizApiResponse;
import com.sankuai.meituan.retrofit2.http.d;
import com.sankuai.meituan.retrofit2.http.e;
import com.sankuai.meituan.retrofit2.http.f;
import com.sankuai.meituan.retrofit2.http.r;

import java.util.Map;

import okhttp3.ResponseBody;
import rx.Observable;

/**
 * The old SDK's account API, on the account component's endpoints (made by its ApiClient, so the
 * same hosts, headers and token apply).
 */
public interface ApiService {

    /** login, password, part_type, part_key [, sms_verify, sms_code | request_code, response_code] */
    @f
    @r(a = "/gw/login/password")
    Observable<BizApiResponse<User>> login(@e Map<String, String> params);

    /** mobile, sms_code, intercode, part_type */
    @f
    @r(a = "/gw/login/mobile")
    Observable<BizApiResponse<User>> mobileLogin(@e Map<String, String> params);

    /** A login code to a phone: mobile, intercode, part_type. */
    @f
    @r(a = "/gw/login/sendSmsCode")
    Observable<BizApiResponse<SendSmsResult>> sendSmsCode(@e Map<String, String> params);

    /** A login code to the phone of an account (SMS check of a sign-in): login, part_key, part_type. */
    @f
    @r(a = "/gw/login/sendSmsCode")
    Observable<BizApiResponse<PhoneResult>> sendVerifySmsCode(@e Map<String, String> params);

    /** A login code read out by phone call: mobile, intercode. */
    @f
    @r(a = "/gw/login/sendVoiceCode")
    Observable<BizApiResponse<SendSmsResult>> sendVoiceCode(@e Map<String, String> params);

    /** The signed-in account's password: password, newPassword. */
    @f
    @r(a = "gw/account/merchantModifyPassword")
    Observable<BizApiResponse<Object>> changePassword(@e Map<String, String> params);

    /** mobile, intercode */
    @f
    @r(a = "/gw/account/merchantsignup/sendSmsCode")
    Observable<BizApiResponse<SendSmsResult>> sendSignUpSmsCode(@e Map<String, String> params);

    /** mobile, intercode, sms_code, password */
    @f
    @r(a = "/gw/account/merchantsignup")
    Observable<BizApiResponse<User>> signUp(@e Map<String, String> params);

    /** The picture of an image captcha. */
    @f
    @r(a = "/gw/login/captcha")
    Observable<ResponseBody> getCaptcha(@d(a = "captcha_token") String token, @d(a = "verify_event") int event);
}
