package com.meituan.ssologin.retrofit;

import com.meituan.ssologin.entity.request.AccountChannelLoginRequest;
import com.meituan.ssologin.entity.request.AccountChannelRequestDTO;
import com.meituan.ssologin.entity.request.AccountListRequestDTO;
import com.meituan.ssologin.entity.request.AssociateAssistedRequestCodeRequestDTO;
import com.meituan.ssologin.entity.request.AuthH5ApproveRequest;
import com.meituan.ssologin.entity.request.CaptchaRequest;
import com.meituan.ssologin.entity.request.CheckTodoRequest;
import com.meituan.ssologin.entity.request.CheckedPhoneAndMisRequest;
import com.meituan.ssologin.entity.request.LoginUserVO;
import com.meituan.ssologin.entity.request.LogoutRequest;
import com.meituan.ssologin.entity.request.NativeCommonSmsCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeTrustedDeviceDTO;
import com.meituan.ssologin.entity.request.PwdAuthRequest;
import com.meituan.ssologin.entity.request.PwdLoginRequest;
import com.meituan.ssologin.entity.request.ResetPasswordRequest;
import com.meituan.ssologin.entity.request.SendIamSmsCaptchaRequest;
import com.meituan.ssologin.entity.request.SendSmsCodeRequest;
import com.meituan.ssologin.entity.request.SmsLoginRequest;
import com.meituan.ssologin.entity.request.TgcLoginRequest;
import com.meituan.ssologin.entity.request.VerifyIamImgCaptchaRequest;
import com.meituan.ssologin.entity.request.VerifyIamSmsCaptchaRequest;
import com.meituan.ssologin.entity.request.VerifySmsCaptchaRequest;
import com.meituan.ssologin.entity.response.AccountChannelResponseVO;
import com.meituan.ssologin.entity.response.AccountListResponse;
import com.meituan.ssologin.entity.response.AssociateAssistedRequestCodeResponseVO;
import com.meituan.ssologin.entity.response.AuthH5ApproveResponse;
import com.meituan.ssologin.entity.response.CheckCaptchaResponse;
import com.meituan.ssologin.entity.response.CheckedPhoneAndMisResponse;
import com.meituan.ssologin.entity.response.DegradedResponse;
import com.meituan.ssologin.entity.response.DeleteDeviceResponse;
import com.meituan.ssologin.entity.response.DeviceBaseResponse;
import com.meituan.ssologin.entity.response.DeviceListResponse;
import com.meituan.ssologin.entity.response.EncryptionKeyResponse;
import com.meituan.ssologin.entity.response.IamBaseResponse;
import com.meituan.ssologin.entity.response.IamImgCaptchaResponse;
import com.meituan.ssologin.entity.response.LoginImgCaptchaResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.LoginWaysResponse;
import com.meituan.ssologin.entity.response.SendSmsCodeResponse;
import com.meituan.ssologin.entity.response.TgcLoginResponse;
import com.meituan.ssologin.entity.response.YodaCodeResponse;

import io.reactivex.f;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NetService {
    /**
     * 获取账号渠道信息
     */
    @POST("native/third/auth/channel")
    f<AccountChannelResponseVO> getAccountChannelInfo(@Body AccountChannelRequestDTO accountChannelRequestDTO);

    /**
     * 发送短信验证码
     */
    @POST("native/login/sendSmsCode")
    f<SendSmsCodeResponse> sendLoginSmsCode(@Body SendSmsCodeRequest sendSmsCodeRequestDTO);

    /**
     * 短信验证码登录
     */
    @POST("native/mfa/login/smsCode")
    f<LoginResponse> smsLogin(@Body SmsLoginRequest loginUserVO);

    /**
     * 校验短信验证码
     */
    @POST("native/login/auth/smsCode")
    f<LoginResponse> verifySmsCaptcha(@Body VerifySmsCaptchaRequest loginUserVO);

    /**
     * Get access token
     */
    @POST("native/oauth/getAccessToken")
    f<LoginResponse> checkTodoLogin(@Body CheckTodoRequest bizLoginVo);

    /**
     * 号段检测
     */
    @PUT("native/login/checkMobile")
    f<CheckedPhoneAndMisResponse> checkedPhoneAndMis(@Body CheckedPhoneAndMisRequest bizLoginVo);

    /**
     * Associate-assisted login auth
     */
    @POST("native/login/auth/associateAssisted")
    f<LoginResponse> loginAssistResponse(@Body LoginUserVO loginUserVO);

    /**
     * 获取默认登录方式信息
     */
    @GET("native/login/defaultLoginWays")
    f<LoginWaysResponse> queryDefaultLoginWays();

    /**
     * Get login ways of the given mis
     */
    @GET("native/login/loginWays")
    f<LoginWaysResponse> queryLoginWays(@Query("mis") String mis);


    /**
     * 密码认证
     */
    @POST("native/login/auth/pwd")
    f<LoginResponse> pwdAuth(@Body PwdAuthRequest pwdAuthRequest);

    /**
     * 密码登录
     */
    @POST("native/mfa/login/pwd")
    f<LoginResponse> pwdLogin(@Body PwdLoginRequest pwdLoginRequest);

    /**
     * 获取密钥
     */
    @POST("login/getEncryptionKey")
    f<EncryptionKeyResponse> getEncryptionKey(@Body PwdLoginRequest pwdLoginRequest);

    /**
     * Check image captcha
     */
    @GET("native/login/captcha/check")
    f<CheckCaptchaResponse> checkCaptcha(@Query("account") String account, @Query("deviceId") String deviceId, @Query("captcha") String captcha);

    /**
     * Trusted device face verification
     */
    @POST("native/trusted/device/auth/faceVerify")
    f<LoginResponse> chechDeviceYodaResponse(@Body LoginUserVO loginUserVO);

    /**
     * Get request code for face verification
     */
    @POST("native/login/faceCode")
    f<YodaCodeResponse> getYodaRequestCode(@Body LoginUserVO loginUserVO);

    /**
     * Not logged in, get image verification code
     */
    @POST("native/login/captcha")
    f<LoginImgCaptchaResponse> getLoginImgCaptcha(@Body CaptchaRequest captchaRequest);

    /**
     * Login face verification
     */
    @POST("native/login/auth/faceVerify")
    f<LoginResponse> chechYodaResponse(@Body LoginUserVO loginUserVO);

    /**
     * Password change
     */
    @POST("pass/actions/reset")
    f<IamBaseResponse> resetPassword(@Body ResetPasswordRequest resetPasswordRequest);

    /**
     * TGC login
     */
    @POST("native/oauth/tgcLogin")
    f<TgcLoginResponse> getSsoId(@Body TgcLoginRequest com_ticket, @Header("u") String u, @Header("uu") String uu, @Header("al") String al);

    /**
     * MFA TGC login
     */
    @POST("native/oauth/mfa/tgcLogin")
    f<TgcLoginResponse> getSsoIdAuth(@Body TgcLoginRequest com_ticket);

    /**
     * Get trusted device list
     */
    @Headers("X-Requested-With:XMLHttpRequest")
    @GET("xa/device")
    f<DeviceBaseResponse<DeviceListResponse>> queryDevices(@Header("Cookie") String cookie);

    /**
     * Remove trusted device
     */
    @Headers("X-Requested-With:XMLHttpRequest")
    @DELETE("xa/device/{deviceId}")
    f<DeviceBaseResponse<DeleteDeviceResponse>> deleteDevice(@Header("Cookie") String cookie, @Path("deviceId") String deviceId);


    /**
     * Get account list of the mobile
     */
    @POST("native/oauth/mobile/account/list")
    f<AccountListResponse> getAccountList(@Body AccountListRequestDTO checkMobileRequest);

    /**
     * Switch account login
     */
    @POST("native/oauth/mobile/switch/account/login")
    f<LoginResponse> changeAccount(@Body AccountListRequestDTO checkMobileRequest);

    /**
     * Get h5 degrade switch
     */
    @GET("native/switch/h5")
    f<DegradedResponse> getDegradedMethod();

    /**
     * third-party login
     */
    @POST("native/third/auth/login")
    f<LoginResponse> checkThirdLogin(@Body AccountChannelLoginRequest accountChannelLoginRequest);

    /**
     * iam send short message
     */
    @POST("pass/actions/send-sms-code")
    f<IamBaseResponse> sendIamSmsCaptcha(@Body SendIamSmsCaptchaRequest request);

    /**
     * iam verify short message
     */
    @POST("pass/actions/send-sms-code/verify")
    f<IamBaseResponse> verifyIamSmsCaptcha(@Body VerifyIamSmsCaptchaRequest request);


    /**
     * iam verify img captcha
     */
    @POST("pass/captcha/verify")
    f<IamBaseResponse> verifyIamImgCaptcha(@Body VerifyIamImgCaptchaRequest request);

    /**
     * get iam img captcha
     */
    @GET("pass/captcha")
    f<IamImgCaptchaResponse> getIamImgCaptcha(@Query("deviceId") String deviceId);


    /**
     * 授权确认
     */
    @POST("h5/xm/auth/approve")
    f<AuthH5ApproveResponse> getAuthApprove(@Body AuthH5ApproveRequest authH5ApproveRequest, @Header("u") String u, @Header("uu") String uu, @Header("al") String al);

    /**
     * 退出登录
     */
    @POST("native/oauth/tgcLogout")
    f<Object> logout(@Body LogoutRequest logoutRequest);

    /**
     * 发送短信验证码
     */
    @POST("native/send/smsCode")
    f<SendSmsCodeResponse> sendCommonSmsCode(@Body NativeCommonSmsCodeRequestDTO nativeCommonSmsCodeRequestDTO);

    /**
     * 公共验证短信验证码
     */
    @POST("native/trusted/device/auth/smsCode")
    f<LoginResponse> verifyCommonCaptcha(@Body NativeTrustedDeviceDTO nativeTrustedDeviceDTO);

    /**
     * Get associate-assisted ticket
     */
    @POST("associateassisted/ticket")
    f<AssociateAssistedRequestCodeResponseVO> checkAssisted(@Body AssociateAssistedRequestCodeRequestDTO associateAssistedRequestCodeRequest);

}
