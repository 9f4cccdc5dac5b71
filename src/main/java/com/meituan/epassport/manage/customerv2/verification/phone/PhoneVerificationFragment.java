/*
 * Verifies the legal person by SMS. The code button sends a code to the phone typed in, along with
 * the search's account and mode; Next submits phone and code with the same search parameters and
 * moves the host forward once the submission goes through. Back pops this screen, and StateRx ties
 * Next to both input fields.
 */
package com.meituan.epassport.manage.customerv2.verification.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.base.staterx.StateRx;
import com.meituan.epassport.manage.ResourceIds;
import com.meituan.epassport.manage.customer.view.CustomerFormEditText;
import com.meituan.epassport.manage.customerv2.CustomerStepFragment;
import com.meituan.epassport.manage.customerv2.viewModel.CustomerViewModelAccess;
import com.meituan.epassport.manage.network.ManagerApiImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The legal person proves who they are with the phone they have on record: a code goes to the
 * phone typed in, and the code entered ends the verification step.
 */
public class PhoneVerificationFragment extends CustomerStepFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.customer_find_account_verification_phone_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(ResourceIds.IdRes.legal_person_name))
                .setText(CustomerViewModelAccess.getLegalPersonName(getActivity()));
        CustomerFormEditText phoneInput = view.findViewById(ResourceIds.IdRes.legal_person_phone);
        CustomerFormEditText codeInput = view.findViewById(ResourceIds.IdRes.sms_code_input);
        // The button checks the phone format before this request runs, so the lambda always gets a
        // trimmed number that passed PhoneValidator.
        addCodeButton(codeInput, phoneInput, phone -> {
            Map<String, String> params = searchParams();
            params.put("phone", phone);
            return ManagerApiImpl.getInstance().sendCustomerSmsCode(params);
        });
        View next = view.findViewById(ResourceIds.IdRes.next_btn);
        next.setOnClickListener(v -> {
            // Copied into an Object map because submitVerifiyInfo takes Map<String, Object>; phone
            // and code are read at tap time and trimmed, as the code button does.
            Map<String, Object> params = new HashMap<>(searchParams());
            params.put("phone", phoneInput.getText().trim());
            params.put("smsCode", codeInput.getText().trim());
            send(ManagerApiImpl.getInstance().submitVerifiyInfo(params), host::goForward);
        });
        view.findViewById(ResourceIds.IdRes.pre_btn).setOnClickListener(v -> getFragmentManager().popBackStack());
        StateRx.create().watch(phoneInput.getEditText()).watch(codeInput.getEditText()).bindTarget(next);
    }
}
