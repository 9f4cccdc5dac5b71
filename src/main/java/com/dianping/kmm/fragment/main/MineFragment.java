package com.dianping.kmm.fragment.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.app.AppInfo;
import com.dianping.kmm.R;
import com.dianping.kmm.dialog.PayingDialog;
import com.dianping.kmm.activities.KmmDebugActivity;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseFragment;
import com.dianping.kmm.base.common.user.UserInfo;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.update.VersionChecker;
import com.dianping.kmm.listener.UpdateCallback;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.update.UpdateLauncher;
import com.dianping.update.model.UpdateInfo;
import com.dianping.update.core.UpdateManager;

/**
 * 我的
 */

public class MineFragment extends KmmBaseFragment implements View.OnClickListener {

    private TextView roleText;
    private TextView accountNameText;
    private Button logoutButton;
    private TextView versionText, newVersionHint;
    private RelativeLayout checkVersionLayout;
    /**
     * Tap count and start time of the five-tap gesture on the account name that opens the debug
     * screen.
     */
    private int clickCount = 0;
    private long firstClickTime = 0;
    /**
     * Non-null means an update is known, either from VersionChecker.getUpdateInfo in initData or
     * from a check whose result was newer than the installed version.
     */
    private UpdateInfo updateInfo;


    @Override
    protected int getLayoutId() {
        return R.layout.mine_fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(View view) {
        roleText = (TextView) view.findViewById(R.id.type);
        accountNameText = (TextView) view.findViewById(R.id.name);
        logoutButton = (Button) view.findViewById(R.id.btn_logout);
        versionText = (TextView) view.findViewById(R.id.cur_num);
        newVersionHint = (TextView) view.findViewById(R.id.new_hint);
        checkVersionLayout = (RelativeLayout) view.findViewById(R.id.check_newversion);
    }

    @Override
    protected void initData() {
        versionText.setText(AppInfo.getVersionName());
        updateInfo = VersionChecker.getUpdateInfo();
        // The new-version hint is visible only while cached update info exists.
        if (updateInfo != null) {
            newVersionHint.setVisibility(View.VISIBLE);
        } else {
            newVersionHint.setVisibility(View.GONE);
        }
        UserInfo userInfo = UserLoginHelp.getInstance().getCurrentUseInfo();
        // With no current user the name and role texts keep whatever the layout gives them.
        if (userInfo != null) {
            int accountType = userInfo.getUserAccountType();
            String userAccountName = userInfo.getUserAccountName();
            accountNameText.setText(userAccountName);
            // A non-empty role name wins; without one, account type 1 shows the admin label and
            // every other type shows the normal-account label.
            if (!TextUtils.isEmpty(userInfo.getRoleName())) {
                roleText.setText(userInfo.getRoleName());
            } else if (accountType == 1) {
                roleText.setText(R.string.admin_root);
            } else {
                roleText.setText(R.string.account_type_normal);
            }
        }
    }

    @Override
    protected void initEvents() {
        accountNameText.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        checkVersionLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.name:
                countDebugClick();
                break;
            case R.id.check_newversion:
                checkUpdate();
                break;
            case R.id.btn_logout:
                showLogoutDialog();
                break;
        }
    }

    // 注销操作
    private void logout() {
        // Stored user info is cleared before the login route is opened.
        UserLoginHelp.getInstance().clearUserInfo();
        goToLogin();
    }

    private void goToLogin() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kmm://login"));
        startActivity(intent);
    }

    /**
     * The timer starts on the first tap, and on the fifth tap the debug screen opens only if less
     * than 3000 ms have passed since then. Taps at 0, 500, 1000, 1500 and 2800 ms open it; if the
     * fifth comes at 3200 ms nothing opens. Both counters reset after every fifth tap, so the next
     * tap starts a new window.
     */
    private void countDebugClick() {
        clickCount++;
        if (clickCount == 1) {
            firstClickTime = System.currentTimeMillis();
        }
        long time = System.currentTimeMillis() - firstClickTime;
        if (clickCount == 5) {
            if (time < 3000) {
                openDebugActivity();
            }
            clickCount = 0;
            firstClickTime = 0;
        }
    }

    private void checkUpdate() {

        // A known update skips the network check and goes straight to the updater.
        if (updateInfo != null) {
            UpdateManager.getInstance().setUpdateInfo(updateInfo);
            UpdateLauncher.launch(activity, true);
        } else {
            new VersionChecker().check(getActivity(), new UpdateCallback() {
                @Override
                public void onResult(UpdateInfo response) {
                    // Launches the updater only when the returned version code is higher than the
                    // installed one; a null result or an equal or lower code shows the
                    // already-newest toast.
                    if (response != null && response.versionCode > AppInfo.getVersionCode()) {
                        newVersionHint.setVisibility(View.VISIBLE);
                        // Caching the result lets a later tap on this row skip the check.
                        updateInfo = response;
                        UpdateManager.getInstance().setUpdateInfo(updateInfo);
                        UpdateLauncher.launch(activity, true);
                    } else {
                        ToastUtils.show(activity, getResources().getString(R.string.already_new));
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    ToastUtils.show(activity, getResources().getString(R.string.request_error));
                }
            });
        }
    }

    private void openDebugActivity() {
        startActivity(new Intent(activity, KmmDebugActivity.class));
    }

    private void showLogoutDialog() {
        final PayingDialog dialog = new PayingDialog(activity);
        dialog.setMessage(R.string.logout_confirm);
        // Cancelling only closes the dialog; the user stays signed in.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        dialog.setOnConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is closed before logout clears the user and opens the login screen.
                dialog.dismiss();
                logout();
            }
        });
        dialog.show();
    }
}
