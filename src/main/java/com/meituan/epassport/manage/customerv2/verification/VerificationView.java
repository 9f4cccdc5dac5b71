package com.meituan.epassport.manage.customerv2.verification;

import com.meituan.epassport.base.ui.BaseView;
import com.meituan.epassport.manage.customerv2.model.CategoryInfo;

/**
 * Results of {@link VerificationPresenter}, on the main thread.
 */
public interface VerificationView extends BaseView {

    void onCategoryLoaded(CategoryInfo info);

    void onError(Throwable throwable);
}
