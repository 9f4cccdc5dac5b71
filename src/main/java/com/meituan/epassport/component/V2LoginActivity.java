/*
 * Hosts the version-2 login layout. LoginViewManager.create builds the form, and addControllerView
 * inserts it into the root at index 3. A page-change listener switches the warning link between
 * voice verification on page 1 and forgot-password on other pages, and a click on the link acts on
 * the last selected page. When the keyboard shows, the logo and every child from index 3 onward
 * slide up by the logo container's height. A receiver for kill_login_event, registered in onCreate
 * and unregistered in onDestroy, finishes the activity. Login results and the request-code-1
 * prefill work as in the other login activity.
 */
package com.meituan.epassport.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.meituan.epassport.EpassportException;
import com.meituan.epassport.R;
import com.meituan.epassport.utils.ActivityUtils;
import com.meituan.epassport.utils.KeyboardHelper;
import com.meituan.epassport.component.voice.YodaVoiceFragment;
import com.meituan.epassport.core.basis.ControllerView;
import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.core.controller.login.LoginViewManager;
import com.meituan.epassport.core.controller.extra.DefaultPagerAdapter;
import com.meituan.epassport.core.controller.extra.LoginModeResolver;
import com.meituan.epassport.core.error.LoadingHelper;
import com.meituan.epassport.base.utils.DensityUtils;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.dialog.FindAccountChoiceDialog;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.theme.config.ThemeConfig;

/**
 * Login View
 */
public abstract class V2LoginActivity extends AppCompatActivity implements KeyboardHelper.KeyboardVisibilityListener, ControllerView<BizApiResponse<User>> {

    /**
     * Broadcast action that the receiver compares against to close this screen.
     */
    private static final String KILL_LOGIN_EVENT = "kill_login_event";

    private ImageView mImageLogo;
    private LinearLayout mRootView;
    /**
     * The form is inserted as the fourth child of mRootView, and the keyboard animation moves
     * every child from this index onward.
     */
    private final int POSITION_LOGIN_VIEW = 3;
    private LoadingHelper loadingProvider;
    private TextView mWaringText;
    private BroadcastReceiver mBroadcastReceiver;
    private View mLogoContainer;
    private SimpleActionBar mSimpleActionBar;
    private LoginViewManager mLoginViewController;
    private ViewPager mViewPager;
    /**
     * Starts at 0, so before any page change the link opens the find-account dialog.
     */
    private int pagerLastPosition = 0;
    private String login;
    private String tenant;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.v2_activity_login);
        initView();
        initViewAction();
        DensityUtils.adjustActivity(this);
        // The listener and receiver are set up after the manager exists, because
        // setViewPagerListener calls into it.
        mLoginViewController = LoginViewManager.create(this, mRootView);
        setViewPagerListener();
        initBroadcastReceiver();
        ActivityUtils.init(this);
    }

    private void setViewPagerListener() {
        mLoginViewController.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 1 shows the voice-verification text; every other page shows the
                // forgot-password text.
                if (i == 1) {
                    mWaringText.setText(R.string.login_mobile_yoda_voice);
                } else {
                    mWaringText.setText(R.string.biz_login_forget_password);
                }
                pagerLastPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void onSwitchClick() {
        // Page 0 opens the find-account dialog and page 1 opens the voice fragment with no
        // arguments; any other page does nothing. An EpassportException from the voice fragment is
        // printed and the click is dropped.
        if (pagerLastPosition==0) {
            forgetAccOrPwd();
        }
        if (pagerLastPosition == 1) {
            try {
                YodaVoiceFragment.showVoiceFragment(V2LoginActivity.this, null);
            } catch (EpassportException e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        mLogoContainer = findViewById(R.id.container_logo);
        mRootView = findViewById(R.id.root_activity_login);
        mWaringText = findViewById(R.id.login_warning_tv);
        mImageLogo = findViewById(R.id.iv_app_logo);
        loadingProvider = new LoadingHelper(this);
        mSimpleActionBar = findViewById(R.id.action_bar);
        KeyboardHelper keyboardHelper = new KeyboardHelper();
        keyboardHelper.attach(V2LoginActivity.this);
        keyboardHelper.setVisibilityListener(V2LoginActivity.this);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The container height is read at event time. The logo and each form child move up by it
        // over 100 ms and return to 0 when the keyboard hides.
        mImageLogo.animate().translationY(visible ? -mLogoContainer.getHeight() : 0).setDuration(100).start();
        for (int i = POSITION_LOGIN_VIEW; i < mRootView.getChildCount(); i++) {
            mRootView.getChildAt(i).animate().translationY(visible ? -mLogoContainer.getHeight() : 0).setDuration(100).start();
        }
    }

    @Override
    public void addControllerView(View view) {
        // The pager is kept for onSetResult's prefill.
        mRootView.addView(view, POSITION_LOGIN_VIEW);
        mViewPager = view.findViewById(R.id.login_controller_viewPager);
    }

    private void initViewAction() {
        mWaringText.setClickable(true);
        // The logo is shown only for a positive resource id.
        if (ThemeConfig.getLogoResId() > 0) {
            mImageLogo.setVisibility(View.VISIBLE);
            mImageLogo.setBackgroundResource(ThemeConfig.getLogoResId());
        }
        mWaringText.setOnClickListener((View v) -> {
            onSwitchClick();
        });
        mWaringText.setTextColor(ContextCompat.getColor(this, ThemeConfig.getLinkTextColor()));
        if (ThemeConfig.getThemeResId() != -1) {
            setTheme(ThemeConfig.getThemeResId());
        }
        mWaringText.setVisibility(ThemeConfig.isWarningTextVisible() ? View.VISIBLE : View.GONE);
        DensityUtils.adjustViewGroup(mRootView);
        // remove the left image unless started with exactly NEW_TASK | CLEAR_TASK
        if (getIntent().getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK)) {
            // The comparison is exact, so an intent with an extra flag, e.g. NEW_TASK | CLEAR_TASK
            // | SINGLE_TOP, also loses the left image.
            mSimpleActionBar.setLeftImage(null);
        }
    }

    protected abstract void onSuccess(User account);

    protected abstract void onFailure(EpassportException e);

    public void forgetAccOrPwd() {
        FindAccountChoiceDialog.showDialog(getSupportFragmentManager());
    }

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
        // A null response or missing data calls neither subclass callback. The token is stored
        // before onSuccess.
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
        mLoginViewController.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoginViewController.onDestroy();
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            // avoid crash when receiver not register
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK and a non-null intent fills the login and tenant from
        // their extras.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                login = data.getStringExtra("login");
                tenant = data.getStringExtra("tenant");
                onSetResult();
            }
        }
    }

    private void onSetResult() {
        // Both values must be non-empty. The cast assumes DefaultPagerAdapter, and the tenant
        // field is filled before the username.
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

    private void initBroadcastReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The null check on the action keeps equals from failing on action-less
                // broadcasts.
                if (intent.getAction() != null && intent.getAction().equals(KILL_LOGIN_EVENT)) {
                    V2LoginActivity.this.finish();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(KILL_LOGIN_EVENT);
        // Registered on the activity; onDestroy unregisters it and tolerates failure.
        registerReceiver(mBroadcastReceiver, intentFilter);
    }
}
