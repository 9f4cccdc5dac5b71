/*
 * Callbacks the find-account presenter uses to deliver account lists, category data and their
 * failures, in addition to the loading and host-activity calls inherited from BaseView.
 */
package com.meituan.epassport.manage.customerv2.findaccount;

import com.meituan.epassport.base.ui.BaseView;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customerv2.model.CategoryInfo;

import java.util.List;

public interface FindAccountView extends BaseView {

    void onCategoryLoaded(CategoryInfo info);

    void onAccountError(Throwable throwable);

    void onAccountsLoaded(List<CustomerAccountInfo.AccountInfo> accounts);

    void onCategoryError(Throwable throwable);
}
