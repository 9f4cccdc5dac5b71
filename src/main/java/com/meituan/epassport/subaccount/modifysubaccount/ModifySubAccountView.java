package com.meituan.epassport.subaccount.modifysubaccount;

import com.meituan.epassport.base.ui.BaseView;
import com.meituan.epassport.subaccount.modifysubaccount.model.SubAccountInfo;

/**
 * Results of the sub-account modify screen's requests, on the main thread.
 */
public interface ModifySubAccountView extends BaseView {

    void onSubAccountInfoLoaded(SubAccountInfo accountInfo);

    void onSubAccountInfoError(Throwable error);

    void onModifySuccess();

    void onModifyError(Throwable error);
}
