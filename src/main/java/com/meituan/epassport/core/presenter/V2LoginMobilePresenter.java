/*
 * Mobile-number and SMS-code login for login mode: initLoginInfo fills mobileMap from a
 * MobileLoginInfo and generateRequest sends it through ApiService.mobileLogin, with the
 * weak-password check on.
 */
package com.meituan.epassport.core.presenter;

import com.meituan.epassport.core.basis.ControllerView;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.api.ApiService;
import com.meituan.epassport.network.model.BizApiResponse;

import rx.Observable;

public class V2LoginMobilePresenter extends AbsMobilePresenter {
    /**
     * Set by its members injector; it must be assigned before execute, because generateRequest
     * reads it when the loader subscribes.
     */
    protected ApiService mEPassportApi;

    public V2LoginMobilePresenter(ControllerView<BizApiResponse<User>> owner) {
        super(owner);
    }

    @Override
    protected void initLoginInfo(MobileLoginInfo infoMobile) {
        // Clearing before refilling drops extra entries merged by execute(Map); mobile and SMS
        // code must be non-null, while intercode and part type become text by concatenation.
        this.loginInfo = infoMobile;
        mobileMap.clear();
        mobileMap.put("mobile", infoMobile.getMobile().toString());
        mobileMap.put("sms_code", infoMobile.getSmsCode().toString());
        mobileMap.put("intercode", infoMobile.getInterCode() + "");
        mobileMap.put("part_type", infoMobile.getPartType() + "");
        mobileMap.put("dynamic_bg_source", "");
    }

    @Override
    protected boolean isNeedWeakPassWord() {
        return true;
    }

    @Override
    protected Observable<BizApiResponse<User>> generateRequest() {
        return mEPassportApi.mobileLogin(mobileMap);
    }

}
