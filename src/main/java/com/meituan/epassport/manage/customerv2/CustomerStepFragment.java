package com.meituan.epassport.manage.customerv2;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.ResponseTransformer;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.utils.PhoneValidator;
import com.meituan.epassport.manage.ResourceIds;
import com.meituan.epassport.manage.customer.view.CustomerFormEditText;
import com.meituan.epassport.manage.customerv2.viewModel.CustomerViewModelAccess;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * A screen of the account manager search that the host ({@link CustomerFlowHost}) moves on from
 * once its request went through: the account and mode of the search go with every request.
 */
public abstract class CustomerStepFragment extends BaseFragment {

    protected final CompositeSubscription subscriptions = new CompositeSubscription();
    protected CustomerFlowHost host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (CustomerFlowHost) context;
    }

    /**
     * accountId and findCategory of the search.
     */
    protected Map<String, String> searchParams() {
        FragmentActivity activity = getActivity();
        Map<String, String> params = new HashMap<>();
        params.put("accountId", CustomerViewModelAccess.getAccountId(activity));
        params.put("findCategory", CustomerViewModelAccess.getFindCategory(activity));
        return params;
    }

    /**
     * Puts a "get the code" button at the end of the code field; a tap checks the phone field
     * and asks for the code with the request the step makes for that phone.
     */
    protected CountdownButton addCodeButton(CustomerFormEditText codeInput, CustomerFormEditText phoneInput,
            CodeRequest request) {
        CountdownButton button = new CountdownButton(getContext());
        button.setText(ResourceIds.StringRes.epassport_retrieve_code);
        button.setCompletionListener(button::reset);
        button.setOnClickListener(v -> {
            String phone = phoneInput.getText().trim();
            if (!PhoneValidator.isValid(phone)) {
                showToast(ResourceIds.StringRes.epassport_mobile_illegle);
                return;
            }
            subscriptions.add(request.send(phone)
                    .compose(ResponseTransformer.<EPassportApiResponse<NormalResponse>>create())
                    .subscribe(response -> button.start(), this::handleError));
        });
        codeInput.addRightView(button);
        return button;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    /**
     * The request that sends a code to a phone.
     */
    protected interface CodeRequest {
        Observable<EPassportApiResponse<NormalResponse>> send(String phone);
    }
}
