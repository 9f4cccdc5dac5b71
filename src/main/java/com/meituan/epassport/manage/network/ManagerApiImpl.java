/*
 * Supplies one shared IManagerApi implementation that adds no request logic of its own. Every
 * endpoint method fetches a remote proxy of the same interface from ApiClient, calls the matching
 * method on it, and wraps the resulting Observable with RxUtils.schedule before returning it. The
 * single instance is built lazily by getInstance with double-checked locking and writes one log
 * line when created. No request state is held between calls, so multi-step flows must carry their
 * values in the maps the callers build.
 */
package com.meituan.epassport.manage.network;

import com.meituan.epassport.base.network.ApiClient;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.utils.LogUtils2;
import com.meituan.epassport.base.utils.RxUtils;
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

import java.util.Map;

import rx.Observable;

/**
 * Holds no field besides the singleton, and arguments and replies pass straight through. Adding an
 * endpoint therefore means declaring it in IManagerApi and adding the matching forwarder here.
 */
public class ManagerApiImpl implements IManagerApi {
    /**
     * volatile makes a fully constructed object visible to threads that read instance without
     * taking the lock in getInstance. Without it, the unlocked first check could see a partly
     * built object.
     */
    private static volatile ManagerApiImpl instance;

    /**
     * The constructor is private, so code outside this class can obtain the object only through
     * getInstance.
     */
    private ManagerApiImpl() {
    }

    public static ManagerApiImpl getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building an object.
        if (instance == null) {
            synchronized (ManagerApiImpl.class) {
                if (instance == null) {
                    instance = new ManagerApiImpl();
                    // Runs only on the thread that builds the instance, so the line is logged
                    // once, at creation, and not on later getInstance calls.
                    LogUtils2.log("ManagerApiService", "sdk version name:7.16.0");
                }
            }
        }
        return instance;
    }


    /**
     * Asks ApiClient for a proxy on every call instead of storing one in a field, so each request
     * uses whatever ApiClient.getInstance() provides at that moment. Any reuse of proxies is left
     * to ApiClient.
     */
    private IManagerApi getRemoteApi() {
        return ApiClient.getInstance().create(IManagerApi.class);
    }


    @Override
    public Observable<EPassportApiResponse<NormalResponse>> resetPassword(Map<String, String> params) {
        // This is the pattern for every method below: build the remote Observable, pass it through
        // RxUtils.schedule, and return the result. The params map is handed on unchanged, with no
        // null or key checks in this class.
        return RxUtils.schedule(getRemoteApi().resetPassword(params));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> modifyAccountInfo(Map<String, String> param) {
        return RxUtils.schedule(getRemoteApi().modifyAccountInfo(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> modifyName(Map<String, String> param) {
        return RxUtils.schedule(getRemoteApi().modifyName(param));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> resetLoginName(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().resetLoginName(params));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> mobileBind(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().mobileBind(params));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> sendBindSmsCode(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().sendBindSmsCode(params));
    }


    @Override
    public Observable<EPassportApiResponse<BizAccountInfo>> getCurrentAccountInfo(String accessTok) {
        // Forwards the raw token string. The key it is sent under comes from the annotation on the
        // interface method, not from this class.
        return RxUtils.schedule(getRemoteApi().getCurrentAccountInfo(accessTok));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> sendOldMobileSmsCode(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().sendOldMobileSmsCode(params));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> verifyOldMobile(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().verifyOldMobile(params));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> sendNewMobileSmsCode(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().sendNewMobileSmsCode(params));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> verifyNewMobile(Map<String, String> params) {
        // Forwards to the interface method of the same name, which targets the modifyPhone submit
        // path rather than a verify path.
        return RxUtils.schedule(getRemoteApi().verifyNewMobile(params));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> findPasswordSendSms(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().findPasswordSendSms(params));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> findPasswordVerifySms(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().findPasswordVerifySms(params));
    }

    @Override
    public Observable<EPassportApiResponse<PhoneInfo>> findPasswordGetMaskMobile(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().findPasswordGetMaskMobile(params));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> findPasswordResetPassword(Map<String, String> params) {
        // Like the other recovery forwarders, it keeps nothing from the earlier send and verify
        // calls; whatever the reset needs must already be in params.
        return RxUtils.schedule(getRemoteApi().findPasswordResetPassword(params));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> findAccAndPasswordSendSms(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().findAccAndPasswordSendSms(params));
    }

    @Override
    public Observable<EPassportApiResponse<AccInfo>> findAccAndPasswordGetAccountList(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().findAccAndPasswordGetAccountList(params));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> findAccAndPasswordResetPassword(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().findAccAndPasswordResetPassword(params));
    }

    /**
     * 设备管理
     */
    @Override
    public Observable<EPassportApiResponse<DeviceManageInfo>> getLoginDevice(Map<String, Object> params) {
        // Passes a Map<String, Object>, so callers may put non-string values in it. Their handling
        // is set by the interface declaration, not here.
        return RxUtils.schedule(getRemoteApi().getLoginDevice(params));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> logoutByDevice(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().logoutByDevice(params));
    }

    @Override
    public Observable<EPassportApiResponse<DeviceLogInfo>> getLoginLog(Map<String, Object> params) {
        return RxUtils.schedule(getRemoteApi().getLoginLog(params));
    }

    /**
     * 客户找回账户
     */
    @Override
    public Observable<EPassportApiResponse<CustomerAccountInfo>> getCustomerAcctInfos(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().getCustomerAcctInfos(params));
    }

    @Override
    public Observable<EPassportApiResponse<CategoryInfo>> getFindCategory(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().getFindCategory(params));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> getFindVerify(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().getFindVerify(params));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> sendCustomerSmsCode(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().sendCustomerSmsCode(params));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> submitVerifiyInfo(Map<String, Object> params) {
        return RxUtils.schedule(getRemoteApi().submitVerifiyInfo(params));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> sendNewPhoneSmsCode(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().sendNewPhoneSmsCode(params));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> submitNewPhone(Map<String, Object> params) {
        return RxUtils.schedule(getRemoteApi().submitNewPhone(params));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> getELicense(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().getELicense(params));
    }

    @Override
    public Observable<EPassportApiResponse<QualificationTypesInfo>> getQualificationTypes(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().getQualificationTypes(params));
    }

    @Override
    public Observable<EPassportApiResponse<CustomerAccountInfo>> getRequestCode(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().getRequestCode(params));
    }

    @Override
    public Observable<EPassportApiResponse<CheckPhoneInfo>> checkPhone(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().checkPhone(params));
    }

    @Override
    public Observable<EPassportApiResponse<UploadFileInfo>> uploadFile(aa.b parts) {
        // The aa.b value is forwarded as given; building it is left entirely to the caller.
        return RxUtils.schedule(getRemoteApi().uploadFile(parts));
    }

    @Override
    public Observable<EPassportApiResponse<RecognizeLicenseInfo>> recognizeLicense(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().recognizeLicense(params));
    }

    @Override
    public Observable<EPassportApiResponse<SubmitInfo>> infoSubmit(Map<String, Object> params) {
        return RxUtils.schedule(getRemoteApi().infoSubmit(params));
    }

    @Override
    public Observable<EPassportApiResponse<CustomerAccountInfo>> getCustomerAcctInfosByAcc(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().getCustomerAcctInfosByAcc(params));
    }

    @Override
    public Observable<EPassportApiResponse<CustomerAccountInfo>> verifyPassword(Map<String, String> params) {
        return RxUtils.schedule(getRemoteApi().verifyPassword(params));
    }

    @Override
    public Observable<EPassportApiResponse<TokenBaseModel>> getBgSources(String token) {
        // Unlike the manage-module calls, this returns TokenBaseModel from the base network model
        // package. The token string is forwarded untouched.
        return RxUtils.schedule(getRemoteApi().getBgSources(token));
    }

    @Override
    public Observable<EPassportApiResponse<LegalPersonInfo>> getLegalPersonInfo(String requestCode) {
        // Takes the request code as a bare string, matching the single-key form declared on the
        // interface.
        return RxUtils.schedule(getRemoteApi().getLegalPersonInfo(requestCode));
    }

    @Override
    public Observable<EPassportApiResponse<LegalPersonResultInfo>> verifyLegalPersonInfo(Map<String, String> params) {
        // The last forwarder adds no error handling of its own, like the others. Anything the
        // remote call or RxUtils.schedule produces reaches the caller as returned.
        return RxUtils.schedule(getRemoteApi().verifyLegalPersonInfo(params));
    }
}
