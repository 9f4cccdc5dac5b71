/*
 * Declares the callbacks the register presenter uses to hand a created sub-account, or a request
 * failure, back to the screen.
 */
package com.meituan.epassport.subaccount.registersubaccount;

import com.meituan.epassport.base.ui.BaseView;
import com.meituan.epassport.subaccount.registersubaccount.model.SubAccountModel;

public interface RegisterSubAccountView extends BaseView {
    void onRegisterSuccess(SubAccountModel subAccountModel);

    void onRegisterError(Throwable error);
}
