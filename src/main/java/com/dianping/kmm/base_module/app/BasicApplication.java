/*
 * Application class that records itself as a static singleton and starts the app's services.
 * onCreate sets the statistics category, then runs the base initialisation and push setup in every
 * process. Only in the main process does it also start a background thread for code logging and
 * AppInitializer, while channel, crash reporting and monitoring are set up on the calling thread.
 * The base class calls the other overrides to obtain debug domains, network settings, and the
 * config and log factories.
 */
package com.dianping.kmm.base_module.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import com.dianping.app.AppConfig;
import com.dianping.app.AppInfo;
import com.dianping.app.ConfigFactory;
import com.dianping.app.LogFactory;
import com.dianping.app.UnionIdHelper;
import com.dianping.base.app.NovaApplication;
import com.dianping.codelog.CodeLog;
import com.dianping.codelog.CodeLogInfoProvider;
import com.dianping.crashreport.CrashReporter;
import com.dianping.dataservice.mapi.MApiDebugAgent;
import com.dianping.kmm.base_module.config.AppConstants;
import com.dianping.kmm.base_module.config.AppInitializer;
import com.dianping.kmm.base_module.mapi.AppConfigFactory;
import com.dianping.kmm.base_module.mapi.AppLogFactory;
import com.dianping.kmm.base_module.mapi.DebugAgent;
import com.dianping.kmm.base_module.push.PushManager;
import com.dianping.monitor.config.MonitorSwitch;
import com.dianping.nvnetwork.NetworkConfig;
import com.dianping.util.DeviceUtils;
import com.meituan.android.common.statistics.StatisticsManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 项目的Base Application
 */
public class BasicApplication extends NovaApplication {
    /**
     * Set in the constructor, so getInstance returns null until the Application object has been
     * created.
     */
    private static BasicApplication instance;

    public BasicApplication() {
        instance = this;
    }

    public static BasicApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate() so the category is already in place when the base class
        // initialisation runs.
        StatisticsManager.setCategory("cbg");
        super.onCreate();
        // Runs in every process, unlike the rest of onCreate, which is skipped when isMainProcess
        // returns false.
        PushManager.init();
        if (isMainProcess()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A newly started thread has no Looper; preparing one lets code called from
                    // here create Handlers on this thread without throwing.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    CodeLog.init(getApplicationContext(), new CodeLogInfoProvider() {
                        @Override
                        public String getAppId() {
                            return "111";
                        }

                        @Override
                        public String getUserIdentifier() {
                            Log.e("DEV", "NovaCodeLog" + AppConfig.getInstance().getUserIdentifier());
                            return AppConfig.getInstance().getUserIdentifier();
                        }

                        @Override
                        public JSONObject getExtraInfo() {
                            // If filling the object throws, the error is printed and whatever
                            // fields were added so far are still returned.
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("appVersion", AppInfo.getAppVersion());
                                jo.put("dpid", DeviceUtils.getDpid());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return jo;
                        }
                    });
                    // Runs only after CodeLog.init returns on the same thread; the channel, crash
                    // reporter and monitor setup below run on the calling thread at the same time,
                    // so nothing orders them against this work.
                    AppInitializer.init();
                }
            }).start();
            HashMap<String, String> channelConfig = new HashMap<>();
            channelConfig.put("user-agent", AppConstants.getUserAgent());
            // Uses the same app id string as the CodeLog provider and passes the user agent as
            // channel config.
            initChannel("111", channelConfig);

            CrashReporter.init();
            if (AppInfo.isMonitorEnabled()) {
                try {
                    // A SecurityException is caught and printed so that a refused monitor switch
                    // does not stop onCreate.
                    MonitorSwitch.setEnabled(true);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setupDebugDomains(MApiDebugAgent mapiConfig, SharedPreferences sharedPreferences) {
        // Each domain comes from the given preferences and is null when the key is missing. The
        // agent must be a DebugAgent or the casts throw ClassCastException, and sharedPreferences
        // must be non-null whenever mapiConfig is.
        if (mapiConfig != null) {
            ((DebugAgent) mapiConfig).setOneDebugDomain(sharedPreferences.getString("setOneDebugDomain", null));
            ((DebugAgent) mapiConfig).setTwoDebugDomain(sharedPreferences.getString("setTwoDebugDomain", null));
            ((DebugAgent) mapiConfig).setThreeDebugDomain(sharedPreferences.getString("setThreeDebugDomain", null));
            ((DebugAgent) mapiConfig).setFourDebugDomain(sharedPreferences.getString("setFourDebugDomain", null));
            ((DebugAgent) mapiConfig).setFiveDebugDomain(sharedPreferences.getString("setFiveDebugDomain", null));
            ((DebugAgent) mapiConfig).setSixDebugDomain(sharedPreferences.getString("setSixDebugDomain", null));
        }
    }

    @Override
    public void initNetwork() {
        // The network layer calls the union id provider when it needs the id, passing false to
        // getUnionId.
        NetworkConfig.init(this, 111, 111, AppInfo.getAppIdentifier(),
                new NetworkConfig.UnionIdProvider() {
                    @Override
                    public String unionid() {
                        return UnionIdHelper.getInstance().getUnionId(false);
                    }
                });
        // All three settings come from the same private preferences file. The tunnel flag defaults
        // to false and is both stored and applied; forceTunnel defaults to 2.
        NetworkConfig.setTunnelConfig(getSharedPreferences("com.dianping.mapidebugagent", MODE_PRIVATE).getBoolean("tunnelConfig", false));
        NetworkConfig.applyTunnelConfig(getSharedPreferences("com.dianping.mapidebugagent", MODE_PRIVATE).getBoolean("tunnelConfig", false));
        NetworkConfig.setForceTunnel(getSharedPreferences("com.dianping.mapidebugagent", MODE_PRIVATE).getInt("forceTunnel", 2));
    }

    @Override
    public ConfigFactory createConfigFactory() {
        return new AppConfigFactory();
    }

    @Override
    public LogFactory createLogFactory() {
        return new AppLogFactory();
    }

    /**
     * 当前是否运行在主进程
     */
    protected boolean isMainProcess() {

        // A missing service or process list counts as not the main process, so only the
        // per-process setup in onCreate runs.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = getPackageName();
        int myPid = android.os.Process.myPid();
        // Finds this process by pid and accepts it only if its name equals the package name, as
        // the default process of an app is named; a process declared with its own name fails the
        // check.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == myPid && packageName.equals(info.processName))
                return true;
        }
        return false;
    }
}
