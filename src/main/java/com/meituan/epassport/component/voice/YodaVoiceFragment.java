/*
 * Shows a full-screen dialog where the user enters a phone number and an SMS code, plus an
 * international code when the login mode allows it, and submits them as a mobile login.
 * showVoiceFragment replaces any earlier instance held by the owner's fragment manager and hands
 * the new one the ControllerView that will receive the outcome. View setup creates a
 * VoiceViewController and an injected VoiceLoginTask, which is given this fragment as its
 * ControllerView. The submit button builds a MobileLoginInfo and runs that task. Outcomes that
 * reach onPostSuccess or onPostFailure are passed on to the stored ControllerView, but only while
 * the activity is alive and that view is set.
 */
package com.meituan.epassport.component.voice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.epassport.EpassportException;
import com.meituan.epassport.R;
import com.meituan.epassport.SdkEnvironment;
import com.meituan.epassport.core.basis.ControllerView;
import com.meituan.epassport.core.basis.SimpleDialogFragment;
import com.meituan.epassport.core.controller.extra.LoginModeResolver;
import com.meituan.epassport.base.utils.DensityUtils;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.utils.AreaCodeUtils;
import com.meituan.epassport.base.utils.ToastUtils;

/**
 * Both type arguments are BizApiResponse<User>: the first is what this fragment receives as a
 * ControllerView, and the second is the inherited ValueListener type.
 */
public class YodaVoiceFragment extends SimpleDialogFragment<BizApiResponse<User>, BizApiResponse<User>> {


    protected Button mobileSubmitButton;
    protected TextView internationalCodeView;
    protected EditText smsCodeInput;
    protected EditText phoneNumberInput;
    private SimpleActionBar actionBar;

    private VoiceViewController voiceController;


    private VoiceLoginTask loginTask;

    /**
     * Downstream receiver of forwarded results, set through setControllerView. It is separate from
     * the inherited ValueListener callback.
     */
    private ControllerView<BizApiResponse<User>> callback2;

    @Override
    public void onPostSuccess(BizApiResponse<User> result) {
        // Routed through notifySuccess so that the same activity and callback check guards success
        // as well as failure.
        notifySuccess(result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_login_voice, container, false);
        setupViews(view);
        ViewGroup root = view.findViewById(R.id.root);
        // Scaling is applied after setupViews, so it covers the views that setup has already bound
        // and configured.
        DensityUtils.scaleViews(root);
        return view;
    }

    public void setControllerView(ControllerView<BizApiResponse<User>> controllerView) {
        this.callback2 = controllerView;
    }

    /**
     * Returns true only when controllerView is non-null and its fragment manager is not destroyed.
     * Otherwise it returns false and shows nothing. Any Throwable raised while committing is
     * rethrown as an EpassportException.
     */
    public static boolean showVoiceFragment(ControllerView<BizApiResponse<User>> controllerView, Bundle arguments) throws
            EpassportException {
        boolean result = false;
        if (controllerView != null) {
            FragmentManager fm = controllerView.getOwnerFragmentManager();
            if (!fm.isDestroyed()) {
                try {
                    // Flushes earlier commits so that an instance added by a still-pending
                    // transaction can be found by tag and removed. Without this, two instances
                    // could share the tag.
                    fm.executePendingTransactions();
                    //前一个
                    YodaVoiceFragment old = (YodaVoiceFragment) fm.findFragmentByTag(YodaVoiceFragment.class.getSimpleName());
                    if (old != null) {
                        fm.beginTransaction().remove(old).commitAllowingStateLoss();
                    }
                    // The controller view is kept only in a field, not in the arguments bundle. A
                    // fragment recreated by the system therefore starts with callback2 null, and
                    // checkCallbackMissing will dismiss it.
                    YodaVoiceFragment fragment = YodaVoiceFragment.class.newInstance();
                    fragment.setArguments(arguments);
                    fragment.setControllerView(controllerView);
                    fm.beginTransaction()
                            .add(fragment, YodaVoiceFragment.class.getSimpleName())
                            .commitAllowingStateLoss();
                    result = true;
                } catch (Throwable e) {
                    throw new EpassportException("cannot show SMS verification fragment");
                }
            }
        }
        return result;
    }

    private void setupViews(View contentView) {
        // The controller and the task are created and the task is injected before bindViews
        // attaches the submit listener. A click can therefore only reach a prepared task.
        voiceController = new VoiceViewController(this, contentView);
        loginTask = new VoiceLoginTask(this);
        InjectManager.getInstance(SdkEnvironment.context).inject(loginTask);
        bindViews(contentView);
        initActionBar();
    }

    private void initActionBar() {
        actionBar.setLeftImage(this::onCloseClick);
    }

    final void onCloseClick(View arg0) {
        // Dismisses only while attached to an activity. dismissAllowingStateLoss avoids an
        // exception when the state has already been saved.
        if (getActivity() != null) {
            dismissAllowingStateLoss();
        }
    }

    private void bindViews(View parent) {
        mobileSubmitButton = parent.findViewById(R.id.mobile_controller_btn);
        internationalCodeView = parent.findViewById(R.id.international_code);
        smsCodeInput = parent.findViewById(R.id.sms_code);
        phoneNumberInput = parent.findViewById(R.id.phone_number);
        actionBar = parent.findViewById(R.id.weak_action_bar);

        // The mode comes from LoginModeResolver rather than from this fragment's arguments.
        int mobileVisibility = LoginModeResolver.showInterCode(mode()) ? View.VISIBLE : View.GONE;
        internationalCodeView.setVisibility(mobileVisibility);
        mobileSubmitButton.setOnClickListener(this::onSubmitClick);
    }

    final void onSubmitClick(View arg0) {
        loginTask.execute(buildLoginInfo());
    }

    @Override
    public int mode() {
        return LoginModeResolver.getMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers a fragment that is paused or destroyed before onCreateView built
        // the controller.
        if (voiceController != null) {
            voiceController.pause();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voiceController != null) {
            voiceController.release();
        }
    }

    /**
     * The international code is read only when its view is shown for this mode. Part type is 0 in
     * ERP mode and 1 otherwise.
     */
    protected MobileLoginInfo buildLoginInfo() {
        MobileLoginInfo loginInfo = new MobileLoginInfo();
        if (LoginModeResolver.showInterCode(mode())) {
            loginInfo.setInterCode(AreaCodeUtils.parseAreaCode(internationalCodeView.getText().toString()));
        }
        loginInfo.setSmsCode(smsCodeInput.getText().toString());
        loginInfo.setMobile(phoneNumberInput.getText().toString());
        loginInfo.setPartType(LoginModeResolver.isErpMode(mode()) ? 0 : 1);
        return loginInfo;
    }

    public void notifySuccess(BizApiResponse<User> data) {
        if (checkCallbackMissing()) return;
        callback2.onPostSuccess(data);
    }

    @Override
    public void onPostFailure(EpassportException e) {
        if (checkCallbackMissing()) return;
        callback2.onPostFailure(e);

    }

    /**
     * Returns true, meaning "stop forwarding", in two cases. If the activity is gone or finishing,
     * it only shows the login-failed toast. If the activity is alive but callback2 is null, it
     * dismisses this dialog and then shows the toast. In every other case it returns false.
     */
    private boolean checkCallbackMissing() {
        boolean result = false;
        if (getActivity() == null || getActivity().isFinishing()) {
            ToastUtils.show(SdkEnvironment.context, "登录失败，请尝试重新登录");
            result = true;
        } else if (callback2 == null && !getActivity().isFinishing()) {
            dismissAllowingStateLoss();
            ToastUtils.show(SdkEnvironment.context, "登录失败，请尝试重新登录");
            result = true;
        }
        return result;
    }
}
