/*
 * Hosts a login screen whose form is built by a LoginViewController created at the end of
 * onCreate. addControllerView receives the form view, inserts it into the root layout and keeps
 * its pager and tab strip, so those fields stay null until it runs. Keyboard visibility events
 * slide the form and toolbar up by distances measured when the window focus changes. Login results
 * come back through the ControllerView callbacks: a response carrying a user saves the token and
 * then calls the subclass's onSuccess, while errors go to onFailure. A result with request code 1
 * prefills the account page's username and tenant fields.
 */
package com.meituan.epassport.component;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.EpassportException;
import com.meituan.epassport.R;
import com.meituan.epassport.plugins.service.ServiceLocator;
import com.meituan.epassport.utils.ActivityUtils;
import com.meituan.epassport.utils.KeyboardHelper;
import com.meituan.epassport.component.register.AbsPrettyRegisterActivity;
import com.meituan.epassport.component.register.DefaultRegisterActivity;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.core.basis.ControllerView;
import com.meituan.epassport.core.controller.login.LoginViewController;
import com.meituan.epassport.core.controller.extra.DefaultPagerAdapter;
import com.meituan.epassport.core.controller.extra.LoginModeResolver;
import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.core.error.LoadingHelper;
import com.meituan.epassport.base.utils.DensityUtils;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.theme.config.ThemeConfig;
import com.meituan.epassport.widgets.BottomDialog;

public abstract class AbsPrettyLoginActivity extends AppCompatActivity implements KeyboardHelper.KeyboardVisibilityListener, ControllerView<BizApiResponse<User>> {

    private static final String KILL_LOGIN_EVENT = "kill_login_event";

    private LinearLayout mRootView;
    /**
     * Child index in mRootView where the form view is inserted, so it becomes the second child of
     * the root layout.
     */
    private final int POSITION_LOGIN_VIEW = 1;
    private LoadingHelper loadingProvider;
    private TextView mWaringText;
    private int toolbarMarginBottom;
    /**
     * How far the form moves up when the keyboard shows: the tab strip height plus the toolbar's
     * bottom margin, e.g. 120 + 24 = 144 px. It stays 0 until the first window focus change.
     */
    private int animationDistance;
    private int toolbarHeight;
    private LoginViewController mLoginViewController;

    private ViewGroup loginView;
    private ViewPager mViewPager;
    private ViewGroup tabView;
    protected ImageView closeImage;
    private TextView forgetTenant;
    private String login;
    private String tenant;
    private TextView forgetAccount;
    private ViewGroup toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pretty_activity_login);
        initView();
        initViewAction();
        DensityUtils.adjustActivity(this);
        ActivityUtils.init(this);
        // Created last because it receives mRootView, which initView must already have looked up,
        // and the mode from LoginModeResolver.
        mLoginViewController = new LoginViewController(this, mRootView, mode());
    }

    private void initView() {
        mRootView = findViewById(R.id.root_activity_login);
        mWaringText = findViewById(R.id.register_warning_tv);
        loadingProvider = new LoadingHelper(this);
        closeImage = findViewById(R.id.login_image_close);
        forgetTenant = findViewById(R.id.forget_tenant_tv);
        // Account type 1 shows the forget-tenant link; every other type hides it.
        if (AccountGlobal.INSTANCE.getAccountParams().getAccountType() == 1) {
            forgetTenant.setVisibility(View.VISIBLE);
        } else {
            forgetTenant.setVisibility(View.GONE);
        }
        forgetAccount = findViewById(R.id.forget_account_tv);
        // The helper reports keyboard show and hide events to onVisibilityChanged.
        KeyboardHelper keyboardHelper = new KeyboardHelper();
        keyboardHelper.attach(AbsPrettyLoginActivity.this);
        keyboardHelper.setVisibilityListener(AbsPrettyLoginActivity.this);
        toolbar = findViewById(R.id.toolbar_login);
        // Assumes the toolbar's layout params are margin params; the bottom margin feeds
        // animationDistance.
        toolbarMarginBottom = ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).bottomMargin;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Uses loginView, which addControllerView sets. Both animations take 100 ms and return to
        // 0 when the keyboard hides.
        loginView.animate().translationY(visible ? -animationDistance : 0).setDuration(100).start();
        toolbar.animate().translationY(visible ? -toolbarHeight : 0).setDuration(100).start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Heights are measured here because views only have real sizes after layout. Both values
        // are recomputed on every focus change, whether focus is gained or lost.
        toolbarHeight = tabView.getHeight();
        animationDistance = toolbarHeight + toolbarMarginBottom;
    }

    @Override
    public void addControllerView(View view) {
        // Kept for the keyboard slide animation.
        loginView = (ViewGroup) view;
        mRootView.addView(view, POSITION_LOGIN_VIEW);
        mViewPager = view.findViewById(R.id.login_controller_viewPager);
        tabView = view.findViewById(R.id.login_controller_tab);


    }

    private void initViewAction() {
        mWaringText.setClickable(true);
        mWaringText.setOnClickListener((View v) -> {
            // A subclass returning true takes over the click, and the default navigation is
            // skipped.
            if (onRegisterClick(v)) {
                return;
            }
            // Falls back to DefaultRegisterActivity when the subclass returns no class.
            Class<? extends AbsPrettyRegisterActivity> activityClass = intentActivity() != null ? intentActivity() : DefaultRegisterActivity.class;
            startActivity(new Intent(AbsPrettyLoginActivity.this, activityClass));
        });
        mWaringText.setTextColor(ContextCompat.getColor(this, ThemeConfig.getLinkTextColor()));
        // -1 leaves the current theme in place.
        if (ThemeConfig.getThemeResId() != -1) {
            setTheme(ThemeConfig.getThemeResId());
        }

        closeImage.setOnClickListener(v -> finish());

        // Tells the SDK first, then passes the activity to the forget-tenant hook from the service
        // locator.
        forgetTenant.setOnClickListener((View v) -> {
            EPassportSDK.getInstance().forgetTenant(this);
            ServiceLocator.getInstance().getForgetTenantHook().onForgetTenant(getActivity());
        });

        forgetAccount.setOnClickListener((View v) -> forgetAccOrPwd());
    }

    public void forgetAccOrPwd() {
        BottomDialog bottomDialog = new BottomDialog(AbsPrettyLoginActivity.this, R.style.BottomDialogs);
        bottomDialog.showDialog();
    }

    protected abstract void onSuccess(User account);

    protected abstract void onFailure(EpassportException e);

    /**
     * Register screen opened by the warning link; null selects DefaultRegisterActivity.
     */
    protected abstract Class<? extends AbsPrettyRegisterActivity> intentActivity();

    /**
     * Return true to handle the register click yourself.
     */
    protected abstract boolean onRegisterClick(View v);

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public void showLoading() {
        loadingProvider.showLoading(true);
    }

    @Override
    public void dismissLoading() {
        loadingProvider.showLoading(false);
    }

    @Override
    public FragmentManager getOwnerFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public int mode() {
        return LoginModeResolver.getMode();
    }

    @Override
    public void onPostSuccess(BizApiResponse<User> loginResponse) {
        // A null response or a response without data calls neither onSuccess nor onFailure. The
        // token is stored before onSuccess runs.
        if (loginResponse != null && loginResponse.getData() != null) {
            TokenStore.saveToken(loginResponse.getData());
            onSuccess(loginResponse.getData());
        }
    }

    @Override
    public void onPostFailure(EpassportException error) {
        onFailure(error);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any exception thrown by the controller while pausing or destroying is swallowed so the
        // lifecycle can continue.
        try {
            mLoginViewController.onPause();
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            mLoginViewController.onDestroy();
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK and a non-null intent is handled; the "login" and
        // "tenant" extras are read from it.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                login = data.getStringExtra("login");
                tenant = data.getStringExtra("tenant");
                onSetResult();
            }
        }
    }

    private void onSetResult() {
        // Both values must be non-empty. The cast assumes the pager uses DefaultPagerAdapter, and
        // the fields are only filled when the account page and both inputs exist.
        if (!TextUtils.isEmpty(login) && !TextUtils.isEmpty(tenant)) {
            ViewGroup viewGroup = ((DefaultPagerAdapter) mViewPager.getAdapter()).getAccountPageView();
            if (viewGroup != null) {
                EditText usernameEt = viewGroup.findViewById(R.id.username);
                EditText tenantEt = viewGroup.findViewById(R.id.tenant);
                if (usernameEt != null && tenantEt != null) {
                    tenantEt.setText(tenant);
                    usernameEt.setText(login);
                }
            }
        }
    }

}
