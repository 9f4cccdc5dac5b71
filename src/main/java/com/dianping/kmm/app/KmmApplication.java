/*
 * Application subclass that, at process start, stores the first instance for getInstance2. It
 * loads the stored user and shop info, and starts the session and refreshes the cache only when a
 * user is already logged in. It then sets up, in order, the login SDK, TianShuXiInit, statistics
 * with Picasso, and the update manager. initDebugEnv reads one boolean from the debug-agent
 * preferences and uses it to switch three settings together: the login SDK beta flag, the network
 * host type and the debug agent's tunnel host.
 */
package com.dianping.kmm.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.dianping.app.AppConfig;
import com.dianping.app.AppInfo;
import com.dianping.base.util.device.DeviceUtils;
import com.dianping.kmm.R;
import com.dianping.kmm.base_module.app.BasicApplication;
import com.dianping.kmm.base_module.base.user.ShopInfoHelp;
import com.dianping.kmm.base_module.base.user.UserLoginHelp;
import com.dianping.kmm.base_module.debug.DebugAgent;
import com.dianping.kmm.base_module.util.AppConstants;
import com.dianping.kmm.manager.CacheManager;
import com.dianping.kmm.manager.SessionManager;
import com.dianping.kmm.tiansx.TianShuXiInit;
import com.dianping.monitor.MonitorService;
import com.dianping.nvnetwork.NetworkConfig;
import com.dianping.picasso.PicassoManager;
import com.dianping.picasso.cache.PicassoJSCacheManager;
import com.dianping.statistics.StatisticsInit;
import com.dianping.update.core.UpdateCallback;
import com.dianping.update.core.UpdateManager;
import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.theme.EPassportTheme;

public class KmmApplication extends BasicApplication {
    /**
     * Set only by onCreate and never cleared; getInstance2 throws until it has been set.
     */
    private static KmmApplication instance2;

    @Override
    public void onCreate() {
        super.onCreate();
        if (instance2 == null) {
            instance2 = this;
        }

        // The return values are not kept; these calls run before the login check below.
        UserLoginHelp.getsInstanse().getCurrentUseInfo();
        ShopInfoHelp.getInstance().getCurrentShopInfo();
        // The session start and cache update happen only if a user is logged in when the process
        // starts.
        if (UserLoginHelp.getsInstanse().isLogin()) {
            SessionManager.getInstance().start(this, null);
            CacheManager.getInstance().update(null, null);
        }

        initEPassport();
        TianShuXiInit.init();
        TianShuXiInit.initConfig();
        initPicasso();
        initAppUpdate();
    }

    @Override
    public void initDebugEnv() {
        super.initDebugEnv();
        // initPicasso reads the same file and key; when the key is absent the result is false,
        // which selects the non-tunnel settings below.
        SharedPreferences sharedPreferences = getSharedPreferences("com.dianping.mapidebugagent",
                Context.MODE_PRIVATE);
        boolean tunnelConfig = sharedPreferences.getBoolean("tunnelConfig", false);
        // The cast requires the service registered as "mapi_debug" to be a DebugAgent; any other
        // type throws ClassCastException.
        DebugAgent mapiDebugAgent = (DebugAgent) getService("mapi_debug");
        EPassportSDK.getInstance().setBetaEnv(tunnelConfig);
        // One flag drives all three settings: true gives the beta login environment, host type 3
        // and AppConstants.TUNNEL_HOST; false gives no beta, host type 2 and a null tunnel host.
        NetworkConfig.setHostType(tunnelConfig ? 3 : 2);
        mapiDebugAgent.setTunnelHost(tunnelConfig ? AppConstants.TUNNEL_HOST : null);
    }

    /**
     * Throws IllegalStateException if called before onCreate has stored the instance.
     */
    public static KmmApplication getInstance2() {
        if (instance2 == null) {
            throw new IllegalStateException("Application has not been created");
        }
        return instance2;
    }

    /**
     * Builds the login screen theme from app colours, drawables and style, then installs
     * EPassportSDK with the parameter object defined inline below.
     */
    private void initEPassport() {
        EPassportTheme theme = new EPassportTheme.Builder()
                .setLinkTextColor(R.color.main_color_blue)
                .setThemeTextColor(R.color.main_color_blue)
                .setLoginType(EPassportTheme.LoginType.ACCOUNT)
                .setLogoResId(R.drawable.loge)
                .d(R.drawable.icon_choose)
                .setWarningTextVisible(false)
                .setShowInterCode(false)
                .e(R.style.KmmAppTheme)
                .build();

        // Every parameter is a fixed value except the version name, which comes from AppInfo, and
        // the UUID, which comes from DeviceUtils.
        EPassportSDK.getInstance()
                .install(this, theme, new EPassportSDK.IRequiredParams() {
                    @Override
                    public String getAppKey() {
                        return "YOUR_APP_KEY";
                    }

                    @Override
                    public String getAppSecret() {
                        return "YOUR_APP_SECRET";
                    }

                    @Override
                    public String getAppVersion() {
                        return AppInfo.getVersionName();
                    }

                    @Override
                    public int getBgSource() {
                        return 3;
                    }

                    @Override
                    public String getUUID() {
                        return DeviceUtils.getUUID();
                    }

                    @Override
                    public String getFingerPrint() {
                        return "";
                    }

                    @Override
                    public int getPartType() {
                        return 0;
                    }

                    @Override
                    public boolean getLogDebug() {
                        return true;
                    }

                    @Override
                    public String getBizServicePhone() {
                        return "";
                    }
                });
    }

    /**
     * Statistics start first. The JS cache is then set up from the environment's cache config, and
     * finally the Picasso environment, whose last argument follows the app debug flag.
     */
    private void initPicasso() {
        StatisticsInit.init(this);
        // The flag is read here but its value is not used
        getSharedPreferences("com.dianping.mapidebugagent", Context.MODE_PRIVATE).getBoolean("tunnelConfig", false);
        PicassoJSCacheManager.init(this, getEnvironment().getPicassoCacheConfig());
        PicassoManager.setPicassoEnvironment(this, 111, true, AppConfig.getInstance().isDebug());
    }

    /**
     * The callback gets the app channel and the service registered as "monitor"; the cast fails if
     * that service is not a MonitorService.
     */
    private void initAppUpdate() {
        UpdateManager.init(this, new UpdateCallback(this, AppInfo.getChannel(),
                (MonitorService) getService("monitor")));
    }
}
