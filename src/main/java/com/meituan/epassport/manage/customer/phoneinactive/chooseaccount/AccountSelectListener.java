package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount;

import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

/**
 * Told the account chosen in the list.
 */
public interface AccountSelectListener {

    void onSelectAcct(CustomerAccountInfo.AccountInfo accountInfo);
}
