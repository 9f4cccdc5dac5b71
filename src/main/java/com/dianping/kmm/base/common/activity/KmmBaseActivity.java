/*
 * Base activity that runs a fixed setup sequence for subclasses and undoes it on destroy. onCreate
 * adds a title bar when the activity is top-level, creates the presenter and inflates getLayoutId.
 * It then binds views and calls the hooks initViews, initData, initPresenter and initListeners in
 * that order. onRestart and onStop ask BasicApplication to re-check foreground state, and
 * onDestroy aborts pending requests, unbinds views, detaches the presenter and closes the loading
 * dialog. getStringParam and the long getters read launch parameters, preferring URI query values
 * over Intent extras.
 */
package com.dianping.kmm.base.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dianping.kmm.base.AppResources;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.common.dialog.LoadingDialog;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base.common.widget.StatusBarHelper;
import com.dianping.kmm.base.lib.mapi.SealedMApiService;
import com.dianping.kmm.base.lib.view.TitleBarHelper;
import com.dianping.kmm.base.network.KmmRequestManage;
import com.dianping.kmm.base.network.MApiRequestManager;
import com.dianping.kmm.base.utils.KeyboardUtils;
import com.meituan.metrics.speedmeter.b;

public abstract class KmmBaseActivity<P extends BasePresenter> extends AppCompatActivity {

    // 统计
    private String className = this.getClass().getName();
    /**
     * 测速对象
     */
    protected b speedMeter = b.a(this);
    /**
     * 进入源头业务标识
     */
    protected int sourceMode = 0;
    private Unbinder unbinder;
    private TitleBarHelper titleBarView;
    // 公用Presenter
    protected P presenter;
    /**
     * Set first in onDestroy; subclasses can check it before touching views once teardown has
     * begun.
     */
    protected boolean destroyed;
    /**
     * 每个页面一个
     */
    private MApiRequestManager requestManager;

    /**
     * Closed and set to null in onDestroy.
     */
    protected LoadingDialog dialog;

    private SealedMApiService mapiTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a top-level activity has a null parent; embedded ones get no title bar, leaving
        // titleBarView null, which dismissTitleBarLoading tolerates.
        if (getParent() == null) {
            titleBarView = createTitleBar();
            titleBarView.setLeftButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTitleBarBackClick();
                }
            });
            addTitleBarToLayout();
        }
        setTitle(getTitle());
        dismissTitleBarLoading();
        // The presenter exists before the layout and every init hook, so initViews can already use
        // it.
        presenter = createPresenter();
        // A layout id of 0 skips setContentView, so the subclass must supply content itself.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }

        // Binding must follow setContentView so ButterKnife can find the inflated views.
        unbinder = ButterKnife.bind(this);

        //状态栏
        setStatusBarColor();
        // 统计
        com.meituan.metrics.b.a().b(className);
        // 测速
        speedMeter.b("kmm_onCreate");
        initViews();
        initData();
        initPresenter();
        initListeners();
    }

    protected void setStatusBarColor() {
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(AppResources.ColorRes
                .kmm_background_white));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        speedMeter.b("kmm_onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BasicApplication.getInstance().resumeIfForeground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        speedMeter.b("kmm_onResume");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            speedMeter.b("kmm_onWindowFocusChanged").c();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BasicApplication.getInstance().pauseIfBackground();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before cleanup, so code triggered by the aborts below already sees the
        // activity as destroyed.
        destroyed = true;
        if (mapiTask != null) {
            mapiTask.abortLeakedRequests();
        }
        if (requestManager != null) {
            requestManager.clearAll();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        //将这里之前发起的其他请求一起abort，覆盖子类不重写直接发起的情况，相当与requestManager
        KmmRequestManage.getsInstanse().abortCurrentActivitRequest(this);
        if (presenter != null) {
            presenter.detachView();
        }
        KeyboardUtils.fixInputMethodLeak(this);

        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            // The field is nulled so later checks see no dialog.
            dialog = null;
        }
        // 统计
        com.meituan.metrics.b.a().c(className);

        // super.onDestroy runs last, after all subclass-facing cleanup above.
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    protected abstract void initPresenter();

    protected abstract P createPresenter();

    protected TitleBarHelper createTitleBar() {
        // Type 1 is the default; subclasses override this to choose another type, and
        // addTitleBarToLayout never inserts a type 2 bar.
        return TitleBarHelper.createTitleBar(this, 1);

    }

    protected void onTitleBarBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            // 返回失败时通过反射重置FragmentManager的状态保存标记后重试
            try {
                // HONEYCOMB is API 11, where getFragmentManager first exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    getFragmentManager().getClass().getMethod("noteStateNotSaved").invoke(getFragmentManager());
                }
                // A second failure is swallowed, so the back press is simply dropped.
                super.onBackPressed();
            } catch (Exception ex) {
            }
        }
    }

    public void dismissTitleBarLoading() {
        if (titleBarView != null) {
            titleBarView.hideTitleBar();
        }
    }

    private void addTitleBarToLayout() {
        // The bar goes in at index 0 of the LinearLayout wrapping the content frame, so it sits
        // above the page. Type 2 bars, and layouts whose content parent is not a LinearLayout, are
        // left unchanged.
        if (titleBarView.titleBarType != 2) {
            FrameLayout frameLayout = findViewById(android.R.id.content);
            if (frameLayout != null && (frameLayout.getParent() instanceof LinearLayout)) {
                LinearLayout linearLayout = (LinearLayout) frameLayout.getParent();
                linearLayout.addView(titleBarView.getTitleBarView(), 0);
            }
        }
    }

    /**
     * URI query values take precedence: for a data URI ending ?id=7 and an extra id="9", this
     * returns "7". If the URI is missing, lacks the key or throws, the String extra is returned,
     * which may be null.
     */
    public String getStringParam(String name) {
        String value = null;
        Intent intent = getIntent();
        try {
            Uri uri = intent.getData();

            if (uri != null) {
                value = uri.getQueryParameter(name);
            }
            if (value != null) {
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent.getStringExtra(name);
    }

    public long getLongParam(String name) {
        // Returns 0 when neither the URI nor the extras supply the value.
        return getLongParamOrDefault(name, 0);
    }

    /**
     * An empty or absent query value falls through to the extra. A non-numeric value like
     * ?shopId=abc makes parseLong throw; the exception is caught, and the long extra or
     * defaultValue is returned.
     */
    public long getLongParamOrDefault(String name, long defaultValue) {
        String value;
        Intent intent = getIntent();
        try {
            Uri uri = intent.getData();

            if (uri != null) {
                value = uri.getQueryParameter(name);
                if (!TextUtils.isEmpty(value)) {
                    return Long.parseLong(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent.getLongExtra(name, defaultValue);
    }
}
