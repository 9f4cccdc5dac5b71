/*
 * Account-and-password login presenter that fills the parameter map kept by AbsAccountPresenter
 * from an AccountLoginInfo. It turns Yoda on and the weak-password check off. initPassportData
 * rebuilds mAccountMap on each call and stores the login info in mLoginInfo.
 */
package com.meituan.epassport.core.presenter;

import com.meituan.epassport.core.basis.ControllerView;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.model.BizApiResponse;

public class V2VerificationAccountPresenter extends AbsAccountPresenter {

    public V2VerificationAccountPresenter(ControllerView<BizApiResponse<User>> mView) {
        super(mView);
    }

    @Override
    protected boolean isNeedYoda() {
        return true;
    }

    @Override
    protected boolean isNeedWeakPassWord() {
        return false;
    }

    @Override
    protected void initPassportData(AccountLoginInfo loginInfo) {
        // Clearing first keeps keys from an earlier attempt out of the request. getLogin and
        // getPassword must be non-null, or toString throws before the map is complete.
        mAccountMap.clear();
        mLoginInfo = loginInfo;
        mAccountMap.put("login", loginInfo.getLogin().toString());
        mAccountMap.put("password", loginInfo.getPassword().toString());
        mAccountMap.put("remember_password", String.valueOf(loginInfo.getRememberPwd()));
        mAccountMap.put("part_type", String.valueOf(0));
        mAccountMap.put("part_key", String.valueOf(loginInfo.getPartKey()));
        mAccountMap.put("dynamic_bg_source", "3");
    }
}
