/*
 * Asks the customer find API for the verification modes of one account and hands the answer to the
 * view, with a loading state shown for the length of the request.
 */
package com.meituan.epassport.manage.customerv2.verification;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.ResponseTransformer;
import com.meituan.epassport.manage.customerv2.model.CategoryInfo;
import com.meituan.epassport.manage.network.ManagerApiImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link VerificationPresenter} over the customer find API.
 */
public class VerificationPresenterImpl implements VerificationPresenter {

    private final VerificationView view;

    public VerificationPresenterImpl(VerificationView view) {
        this.view = view;
    }

    @Override
    public void loadCategory(String accountId) {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        view.showLoading();
        // Both outcomes hide the loading before the view is told, so the view's handlers start
        // with the screen unblocked; the data is passed on as received, null included.
        ManagerApiImpl.getInstance().getFindCategory(params)
                .compose(ResponseTransformer.<EPassportApiResponse<CategoryInfo>>create())
                .subscribe(response -> {
                    view.hideLoading();
                    view.onCategoryLoaded(response.getData());
                }, error -> {
                    view.hideLoading();
                    view.onError(error);
                });
    }
}
