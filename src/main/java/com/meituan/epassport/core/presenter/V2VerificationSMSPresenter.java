/*
 * SMS code sending presenter built on AbsSendSMSPresenter, with SendSmsResult as the result and
 * RetrieveInfo as the input. initInfo resets retrieveCodeMap and fills it from the RetrieveInfo.
 * fetchData sends whatever map it is handed to the injected ApiService's sendSmsCode.
 */
package com.meituan.epassport.core.presenter;

import com.meituan.epassport.core.basis.ControllerView;
import com.meituan.epassport.modules.login.model.RetrieveInfo;
import com.meituan.epassport.modules.login.model.SendSmsResult;
import com.meituan.epassport.network.api.ApiService;
import com.meituan.epassport.network.model.BizApiResponse;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

public class V2VerificationSMSPresenter extends AbsSendSMSPresenter<SendSmsResult, RetrieveInfo> {

    @Inject
    ApiService mEPassportApi;

    public V2VerificationSMSPresenter(
        ControllerView<SendSmsResult> controllerView, int smsType) {
        super(controllerView, smsType);
    }

    @Override
    protected void initInfo(RetrieveInfo info) {
        // Cleared before filling so stale keys never reach the request; part_type is always sent
        // as 0 here rather than read from info.
        retrieveCodeMap.clear();
        this.info = info;
        retrieveCodeMap.put("mobile", info.getMobile());
        retrieveCodeMap.put("intercode", "" + info.getIntercode());
        retrieveCodeMap.put("part_type", "" + 0 );
        retrieveCodeMap.put("dynamic_bg_source", "3");
    }

    @Override
    protected Observable<BizApiResponse<SendSmsResult>> fetchData(Map<String, String> params) {
        // mEPassportApi stays null until the members injector has run on this instance.
        return mEPassportApi.sendSmsCode(params);
    }
}
