/*
 * Account-password presenter for login mode that turns on both the weak-password and Yoda checks
 * and fills mAccountMap from an AccountLoginInfo.
 */
package com.meituan.epassport.core.presenter;

import com.meituan.epassport.core.basis.ControllerView;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.model.BizApiResponse;

public class V2LoginAccountPresenter extends AbsAccountPresenter {

    public V2LoginAccountPresenter(ControllerView<BizApiResponse<User>> owner) {
        super(owner);
    }

    @Override
    protected boolean isNeedWeakPassWord() {
        return true;
    }

    @Override
    protected boolean isNeedYoda() {
        return true;
    }

    @Override
    public void initPassportData(AccountLoginInfo info) {
        // Clearing first means no key from an earlier attempt survives; login and password must be
        // non-null because toString is called on them.
        mAccountMap.clear();
        this.mLoginInfo = info;
        mAccountMap.put("login", info.getLogin().toString());
        mAccountMap.put("password", info.getPassword().toString());
        mAccountMap.put("remember_password", String.valueOf(info.getRememberPwd()));
        mAccountMap.put("part_type", String.valueOf(info.getPartType()));
        mAccountMap.put("part_key", String.valueOf(info.getPartKey()));
    }
}
