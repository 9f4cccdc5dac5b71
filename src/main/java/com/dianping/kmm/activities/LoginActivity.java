/*
 * Hosts the epassport login form and chains a second login against the app's own server once the
 * epassport step succeeds. A successful epassport response stores the token and calls the
 * "useraccount/login" API. Code 200 saves the returned user info, opens the shop page and closes
 * this screen. Any other code or a request failure shows the server message in a dialog. Five
 * quick taps on the title open the debug screen, and the back key asks for confirmation before
 * exiting through MainActivity.
 */
package com.dianping.kmm.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.codelog.CodeLogger;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.kmm.R;
import com.dianping.kmm.dialog.ConfirmDialog;
import com.dianping.kmm.dialog.PayingDialog;
import com.dianping.kmm.KmmApplication;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base_module.util.config;
import com.dianping.kmm.base_module.config.PriceFormatter;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.EpassportException;
import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.core.basis.ControllerView;
import com.meituan.epassport.core.controller.login.LoginViewManager;
import com.meituan.epassport.core.controller.extra.LoginModeResolver;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.model.BizApiResponse;

public class LoginActivity extends KmmBaseActivity implements ControllerView<BizApiResponse<User>> {

    /**
     * Built in initView over the root layout, then paused in onPause and destroyed in onDestroy,
     * so initView must run before either of those.
     */
    private LoginViewManager mLoginViewController;

    private TextView titleTv;

    private KmmTitleBar tvCenter;

    private ViewGroup parent;

    /**
     * Taps counted toward the five-tap debug gesture; set back to zero after every fifth tap,
     * whether or not the debug screen opened.
     */
    private int mClickCount = 0;

    /**
     * Time of the first tap in the current five-tap window, in milliseconds since the epoch; 0
     * means no window is open.
     */
    private long mFirstClickTime = 0L;

    /**
     * 检测退出
     */
    public static String EXIT_APP = "exit_app";

    @Override
    protected int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        parent = (ViewGroup) findViewById(R.id.root_activity_login);
        // The manager builds the login form and passes its view back through addControllerView,
        // which adds it to this same parent.
        mLoginViewController = LoginViewManager.create(this, parent);

        //头部标题（第一排）
        TextView tvLeft = (TextView) findViewById(R.id.header_title);
        tvLeft.setText(R.string.login);
        findViewById(R.id.iv_left).setVisibility(View.GONE);

        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        titleTv = tvCenter.getTitleTv();

    }

    @Override
    protected void initData() {
        //config初始化
        config.init(this);
    }

    /**
     * 进入debug界面
     */
    private void gotoDebug(){
        startActivity(new Intent(this, KmmDebugActivity.class));
    }

    @Override
    protected void setListener() {
        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processClickCount();
            }
        });
    }

    /**
     * 处理点击事件：五次点击进入debug界面
     */
    private void processClickCount(){
        // Example: the first tap at t0 and the fifth at t0+2500 ms give a duration of 2500, under
        // 3000, so the debug screen opens. A fifth tap at t0+3500 opens nothing but still resets
        // the count, so the next tap starts a fresh window.
        mClickCount++;
        if(mClickCount == 1){
            // 记录第一次点击的时间
            mFirstClickTime = System.currentTimeMillis();
        }
        long duration = System.currentTimeMillis() - mFirstClickTime;

        if(mClickCount == 5){
            //5次点击时间段相差3秒内，进入debug界面
            if (duration < 3000) {
                gotoDebug();
            }
            // 重置点击次数和第一次点击的时间
            mClickCount = 0;
            mFirstClickTime = 0L;
        }
    }

    @Override
    protected void initVariables(){
        // An optional alert_msg extra is shown once in a dialog that only dismisses; a missing or
        // empty extra shows nothing.
        String alertMsg = getIntent().getStringExtra("alert_msg");
        if(!TextUtils.isEmpty(alertMsg)) {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessage(alertMsg);
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void addControllerView(View controllerView) {
        parent.addView(controllerView);
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoading() {
        hideLoadingDialog();
    }

    @Override
    public void onPostSuccess(BizApiResponse<User> response) {
        // Only a response that carries user data starts the next step. The token is stored before
        // the server login request is sent. The loading dialog opened here is hidden by either
        // callback of loginKmmServer.
        if (null != response && null != response.getData()) {
            TokenStore.saveToken(response.getData());
            //登录到kmm服务器
            showLoadingDialog();
            loginKmmServer();
        }
    }

    @Override
    public void onPostFailure(EpassportException e) {
        // Failures are only logged here; this method shows no dialog.
        CodeLogger.error(LoginActivity.class, "kmm_onLoginFailure " + e.getMessage() + " " + e.getShowMessage());
    }

    @Override
    public FragmentManager getOwnerFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public int mode() {
        // The mode is read from the resolver on every call, not cached.
        return LoginModeResolver.getMode();
    }

    /**
     * 登录到kmm服务器
     */
    private void loginKmmServer(){
        CodeLogger.info(LoginActivity.class, "kmm_login2KmmServer " + EPassportSDK.getInstance().getToken(this));
        // The response body is cast to a DPObject, and its code field decides the outcome.
        ApiClient.getInstance().request(this, "useraccount/login", new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response resp) {
                hideLoadingDialog();
                //请求返回
                DPObject response = (DPObject) resp.result();
                int statuscode = response.getInt("code");
                String msg = response.getString("msg");
                // Only code 200 counts as success. Any other code shows the server's msg, or the
                // generic server error text when msg is empty, and keeps the user on this screen.
                switch (statuscode){
                    case 200:
                        DPObject userInfo = response.getObject("data");
                        //返回登录数据，处理userInfo并保存
                        UserLoginHelp.getInstance().updateUserInfo(userInfo);
                        //进入档口选择页
                        gotoShopChoose();
                        // Finishing after starting the shop page takes the login screen off the
                        // back stack.
                        finish();
                        break;
                    default:
                        processLoginFaildCode(msg);
                }
            }

            @Override
            public void onResuestFaild(int errorCode, String msg) {
                // Request failures reach the same dialog as non-200 codes.
                processLoginFaildCode(msg);
                hideLoadingDialog();
            }
        });
    }

    /**
     * 进入档口选择页
     */
    private void gotoShopChoose(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kmm://shop"));
        startActivity(intent);
    }

    /**
     * 处理登录失败状态码情况
     * @param msg
     */
    private void processLoginFaildCode(final String msg){
        String message = msg;
        // An empty server message falls back to the generic server error string, so the dialog
        // never shows blank text.
        if(PriceFormatter.isEmpty(message)){
            message = KmmApplication.getInstance2().getResources().getString(R.string.server_err);
        }
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(message);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLoginViewController.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            mLoginViewController.destroy();
        }catch (Exception e){

        }
    }

    @Override
    public void onBackPressed() {
        // Confirming finishes this screen and starts MainActivity with EXIT_APP set to true.
        // MainActivity's checkExit then finishes at once instead of showing the tabs.
        final PayingDialog dialog = new PayingDialog(this);
        dialog.setMessage(R.string.logout_confirm);
        // 返回按钮关闭弹窗
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                arg0.dismiss();
            }
        });
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra(EXIT_APP, true);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; the base class gets null.
        return null;
    }
}
