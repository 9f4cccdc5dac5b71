/*
 * Callbacks through which the add-account presenter reports a login's token or its failure to the
 * screen.
 */
package com.meituan.epassport.manage.addaccount;

import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.ui.BaseView;

public interface AddAccountView extends BaseView {
    void onAddAccountSuccess(TokenBaseModel tokenBaseModel);

    void onAddAccountError(Throwable e);
}
