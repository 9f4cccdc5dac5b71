/*
 * Collects a new phone number and a code sent to it, then submits both to rebind the phone of the
 * account found in earlier steps. The code request and the final submit both build their
 * parameters through phoneParams, which starts from the superclass's searchParams and adds the
 * default international code and the phone. The submit also adds smsCode and passes onPhoneChanged
 * to send as its follow-up.
 */
package com.meituan.epassport.manage.customerv2.bindphone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.epassport.base.constants.Constants;
import com.meituan.epassport.base.staterx.StateRx;
import com.meituan.epassport.manage.ResourceIds;
import com.meituan.epassport.manage.TipsDialog;
import com.meituan.epassport.manage.customer.view.CustomerFormEditText;
import com.meituan.epassport.manage.customerv2.CustomerStepFragment;
import com.meituan.epassport.manage.network.ManagerApiImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Last step of the account manager search: the new phone of the verified account, proven by a
 * code sent to it. Success moves the steps to "done" and says so.
 */
public class BindPhoneFragment extends CustomerStepFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.customer_find_account_new_phone_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CustomerFormEditText phoneInput = view.findViewById(ResourceIds.IdRes.new_phone_input);
        CustomerFormEditText codeInput = view.findViewById(ResourceIds.IdRes.sms_code_input);
        // The lambda receives the phone from phoneInput, so the code goes to the number being
        // bound, using the same parameters the submit later sends.
        addCodeButton(codeInput, phoneInput, phone -> ManagerApiImpl.getInstance().sendNewPhoneSmsCode(phoneParams(phone)));
        View next = view.findViewById(ResourceIds.IdRes.next_btn);
        next.setOnClickListener(v -> {
            // The copy is a map of Object values so smsCode can be added, and both inputs are
            // trimmed so stray spaces never reach the request.
            Map<String, Object> params = new HashMap<>(phoneParams(phoneInput.getText().trim()));
            params.put("smsCode", codeInput.getText().trim());
            send(ManagerApiImpl.getInstance().submitNewPhone(params), this::onPhoneChanged);
        });
        view.findViewById(ResourceIds.IdRes.pre_btn).setOnClickListener(v -> host.goBack());
        StateRx.create().watch(phoneInput.getEditText()).watch(codeInput.getEditText()).bindTarget(next);
    }

    private Map<String, String> phoneParams(String phone) {
        Map<String, String> params = searchParams();
        params.put("interCode", String.valueOf(Constants.DEFAULT_INTER_CODE));
        params.put("phone", phone);
        return params;
    }

    private void onPhoneChanged() {
        // The steps advance before the dialog opens, and only the dialog's button finishes the
        // activity, which ends the whole flow.
        host.goForward();
        TipsDialog.create(getActivity())
                .setTitle("修改完成")
                .setTips("新手机号已绑定，请使用新手机号接收验证码")
                .setButton("我知道了", dialog -> {
                    dialog.dismiss();
                    getActivity().finish();
                })
                .show();
    }
}
