/*
 * SMS-code sender for login mode: initInfo turns a RetrieveInfo into retrieveCodeMap and fetchData
 * sends that map through ApiService.sendSmsCode.
 */
package com.meituan.epassport.core.presenter;

import com.meituan.epassport.core.basis.ControllerView;
import com.meituan.epassport.modules.login.model.RetrieveInfo;
import com.meituan.epassport.modules.login.model.SendSmsResult;
import com.meituan.epassport.network.api.ApiService;
import com.meituan.epassport.network.model.BizApiResponse;

import java.util.Map;

import rx.Observable;

public class V2SendSMSPresenter extends AbsSendSMSPresenter<SendSmsResult, RetrieveInfo> {

    /**
     * Package-private so its members injector can assign it; null until that happens, so inject
     * before execute.
     */
    ApiService mEPassportApi;

    public V2SendSMSPresenter(ControllerView<SendSmsResult> owner, int event) {
        super(owner, event);
    }

    @Override
    protected void initInfo(RetrieveInfo info) {
        // Clearing first drops verification codes merged by an earlier execute(Map); mobile goes
        // in as given, while part type and intercode become text by concatenation.
        retrieveCodeMap.clear();
        this.info = info;
        retrieveCodeMap.put("mobile", info.getMobile());
        retrieveCodeMap.put("part_type", info.getPartType() + "");
        retrieveCodeMap.put("intercode", info.getIntercode() + "");
        retrieveCodeMap.put("dynamic_bg_source", "");
    }

    @Override
    protected Observable<BizApiResponse<SendSmsResult>> fetchData(final Map<String, String> fetchMap) {
        return mEPassportApi.sendSmsCode(fetchMap);
    }
}
