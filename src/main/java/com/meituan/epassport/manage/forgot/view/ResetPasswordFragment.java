/*
 * Takes the new password twice and resets it with one of two requests, chosen by the arguments.
 * With a ticket it calls findAccAndPasswordResetPassword with login, password and ticket;
 * otherwise it calls findPasswordResetPassword with login, password and the code. The commit
 * button is bound to both fields through StateRx. On success a toast shows and the whole activity
 * finishes, ending the flow.
 */
package com.meituan.epassport.manage.forgot.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.staterx.StateRx;
import com.meituan.epassport.base.theme.ThemeColors;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.DimenUtils;
import com.meituan.epassport.base.utils.PhoneValidator;
import com.meituan.epassport.manage.ResourceIds;
import com.meituan.epassport.manage.network.ManagerApiImpl;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * The last step of finding a password: the new password, typed twice, for the account proven by
 * its code (account page) or by the phone's ticket (phone page).
 */
public class ResetPasswordFragment extends BaseFragment {

    private EditText passwordEt;
    private EditText confirmEt;

    /**
     * Any of the three values may be null; a null ticket selects the code path in submit.
     */
    public static ResetPasswordFragment newInstance(String login, String smsCode, String ticket) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle args = new Bundle();
        args.putString("login", login);
        args.putString("sms_code", smsCode);
        args.putString("ticket", ticket);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.epassport_fragment_reset_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SimpleActionBar) view.findViewById(ResourceIds.IdRes.action_bar)).showBackButton();
        ((TextView) view.findViewById(ResourceIds.IdRes.login_tv)).setText(getArguments().getString("login"));
        passwordEt = view.findViewById(ResourceIds.IdRes.password_et);
        confirmEt = view.findViewById(ResourceIds.IdRes.confirm_password_et);
        View commit = view.findViewById(ResourceIds.IdRes.commit_btn);
        commit.setBackgroundResource(ThemeColors.getButtonBackground());
        commit.setOnClickListener(v -> submit());
        // Binds the commit button to both fields through StateRx.
        StateRx.create().watch(passwordEt).watch(confirmEt).bindTarget(commit);
    }

    private void submit() {
        String password = DimenUtils.getText(passwordEt);
        // The rule is checked before the match, so a short password typed differently twice gets
        // the rule message, not the mismatch one.
        if (!PhoneValidator.isPasswordValid(password)) {
            showToast(ResourceIds.StringRes.epassport_password_rule);
            return;
        }
        // TextUtils.equals also accepts nulls, so an empty confirm field compares without a null
        // check.
        if (!TextUtils.equals(password, DimenUtils.getText(confirmEt))) {
            showToast(ResourceIds.StringRes.epassport_confirm_password_not_same);
            return;
        }
        Bundle args = getArguments();
        Map<String, String> params = new HashMap<>();
        params.put("login", args.getString("login"));
        params.put("password", password);
        Observable<EPassportApiResponse<NormalResponse>> request;
        // Whether a ticket is present alone decides the request; the code argument is then ignored
        // even when it is set, as it is on the phone path.
        if (args.getString("ticket") != null) {
            params.put("ticket", args.getString("ticket"));
            request = ManagerApiImpl.getInstance().findAccAndPasswordResetPassword(params);
        } else {
            params.put("smsCode", args.getString("sms_code"));
            request = ManagerApiImpl.getInstance().findPasswordResetPassword(params);
        }
        // The success callback finishes the hosting activity, not just this page, so the flow ends
        // here.
        send(request, () -> {
            showToast(ResourceIds.StringRes.epassport_reset_password_success);
            getActivity().finish();
        });
    }
}
