/*
 * Mobile-plus-SMS-code login presenter. initLoginInfo fills the shared mobileMap from a
 * MobileLoginInfo, and generateRequest sends that same map through the injected ApiService's
 * mobileLogin. mEPassportApi is set only by the matching members injector, so injection must run
 * before generateRequest, or the call hits a null field.
 */
package com.meituan.epassport.core.presenter;

import com.meituan.epassport.core.basis.ControllerView;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.api.ApiService;
import com.meituan.epassport.network.model.BizApiResponse;

import javax.inject.Inject;

import rx.Observable;

public class V2VerificationMobilePresenter extends AbsMobilePresenter {

    @Inject
    protected ApiService mEPassportApi;

    public V2VerificationMobilePresenter(ControllerView<BizApiResponse<User>> mView) {
        super(mView);
    }

    @Override
    protected boolean isNeedWeakPassWord() {
        return false;
    }

    @Override
    protected void initLoginInfo(MobileLoginInfo loginInfo) {
        // Cleared first so a retry never carries keys from the previous MobileLoginInfo.
        mobileMap.clear();
        mobileMap.put("mobile", loginInfo.getMobile().toString());
        mobileMap.put("sms_code", loginInfo.getSmsCode().toString());
        // String concatenation turns these values into text without calling a method on them.
        mobileMap.put("intercode", "" + loginInfo.getInterCode());
        mobileMap.put("part_type", "" + loginInfo.getPartType());
        mobileMap.put("dynamic_bg_source", "3");
    }

    @Override
    protected Observable<BizApiResponse<User>> generateRequest() {
        return mEPassportApi.mobileLogin(mobileMap);
    }

}
