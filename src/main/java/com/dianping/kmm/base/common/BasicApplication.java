/*
 * Application subclass that sets up logging, leak detection, the unified ID, network settings and
 * crash logging, and acts as the process-wide service lookup. The constructor stores the instance
 * in a static field so getInstance can reach it from anywhere. Services are created lazily:
 * getService builds a ServiceManager from createMApiServiceFactory and getMApiServiceCreator on
 * first use, and getMApiService and getHttpService cache what it returns. initNetwork reads the
 * logger level that initSdks sets first, so that order must hold. The foreground and background
 * methods toggle NVGlobal's background mode and are driven from KmmBaseActivity's onRestart and
 * onStop.
 */
package com.dianping.kmm.base.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import androidx.multidex.MultiDexApplication;

import com.dianping.dataservice.mapi.MApiService;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.kmm.base.lib.DeviceInfo;
import com.dianping.kmm.base.lib.DpIdManager;
import com.dianping.kmm.base.lib.MApiFactory;
import com.dianping.kmm.base.lib.ServiceManager;
import com.dianping.kmm.base.lib.mapi.HttpService;
import com.dianping.kmm.base.lib.mapi.HttpServiceProvider;
import com.dianping.kmm.base.lib.utils.FingerprintHelper;
import com.dianping.kmm.base.network.BasicMApiDebug;
import com.dianping.kmm.base.network.BasicMApiServiceFactory;
import com.dianping.kmm.base.network.KmmMApiService;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.util.Logger;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.common.unionid.oneid.util.AppUtil;
import com.squareup.leakcanary.LeakCanary;

import java.util.List;

import org.json.JSONObject;

public class BasicApplication extends MultiDexApplication {
    // hook mapiService
    private KmmMApiService mApiService;
    private boolean mapiInitialized = false;
    private ServiceManager serviceRegistry;
    private com.dianping.dataservice.http.HttpService httpService;

    /**
     * Holds the most recently constructed application object; null until the constructor runs.
     */
    private static BasicApplication instance;

    public BasicApplication() {
        instance = this;
    }

    public static BasicApplication getInstance() {
        return instance;
    }

    /**
     * Order matters here: Logger.level is set first because initNetwork derives NVGlobal's debug
     * flag from it, and debug server settings are applied before the network is initialised.
     */
    protected void initSdks() {
        //日志
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            //FLAG_DEBUGGABLE表明应用是调试版本,这时打开debug转换
            Logger.level = 2;
        } else {
            // initNetwork treats any level below Integer.MAX_VALUE as debug mode, so this value
            // turns network debugging off.
            Logger.level = Integer.MAX_VALUE;
        }
        //内存泄漏检测
        LeakCanary.install(this);
        //初始化统一身份
        OneIdHandler.getInstance(this).registerActivityLifecycleCallback(this, false);
        //app测试域名
        if (DeviceInfo.isDebug()) {
            // This also builds the service registry, because it fetches "mapi_debug" through
            // getService.
            applyMapiDebugSettings();
        }

        initNetwork();

        //非UI线程奔溃日志
        com.dianping.codelog.CodeLog.init(getApplicationContext(), new com.dianping.codelog.CodeLogInfoProvider() {

            @Override
            public String getAppId() {
                return "<codelog-app-id>";
            }

            @Override
            public String getUserIdentifier() {
                return NVGlobal.unionid();
            }

            @Override
            public JSONObject getExtraInfo() {
                // If reading the version or device ID throws, the partly filled object is still
                // returned.
                JSONObject customParam = new JSONObject();
                try {
                    customParam.put("appVersion", DeviceInfo.getVersionName());
                    customParam.put("dpid", FingerprintHelper.getDpid2());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return customParam;
            }

        });
    }

    private void initNetwork() {

        // getChannelId is passed as a method reference, so the device ID is resolved whenever
        // NVGlobal invokes it, not at this line.
        NVGlobal.init(this, 111, 111, DeviceInfo.getChannel(), BasicApplication::getChannelId);
        // True exactly when initSdks set level 2, that is for debuggable builds.
        NVGlobal.setDebug(Logger.level < Integer.MAX_VALUE, false);
        SharedPreferences sharedPreferences = getSharedPreferences("com.dianping.mapidebugagent", Context.MODE_PRIVATE);
        // This reads the same preference file as applyMapiDebugSettings; tunnelConfig is false
        // when it was never written.
        boolean serverConfigAck = sharedPreferences.getBoolean("tunnelConfig", false);
        Logger.debug("push", "shark push betaConfig:" + serverConfigAck);
        NVGlobal.setBetaConfig(serverConfigAck);

        // forceTunnel falls back to 2 when the key is absent.
        int tunnelForce = sharedPreferences.getInt("forceTunnel", 2);
        Logger.debug("push", "shark push forceTunnel:" + tunnelForce);
        NVGlobal.setForceTunnel(tunnelForce);
        NVGlobal.setMultiProcessSupport(true);
    }

    /**
     * Channel callback for NVGlobal; it returns the device ID resolved by DpIdManager.
     */
    private static String getChannelId() {
        DpIdManager dpIdManager = DpIdManager.getInstance();
        String dpId = dpIdManager.resolveDpid(false);
        return dpId;
    }

    /**
     * Subclasses may override this; getService throws IllegalStateException if it returns null.
     */
    public MApiFactory createMApiServiceFactory() {
        return new BasicMApiServiceFactory();
    }

    /**
     * Returns true only when the current PID appears in the running-process list under the
     * package's own name. It returns false if the ActivityManager or process list is unavailable,
     * or if this process runs under another name.
     */
    protected boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        }
        String mainProcessName = getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public MApiService getMApiService() {

        // This wraps the registry's "mapi" service once and reuses the wrapper on later calls; the
        // first call may also create the registry.
        if (mApiService == null) {
            mApiService = new KmmMApiService((MApiService) getService("mapi"));

        }
        return mApiService;
    }

    private void applyMapiDebugSettings() {
        com.dianping.dataservice.mapi.utils.g.a().a(5);

        // The cast assumes the registry returns a BasicMApiDebug for this key.
        BasicMApiDebug mapiDebugService = (BasicMApiDebug) getService("mapi_debug");
        SharedPreferences preferences = getSharedPreferences("com.dianping.mapidebugagent", Context.MODE_PRIVATE);

        // Keys that were never saved give null domains and proxy port 0.
        mapiDebugService.setProxy(preferences.getString("proxy", null), preferences.getInt("proxyPort", 0));
        mapiDebugService.setSwitchDomain(preferences.getString("setSwitchDomain", null));
        mapiDebugService.setMapiDomain(preferences.getString("setMapiDomain", null));
        mapiDebugService.setLocateDebugDomain(preferences.getString("setLocateDebugDomain", null));
        mapiDebugService.setConfigDebugDomain(preferences.getString("setConfigDebugDomain", null));

        mapiDebugService.setKmmQADomain(preferences.getString("setKmmQADomain", null));
        mapiDebugService.setKmmBetaDomain(preferences.getString("setKmmBetaDomain", null));
        mapiDebugService.setKmmChannel2Domain(preferences.getString("setKmmChannel2Domain", null));
        mapiDebugService.setKmmSwimLane(preferences.getString("setSwimLane", null));

        // The push URL comes from a separate preference file opened in multi-process mode.
        SharedPreferences dpPushPreferences = getSharedPreferences("dppushservice", Context.MODE_MULTI_PROCESS);
        mapiDebugService.setPushDebugDomain(dpPushPreferences.getString("dpPushUrl", null));
    }

    public Object getService(String serviceKey) {
        // The ServiceManager is built once, on the first lookup of any key; later calls only
        // delegate the key to it.
        if (serviceRegistry == null) {
            MApiFactory imApiServiceFactory = createMApiServiceFactory();
            HttpServiceProvider mapiServiceProvider = getMApiServiceCreator();
            if (imApiServiceFactory == null) {
                throw new IllegalStateException(
                        "You have to override getImApiServiceFactory() and getIAccountServiceFactory() in your " +
                                "xxApplication");
            }

            serviceRegistry = new ServiceManager(
                    this,
                    imApiServiceFactory,
                    mapiServiceProvider);
        }
        Object obj = serviceRegistry.getService(serviceKey);
        if (obj instanceof DefaultMApiService && !mapiInitialized) {
            mapiInitialized = true;
        }

        return obj;
    }

    /**
     * Constructor reference: each time the provider is invoked it yields a new HttpService.
     * Subclasses can override this to supply another implementation.
     */
    public HttpServiceProvider getMApiServiceCreator() {
        return HttpService::new;
    }

    public com.dianping.dataservice.http.HttpService getHttpService() {
        // The result is cached once non-null, so the registry is asked for "http" only until it
        // returns something.
        if (httpService == null) {
            httpService = (com.dianping.dataservice.http.HttpService) getService("http");
        }
        return httpService;
    }

    public void enterForeground() {
        NVGlobal.setBackgroundMode(false);
    }

    public void enterBackground() {
        NVGlobal.setBackgroundMode(true);
    }

    /**
     * These check AppUtil.isForeground, so one activity stopping while another is visible does not
     * put the network into background mode.
     */
    public void resumeIfForeground() {
        if (AppUtil.isForeground())
            enterForeground();
    }

    public void pauseIfBackground() {
        if (!AppUtil.isForeground())
            enterBackground();
    }

}
