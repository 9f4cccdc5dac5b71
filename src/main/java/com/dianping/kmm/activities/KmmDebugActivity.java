/*
 * Debug panel that switches the app between production and beta backends and shows device and push
 * diagnostics. Each environment button does the same steps: it reconfigures the passport SDK and
 * push, restarts push, sets every domain override on the mapi_debug DebugAgent, sets the tunnel
 * mode, persists the choice in SharedPreferences, refreshes statistics, and then schedules
 * getSpInfo to redisplay push state. The QR button opens the app's own scan page once camera
 * permission is held. onCreate fills the device-info text a single time.
 */
package com.dianping.kmm.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dianping.app.AppInfo;
import com.dianping.app.AppConfig;
import com.dianping.base.app.NovaActivity;
import com.dianping.base.app.NovaApplication;
import com.dianping.base.push.pushservice.PushHelper;
import com.dianping.kmm.R;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base_module.mapi.DebugAgent;
import com.dianping.kmm.base_module.config.AppConstants;
import com.dianping.support.DeviceUtils;
import com.dianping.support.PermissionUtils;
import com.dianping.nvnetwork.NetworkConfig;
import com.dianping.util.LogUtil;
import com.dianping.util.PermissionCheckHelper;
import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.epassport.EPassportSDK;

public class KmmDebugActivity extends NovaActivity implements View.OnClickListener {

    /**
     * Beta base URLs handed to the DebugAgent by the beta button; the production button passes
     * null for the same setters.
     */
    public static final String DOMAIN_DP_KF_51 = "https://kf.testhost.example/";
    public static final String DOMAIN_DP_LOCATION_51 = "https://l.api.testhost.example/";
    public static final String DOMAIN_DP_MAPI_51 = "https://mapi.testhost.example/";
    public static final String DOMAIN_DP_API_51 = "https://m.api.testhost.example/";
    public static final String DOMAIN_DP_51 = "https://m.testhost.example/";
    public static final String DOMAIN_DP_P_51 = "https://payapi.testhost.example/";

    public static final String DOMAIN_MP_MAPI_51 = "https://apie.testhost.example/";

    public static final String DOMAIN_MP_API_51 = "https://e.testhost.example/";

    public static final String ADCLIENT_ENVIRONMENT_MOCK_WENDONG = "appmock.mockhost.example";

    private Button domainButton;
    private Button betaButton;
    private TextView spInfo;
    private Button qrButton;
    DebugAgent debugAgent;

    private TextView debugInfoText;
    /**
     * Holds the debug_environment, forceTunnel and tunnelConfig keys that onClick writes for each
     * environment choice.
     */
    SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("com.dianping.mapidebugagent",
                Context.MODE_PRIVATE);
        setContentView(R.layout.kmm_debug_panle);

        // Must be set before any click, since both environment branches call setters on it without
        // a null check.
        debugAgent = (DebugAgent)getService("mapi_debug");

        domainButton = (Button) findViewById(R.id.allDomainButton);
        domainButton.setOnClickListener(this);
        betaButton = (Button) findViewById(R.id.allBetaButton);
        betaButton.setOnClickListener(this);
        spInfo = (TextView) findViewById(R.id.spInfo);
        qrButton = (Button) findViewById(R.id.qrButton);
        qrButton.setOnClickListener(this);

        debugInfoText = (TextView) findViewById(R.id.debugInfoText);
        // Computed once here; the device text is not refreshed after an environment switch, only
        // the push text from getSpInfo is.
        debugInfoText.setText(debugInfo());
        getSpInfo();

    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the three stored fields; clicks from any other
        // view fall through and do nothing.
        if (v == domainButton) {
            EPassportSDK.getInstance().setBetaEnv(false);
            // The environment flag is changed first and push is then stopped and started, so the
            // restarted push service runs under the new setting.
            PushHelper.setBetaEnv(KmmDebugActivity.this, false);
            PushHelper.stopPush(NovaApplication.instance());
            PushHelper.startPush(NovaApplication.instance());
            // Production is written unconditionally, while the beta branch writes "beta" only in
            // debuggable builds; on a non-debuggable build, choosing beta leaves "net" at its
            // previous value.
            getSharedPreferences("environment", Context.MODE_PRIVATE).edit().putString("net", "product").apply();

            // All nine domain setters get null here, mirroring the nine URLs the beta branch
            // supplies.
            debugAgent.setLocationDomain(null);
            debugAgent.setApiDomain(null);
            debugAgent.setMapiDomain(null);

            debugAgent.setMobileDomain(null);
            debugAgent.setPayDomain(null);
            debugAgent.setKfDomain(null);
            debugAgent.setMpApiDomain(null);
            debugAgent.setMpMapiDomain(null);
            debugAgent.setExtraDomain(null);

            // The same tunnel value is persisted as forceTunnel, so the live NetworkConfig and the
            // stored preference agree: 2 with tunnelConfig false here, 3 with tunnelConfig true
            // for beta.
            NetworkConfig.setForceTunnel(2);
            prefs.edit().putString("debug_environment", "online").putInt("forceTunnel", 2)
                    .putBoolean("tunnelConfig", false).apply();

            // Statistics are refreshed last, after every other environment setting has changed.
            StatisticsManager.updateEnvironment();
            StatisticsManager.refreshConfig();
            getSpInfo();

        } else if (v == betaButton) {
            EPassportSDK.getInstance().setBetaEnv(true);
            PushHelper.setBetaEnv(KmmDebugActivity.this, true);
            PushHelper.stopPush(NovaApplication.instance());
            PushHelper.startPush(NovaApplication.instance());

            // 仅可调试包记录beta网络环境
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                getSharedPreferences("environment", Context.MODE_PRIVATE).edit().putString("net", "beta").apply();
            }

            debugAgent.setLocationDomain(DOMAIN_DP_LOCATION_51);
            debugAgent.setApiDomain(DOMAIN_DP_API_51);
            debugAgent.setMapiDomain(DOMAIN_DP_MAPI_51);

            debugAgent.setMobileDomain(DOMAIN_DP_51);
            debugAgent.setPayDomain(DOMAIN_DP_P_51);
            debugAgent.setKfDomain(DOMAIN_DP_KF_51);
            debugAgent.setMpApiDomain(DOMAIN_MP_API_51);
            debugAgent.setMpMapiDomain(DOMAIN_MP_MAPI_51);
            debugAgent.setExtraDomain(AppConstants.BETA_EXTRA_DOMAIN);

            NetworkConfig.setForceTunnel(3);

            prefs.edit().putString("debug_environment", "beta").putInt("forceTunnel", 3)
                    .putBoolean("tunnelConfig", true).apply();

            StatisticsManager.updateEnvironment();
            StatisticsManager.refreshConfig();
            getSpInfo();
        } else if (v == qrButton) {

            if (!PermissionUtils.hasCameraPermission()) {
                PermissionUtils.requestCameraPermission(new PermissionCheckHelper.Callback() {
                    @Override
                    public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                        // If the request is cancelled (empty grantResults) or denied, nothing
                        // happens and no message is shown.
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            jumpScan();
                        }
                    }
                });
            } else {
                jumpScan();
            }

        }
    }

    private void jumpScan() {
        Uri uri = Uri.parse(getResources().getString(R.string.app_scheme) + "://qrscan");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Builds multi-line key=value text. If anything throws, the error is logged and the lines
     * appended so far are returned, so a failure in getPackageInfo yields an empty string.
     */
    private String debugInfo() {
        StringBuilder sb = new StringBuilder();
        try {
            PackageInfo pi =
                    getPackageManager().getPackageInfo(getPackageName(), 0);
            sb.append("机型=>").append(Build.MANUFACTURER).append('\n');
            sb.append("versionName=").append(DeviceUtils.getVersionName(this)).append('\n');
            sb.append("versionCode=").append(DeviceUtils.getVersionCode(this)).append('\n');
            sb.append("source=").append(AppInfo.getSource()).append('\n');
            // A missing dpid gives the null default, which StringBuilder prints as "dpid=null".
            sb.append("dpid=").append(preferences().getString("dpid", null)).append('\n');
            sb.append("unionid=").append(AppConfig.getInstance().getUnionId()).append('\n');
            sb.append("debuggable=")
                    .append((pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                    .append('\n');
            sb.append("imei=").append(DeviceUtils.getImei(this)).append('\n');
            sb.append("android.SDK=").append(android.os.Build.VERSION.SDK_INT).append('\n');
            sb.append("android.VERSION=").append(android.os.Build.VERSION.RELEASE).append('\n');
            sb.append("android.ID=").append(android.os.Build.ID).append('\n');
            sb.append("android.BRAND=").append(android.os.Build.BRAND).append('\n');
            sb.append("android.MODEL=").append(android.os.Build.MODEL).append('\n');

            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            sb.append('\n');
            sb.append("widthPixels=").append(dm.widthPixels).append('\n');
            sb.append("heightPixels=").append(dm.heightPixels).append('\n');
            sb.append("density=").append(dm.density).append('\n');
            sb.append("densityDpi=").append(dm.densityDpi).append('\n');
            sb.append("scaledDensity=").append(dm.scaledDensity).append('\n');
            sb.append("xdpi=").append(dm.xdpi).append('\n');
            sb.append("ydpi=").append(dm.ydpi).append('\n');
            sb.append("DENSITY_LOW=").append(DisplayMetrics.DENSITY_LOW).append('\n');
            sb.append("DENSITY_MEDIUM=").append(DisplayMetrics.DENSITY_MEDIUM).append('\n');
            // These constants exist only from API 13 (DENSITY_TV) and API 9 (DENSITY_XHIGH), so
            // older devices skip those lines.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
                sb.append("DENSITY_TV=").append(DisplayMetrics.DENSITY_TV).append('\n');
            }
            sb.append("DENSITY_HIGH=").append(DisplayMetrics.DENSITY_HIGH).append('\n');
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                sb.append("DENSITY_XHIGH=").append(DisplayMetrics.DENSITY_XHIGH).append('\n');
            }
            sb.append("dm=").append(dm.toString()).append('\n');
            sb.append("\n\n");
        } catch (Exception ex) {
            LogUtil.error("Debug", ex.getLocalizedMessage());
        }

        return sb.toString();
    }


    /**
     * 清空账号信息并跳转登录页
     */
    public void clearUseLogagain() {
        EPassportSDK.getInstance().clearUser(KmmDebugActivity.this);
        UserLoginHelp.getInstance().clearUserInfo();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("kmm://login")));
        finish();
    }

    public void getSpInfo() {
        // new Handler() binds to the calling thread's looper, so this must run on a looper thread;
        // the text reflects push state one second after the call, not at call time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("" + PushHelper.isBetaEnv(KmmDebugActivity.this));
                StringBuilder sb = new StringBuilder();
                sb.append("isBetaEnv---").append("" + PushHelper.isBetaEnv(KmmDebugActivity.this)).append('\n');
                sb.append("push_Token=>").append(PushHelper.getPushToken(KmmDebugActivity.this)).append('\n').append('\n');
                // Touches spInfo from the posted runnable, which runs on that same looper thread.
                spInfo.setText(sb);
            }
        }, 1000);
    }

}
