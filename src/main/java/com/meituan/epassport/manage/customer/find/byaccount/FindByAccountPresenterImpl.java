/*
 * Gives the rebind screen its own class for the finder; it adds no behaviour and passes every
 * constructor argument unchanged to AccountFinderImpl.
 */
package com.meituan.epassport.manage.customer.find.byaccount;

import androidx.fragment.app.FragmentManager;

import com.meituan.epassport.base.ui.BaseView;
import com.meituan.epassport.manage.customer.CustomerWorkType;

/**
 * {@link AccountFinderImpl} for the rebind screen.
 */
public class FindByAccountPresenterImpl extends AccountFinderImpl {

    public FindByAccountPresenterImpl(BaseView view, PhoneInactivePresenter presenter, CustomerWorkType workType,
            FragmentManager fragmentManager) {
        super(view, presenter, workType, fragmentManager);
    }
}
