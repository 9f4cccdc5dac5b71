/*
 * Creates and caches named network services the first time each is requested, in a fixed
 * dependency order. getService maps a string name to the HTTP service, the MApi service and its
 * cache and monitor views, a debug agent, or one of two configuration services. Each service is
 * built by an injected factory or directly, and kept in a field for later calls. The configuration
 * services need the MApi service to exist first, and creating the MApi service also creates the
 * tunnel configuration service; all lookups run under the instance lock.
 */
package com.dianping.kmm.base.lib;

import android.content.Context;

import com.dianping.dataservice.mapi.MApiServiceConfig;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.kmm.base.lib.mapi.HttpService;
import com.dianping.kmm.base.lib.mapi.HttpServiceProvider;
import com.dianping.kmm.base.lib.mapi.MApiConfigService;
import com.dianping.kmm.base.lib.mapi.TunnelConfigService;
import com.dianping.kmm.base.network.BasicMApiDebug;
import com.dianping.util.Logger;

/**
 * 业务接口管理类
 */

public class ServiceManager {

    private HttpService httpService;

    private DefaultMApiService mapiService;

    private MApiConfigService mapiConfigService;

    private BasicMApiDebug mapiDebugAgent;

    private final Context context;

    /**
     * Empty implementation of the config service interface, handed to the MApi provider factory
     * during MApi setup.
     */
    private ConfigListener configListener = new ConfigListener();

    private MApiFactory mapiServiceProvider;

    private TunnelConfigService tunnelConfigService;

    private HttpServiceProvider httpServiceProvider;

    /**
     * 构造函数
     *
     * @param context           应用Context
     * @param mapiProvider      MApi业务接口生成器
     */
    public ServiceManager(Context context, MApiFactory mapiProvider, HttpServiceProvider httpServiceProvider) {
        // Only stores dependencies; nothing is created until getService asks for it.
        this.context = context;
        this.mapiServiceProvider = mapiProvider;
        this.httpServiceProvider = httpServiceProvider;
    }

    private class ConfigListener implements com.dianping.configservice.ConfigService {

    }

    /**
     * Unknown names log a warning and return null. Nested getService calls made inside this method
     * re-enter the same lock, which Java allows for synchronized methods.
     */
    public synchronized Object getService(String name) {
        if ("http".equals(name)) {
            if (httpService == null) {
                httpService = httpServiceProvider.getHttpService(context);
            }
            return httpService;
        }
        // "mapi" and "mapi_original" return the same instance.
        if ("mapi".equals(name) || "mapi_original".equals(name)) {

            if (mapiService == null) {
                // Configuration is installed before getMApiService is called. mapiService is
                // assigned before the tunnel step, so the nested "mapi" lookup inside
                // "tunnel_config" returns it at once instead of recursing.
                MApiServiceConfig.config(
                        mapiServiceProvider.getMApiServiceProvider(context, this.configListener));
                mapiService = mapiServiceProvider.getMApiService(this.context);

                if (tunnelConfigService == null) {
                    getService("tunnel_config");
                }
            }
            return mapiService;
        }
        if ("mapi_cache".equals(name)) {
            if (mapiService == null) {
                getService("mapi");
            }
            // Forces the MApi service into existence first, then returns its cache view.
            return mapiService.cache();
        }
        if ("mapi_debug".equals(name)) {
            if (mapiDebugAgent == null) {
                // The debug agent does not depend on the MApi service and can be created on its
                // own.
                mapiDebugAgent = mapiServiceProvider.getMApiDebugAgent();
            }
            return mapiDebugAgent;
        }
        if ("config".equals(name)) {
            if (mapiConfigService == null) {
                //保证mapi先被初始化
                getService("mapi");
                // Receives the MApi service that the line above has just made sure exists.
                mapiConfigService = new MApiConfigService(this.context, mapiService);
            }
            return mapiConfigService;
        }
        if ("tunnel_config".equals(name)){
            if (tunnelConfigService == null){
                //保证mapi先被初始化
                getService("mapi");
                tunnelConfigService = new TunnelConfigService(this.context, mapiService);
            }
            return tunnelConfigService;
        }

        if ("monitor".equals(name)) {
            // force initialize
            if (mapiService == null) {
                getService("mapi_original");
            }
            // Like "mapi_cache", this forces creation first and then returns a view of the shared
            // MApi service.
            return mapiService.getMonitor();
        }
        Logger.warn("unknown service \"" + name + "\"");
        return null;

    }
}
