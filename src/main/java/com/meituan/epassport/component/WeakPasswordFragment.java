/*
 * Shows a dialog that makes a user with a weak password either change it or log out. The complete
 * button reads the original and new passwords and hands both to a WeakPasswordPresenter, which
 * reports back through onPostSuccess or onPostFailure. onPostSuccess passes the response to
 * handleChangeResult, which shows a toast, notifies the dialog callback and dismisses on success.
 * The presenter is created and injected in onCreate before any view exists, and it is paused and
 * destroyed along with the fragment.
 */
package com.meituan.epassport.component;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.EpassportException;
import com.meituan.epassport.R;
import com.meituan.epassport.SdkEnvironment;
import com.meituan.epassport.utils.ActivityUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.core.utils.ActivityAlive;
import com.meituan.epassport.core.utils.InputLimiter;
import com.meituan.epassport.core.basis.SimpleDialogFragment;
import com.meituan.epassport.base.utils.DensityUtils;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.network.model.BizApiResponse;

public class WeakPasswordFragment extends SimpleDialogFragment {

    private WeakPasswordPresenter presenter;

    private Button completeButton;

    private EditText originPasswordInput;

    private EditText newPasswordInput;

    private SimpleActionBar actionBar;

    @Override
    public void onPostSuccess(Object data) {
        // The success payload is cast to BizApiResponse here, so the presenter must deliver that
        // type or a ClassCastException follows.
        this.handleChangeResult((BizApiResponse) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built and then injected through the application context's injector, so
        // its dependencies exist before any click can reach changePassword.
        presenter = new WeakPasswordPresenter(this);
        InjectManager.getInstance(this.getActivity().getApplicationContext()).inject(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.v2_fragment_weak_password, container, false);
        originPasswordInput = (EditText) rootView.findViewById(R.id.v2_origin_pwd);
        newPasswordInput = (EditText) rootView.findViewById(R.id.v2_new_pwd);
        completeButton = (Button) rootView.findViewById(R.id.v2_complete_button);
        actionBar = (SimpleActionBar) rootView.findViewById(R.id.weak_action_bar);
        TextView hint = (TextView) rootView.findViewById(R.id.weak_pw_hint);

        // Only when the account's password rule equals 1 is the new password capped at 16
        // characters; the original password field is never limited.
        if (AccountGlobal.INSTANCE.getAccountParams().getPasswordRule() == 1) {
            InputLimiter.limitLength(newPasswordInput, 16);
        }

        hint.setVisibility(View.VISIBLE);

        DensityUtils.applyStatusBarPadding((ViewGroup) rootView.findViewById(R.id.weak_root));

        // Making the root focusable in touch mode and requesting focus keeps focus off the two
        // inputs when the dialog opens.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are bound here rather than in onCreateView, once the fields found there are
        // set.
        bindActions();
    }

    private void bindActions() {
        actionBar.setLeftImage(view -> onLogoutClick(view));
        completeButton.setOnClickListener(view -> onSubmitClick(view));
    }


    //Package private
    final void onLogoutClick(View view) {
        if (getActivity() == null) {
            return;
        }
        // Logout runs asynchronously; the toast appears only on success, and a logout failure is
        // ignored.
        EPassportSDK.getInstance().logout(getActivity(), new EPassportSDK.ILogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                ToastUtils.show(SdkEnvironment.context, "该账号已强制登出");
            }

            @Override
            public void onLogoutFailure(String errMsg) {
            }
        });
        // The dialog closes right away, without waiting for the logout result, and only while the
        // host is alive; allowing state loss avoids an exception if this runs after state was
        // saved.
        if (ActivityAlive.isAlive(this)) {
            this.dismissAllowingStateLoss();
        }
    }

    private void onSubmitClick(View view) {
        String originPw = originPasswordInput.getText().toString();
        String newPw = newPasswordInput.getText().toString();
        // Submission is dropped without any message when either field is empty; nothing else about
        // the passwords is checked here.
        if (!TextUtils.isEmpty(originPw) && !TextUtils.isEmpty(newPw)) {
            presenter.changePassword(originPw, newPw);
        }
    }

    public void handleChangeResult(BizApiResponse<Object> response) {
        if (!ActivityAlive.isAlive(this)) {
            return;
        }
        // With no callback to report to, the dialog closes and shows the failure text even when
        // the response succeeded.
        if (callback == null) {
            dismissAllowingStateLoss();
            ToastUtils.show(SdkEnvironment.context, getString(R.string.change_password_failed));
            return;
        }
        if (response != null && response.isSuccess()) {
            // On success the status is reset through setStatus before the callback receives the
            // stored user, and only then is the dialog dismissed.
            ToastUtils.show(SdkEnvironment.context, getString(R.string.password_changed));
            ActivityUtils.setStatus(getContext(), 0);
            callback.onChanged(ActivityUtils.getUser(getContext()));
            dismissAllowingStateLoss();
        } else {
            // On failure the dialog stays open for another attempt: a non-null response shows its
            // own error message with the generic failure text as fallback, and a null response
            // shows only the generic text.
            if (response != null) {
                ToastUtils.show(SdkEnvironment.context, response.getErrorMsg(getString(R.string.change_password_failed)));
            }

            if (response == null) {
                ToastUtils.show(SdkEnvironment.context, getString(R.string.change_password_failed));
            }
        }
    }

    @Override
    public void onPostFailure(EpassportException e) {
        // Any request failure is reported as a network problem, and only while the host is still
        // alive.
        if(ActivityAlive.isAlive(this)){
            ToastUtils.show(SdkEnvironment.context, getString(R.string.network_unavailable_please_check));
        }
    }

    @Override
    public int mode() {
        return 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is paused and destroyed in step with the fragment's own lifecycle.
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
