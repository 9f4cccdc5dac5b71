/*
 * Shows an add-account login screen where the user enters an account name and a password, and
 * hands both to an AddAccountPresenterImpl when the login button is tapped. The presenter is
 * created in onCreate, the views are wired in onViewCreated, and the presenter's requests are
 * cleared in onDestroy. The presenter reports back through the AddAccountView callbacks. On
 * success or failure, the account plugin gets the first chance to respond, and the built-in toast
 * or finish runs only when the plugin returns false. A check box beside the password field
 * switches the text between masked and plain.
 */
package com.meituan.epassport.manage.addaccount;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.staterx.StateRx;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.DensityUtils;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.manage.ResourceIds.DrawableRes;
import com.meituan.epassport.manage.ResourceIds.IdRes;
import com.meituan.epassport.manage.ResourceIds.LayoutRes;
import com.meituan.epassport.manage.plugins.PluginManager;

public class AddAccountFragment extends BaseFragment implements AddAccountView {

    private SimpleActionBar actionBar;

    private EPassportFormEditText accountEt;
    private EPassportFormEditText passwordEt;

    private AddAccountPresenter presenter;

    public static AddAccountFragment newInstance() {
        return new AddAccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before any view exists, so onLoginClick and
        // onDestroy can use it without a null check.
        presenter = new AddAccountPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(LayoutRes.epassport_fragment_add_account, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        actionBar = view.findViewById(IdRes.action_bar);
        accountEt = view.findViewById(IdRes.pfet_input_account);
        passwordEt = view.findViewById(IdRes.pfet_input_password);
        // The text starts masked, which matches the toggle's unchecked starting state.
        passwordEt.setActionView(createPasswordToggle());
        passwordEt.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        actionBar.showBackButton();
        Button loginButton = view.findViewById(IdRes.account_login_btn);
        loginButton.setOnClickListener(this::onLoginClick);
        StateRx.create().bind((Object) accountEt.getEditText()).bind((Object) passwordEt.getEditText()).bind((View) loginButton);
    }

    private void onLoginClick(View view) {
        // Both texts are passed as entered, without trimming, so leading or trailing spaces reach
        // the request.
        presenter.login(accountEt.getText(), passwordEt.getText());
    }
    private View createPasswordToggle() {
        CheckBox checkBox = new CheckBox(getContext());
        // Gives a 24dp square; for example, at a density of 2.0 it becomes 48 by 48 pixels.
        int size = DensityUtils.dpToPx(getContext(), 24.0F);
        checkBox.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        // A transparent button drawable hides the default check mark, so only the background
        // resource shows the toggle's look.
        checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        checkBox.setBackgroundResource(DrawableRes.epassport_login_password_img_bg);
        checkBox.setOnCheckedChangeListener(this::onPasswordToggled);
        // A new CheckBox is already unchecked, so this call changes no state and does not fire
        // onPasswordToggled. The initial masking comes from initViews instead.
        checkBox.setChecked(false);
        return checkBox;
    }

    /**
     * visible is the check box's checked state: checked shows plain text and unchecked masks it.
     */
    private void onPasswordToggled(CompoundButton compoundButton, boolean visible) {
        if (passwordEt != null) {
            EditText editText = passwordEt.getEditText();
            if (editText != null) {
                if (visible) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the caret back at the end of the text after the transformation is swapped,
                // so the user can keep typing where they left off.
                editText.setSelection(editText.length());
            }
        }
    }

    @Override
    public void onAddAccountSuccess(TokenBaseModel tokenBaseModel) {
        // The plugin returns true when it has handled the result itself. Only on false does the
        // default toast appear and the host activity close.
        if (!PluginManager.accountPlugin().handleAddAccountSuccess(getActivity(), tokenBaseModel)) {
            showToast("账号添加成功");
            getActivity().finish();
        }
    }

    @Override
    public void onAddAccountError(Throwable e) {
        // Errors that are not ApiException are told as a network or a general failure.
        if (!PluginManager.accountPlugin().handleAddAccountError(getActivity(), e)) {
            if (e instanceof ApiException) {
                // The server's own error message is shown as is.
                showToast(((ApiException) e).getErrorMessage());
            } else {
                handleError(e);
            }
        }
    }

    @Override
    public FragmentActivity getHostActivity() {
        // Lets the presenter pass the host activity to the login retry helper.
        return getActivity();
    }

    @Override
    public void showLoading() {
        // Both loading hooks route into onLoadingChanged, one with true and one with false.
        onLoadingChanged(true);
    }

    @Override
    public void hideLoading() {
        onLoadingChanged(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears any login still in flight, so its callbacks cannot reach this fragment after it
        // is destroyed.
        presenter.unsubscribe();
    }
}
