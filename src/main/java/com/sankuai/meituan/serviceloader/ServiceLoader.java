/*
 * Static registry that maps a service interface name to implementation ids and class names, and
 * creates instances of those classes on demand. The table is filled in code by loadServices on the
 * first call to ensureInitialized, which the lookup methods go through, and it is never reloaded
 * afterwards. init or initContext should run before lookups that create instances, since the
 * stored application context supplies the ClassLoader used for creation. init also installs the
 * listener that reportError forwards to. Lookups resolve through findServices and return either a
 * ServiceProvider holding the matching class names or a list of created instances.
 */
package com.sankuai.meituan.serviceloader;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class ServiceLoader {

    /**
     * Volatile so isInitialized, which takes no lock, sees the write made inside the synchronized
     * ensureInitialized.
     */
    private volatile static boolean initialized = false;

    /**
     * Interface name to (id to implementation class name); null until the first load, then an
     * empty map if the load never assigned it.
     */
    private volatile static Map<String, Map<String, String>> services;
    /**
     * Class name to object table filled by loadDefaultImpls; becomes an empty map if loading
     * failed before it was set.
     */
    volatile static Map<String, Object> defaultImpls;
    private static ExecutorService executor;

    /**
     * Holds the application context rather than the caller's context, so no short-lived component
     * stays referenced from this static field.
     */
    private static Context appContext;

    /**
     * Reports whether a load attempt has finished, not whether it succeeded.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Init ServiceLoader with context
     *
     * @param context context whose application context supplies the ClassLoader
     */
    public static void initContext(Context context) {
        // A null context, or one without an application context, leaves any earlier stored context
        // in place.
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        appContext = context.getApplicationContext();
    }

    public static Map<String, Map<String, String>> getServicesMap() {
        ensureInitialized();
        // Both levels are copied into new HashMaps, so changes the caller makes never reach the
        // registry; a null inner map comes back as an empty map.
        final Map<String, Map<String, String>> result = new HashMap<>();
        if (services == null || services.isEmpty()) {
            return result;
        }
        for (Map.Entry<String, Map<String, String>> entry : services.entrySet()) {
            Map<String, String> nestedMap = new HashMap<>();
            Map<String, String> v = entry.getValue();
            if (v != null) {
                nestedMap.putAll(v);
            }
            result.put(entry.getKey(), nestedMap);
        }
        return result;
    }

    /**
     * Synchronized so that concurrent first callers load the table once while the others wait
     * until initialized is set.
     */
    private synchronized static void ensureInitialized() {
        if (initialized)
            return;
        try {
            loadServices();
            loadDefaultImpls();
        } catch (final Throwable e) {
            reportError(new RuntimeException("ServiceLoader fail to load meta info.", e));
        }
        // Null tables are replaced so that later lookups can call get without null checks.
        if (services == null)
            services = Collections.emptyMap();
        if (defaultImpls == null) {
            defaultImpls = Collections.emptyMap();
        }
        // Set even after a failure, so a failed load is never retried.
        initialized = true;
    }

    /**
     * Init ServiceLoader
     * You can init context and listener at the very beginning
     *
     * @param context  the context to get ClassLoader.
     * @param listener callback to report error
     */
    public static void init(Context context, ServiceErrorListener listener) {
        // The listener is stored before loading so errors from the first load reach it; a null
        // listener keeps the previous one.
        if (listener != null) {
            errorListener = listener;
        }

        ServiceLoader.initContext(context);
        // If loading already ran, this call only updates the listener and the context.
        ensureInitialized();
    }

    private static ClassLoader getClassLoader() {
        // Without a stored context, the loader that loaded this class is used.
        return appContext == null ? ServiceLoader.class.getClassLoader() : appContext.getClassLoader();
    }

    /**
     * An empty id returns the interface's whole inner map as is; an id returns a one-entry map, or
     * an empty map when the id is unknown or maps to an empty class name. Example: with ids a and
     * b registered, id b gives {b=its class}, and id c gives {}.
     */
    private static Map<String, String> findServices(final String interfaceName, final String id) {
        ensureInitialized();
        final Map<String, String> services = ServiceLoader.services.get(interfaceName);
        if (services == null || services.isEmpty()) {
            return Collections.emptyMap();
        }
        if (TextUtils.isEmpty(id)) {
            return services;
        }
        final String className = services.get(id);
        if (TextUtils.isEmpty(className)) {
            return Collections.emptyMap();
        }
        return Collections.singletonMap(id, className);
    }

    /**
     * Get a desired service with a key.
     *
     * @param service the service which looking for
     * @param key     service id
     * @param <T>     service interface type
     * @return a lazy service factory. When call getService(key), the instance will be created and return!
     */
    public static <T> ServiceProvider<T> getProvider(Class<T> service, String key) {
        // Returns null, not an empty provider, for a null interface or when nothing matches.
        if (service == null) {
            return null;
        }
        final Map<String, String> s = findServices(service.getName(), key);
        if (s.isEmpty()) {
            return null;
        }
        // The provider keeps the ClassLoader chosen at this moment, so a context set later does
        // not change it.
        return new ServiceProvider<T>(s, key, getClassLoader());
    }

    /**
     * Get all of services in a service interface
     *
     * @param service the service interface type
     * @param <T>     the service interface type
     * @return list with service instances
     */
    public static <T> List<T> getAll(Class<T> service, String key) {
        // The cast passes args as a null array rather than as an array holding one null element.
        return loadInstances(service, key, (Object[]) null);
    }

    /**
     * load all instances of an interface
     *
     * @deprecated use getAll(Class,String)
     */
    @Deprecated
    public static <T> List<T> loadInstances(Class<T> service, String key, Object... args) {
        if (service == null) {
            return Collections.emptyList();
        }
        // key filters by id as in findServices; an empty key loads every implementation registered
        // for the interface.
        final Map<String, String> s = findServices(service.getName(), key);
        if (s.isEmpty()) {
            return Collections.emptyList();
        }
        final List<T> list = new ArrayList<>(s.size());
        final ClassLoader classLoader = getClassLoader();
        // Result order follows HashMap iteration over the registry, not the order of registration.
        for (Map.Entry<String, String> entry : s.entrySet()) {
            final String className = entry.getValue();
            if (TextUtils.isEmpty(className)) {
                continue;
            }
            // The cast is unchecked, so an implementation class of the wrong type is not caught at
            // this line.
            final T instance = (T) InstanceCreator.create(classLoader, className, args);
            // A failed creation is reported and skipped, so the list can be shorter than the
            // number of matches, or empty.
            if (instance == null) {
                reportError(new Exception("serviceloader fail to create instance for key=" + entry.getKey() + " className=" + className));
                continue;
            }
            list.add(instance);
        }

        return list;
    }

    /**
     * Set only through init; while it is null, reported errors are dropped.
     */
    private static ServiceErrorListener errorListener;

    static void reportError(final Throwable e) {
        if (errorListener != null) {
            errorListener.onError(e);
        }
    }

    public interface ServiceErrorListener {

        void onError(Throwable e);
    }

    /**
     * Builds the table from literal entries for seven interfaces and replaces services with a new
     * map each time it runs; ensureInitialized calls it at most once.
     */
    private static void loadServices() {
        services = new HashMap<>(10);
        Map<String, String> map;

        map = new HashMap<>(15);
        map.put("getAccessibilityStatus", "com.dianping.titans.js.jshandler.GetAccessibilityStatusJsHandler");
        map.put("getOfflineBundle", "com.dianping.titans.offline.bridge.GetOfflineBundleJsHandler");
        map.put("privacy.getHistories", "com.meituan.android.privacy.histories.PrivacyHistoriesJsHandler");
        map.put("unregisterServiceWorker", "com.dianping.titans.offline.bridge.UnregisterServiceWorkerJsHandler");
        map.put("uuid.getoaid", "com.meituan.android.common.unionid.oneid.OaidJsHandler");
        map.put("yoda.getSensorData", "com.meituan.android.yoda.bridge.knb.GetSensorDataJsHandler");
        map.put("yoda.resizeDialogVerifySize", "com.meituan.android.yoda.bridge.knb.PopWindowResizeJsHandler");
        map.put("yoda.startPickSensorData", "com.meituan.android.yoda.bridge.knb.StartPickSensorDataJsHandler");
        map.put("yoda.stopPickSensorData", "com.meituan.android.yoda.bridge.knb.StopPickSensorDataJsHandler");
        map.put("yoda.useMobileNetRequest", "com.meituan.android.yoda.bridge.knb.UseMobileNetRequestJsHandler");
        map.put("yoda.yodaInfo", "com.meituan.android.yoda.bridge.knb.YodaInfoJsHandler");
        services.put("com.dianping.titans.js.jshandler.BaseJsHandler", map);

        map = new HashMap<>(10);
        map.put("canIUse", "com.meituan.msi.api.caniuse.CanIUseApi");
        map.put("customSampling", "com.meituan.msi.api.report.CustomSamplingApi");
        map.put("download_new", "com.sankuai.meituan.kernel.net.msi.DownloadApi");
        map.put("network", "com.meituan.msi.api.network.NetworkTypeApi");
        map.put("request_new", "com.sankuai.meituan.kernel.net.msi.RequestApi");
        map.put("upload_new", "com.sankuai.meituan.kernel.net.msi.UploadApi");
        map.put("webSocket_new", "com.sankuai.meituan.kernel.net.msi.WebSocketApi");
        services.put("com.meituan.msi.api.IMsiApi", map);

        map = new HashMap<>(2);
        map.put("titansx", "com.dianping.titans.offline.predownload.OfflinePreDownload");
        services.put("com.sankuai.meituan.ipredownload.IPreDownload", map);

        map = new HashMap<>(2);
        map.put("ddd", "com.meituan.met.mercury.load.preload.DDLoaderPreload");
        services.put("com.sankuai.meituan.ipredownload.IPreDownloadDDD", map);

        map = new HashMap<>(2);
        map.put("kernel", "com.sankuai.meituan.kernel.net.impl.INetFactoryImpl");
        services.put("com.sankuai.meituan.kernel.net.INetFactory", map);

        map = new HashMap<>(2);
        map.put("skyeye", "com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorImpl");
        services.put("com.sankuai.meituan.skyeye.library.core.ISkyeyeMonitor", map);

        map = new HashMap<>(2);
        map.put("knb-web-bridge-delegate", "com.dianping.titans.js.jshandler.DelegateHandlerFactory");
        services.put("com.sankuai.titans.protocol.jsbridge.IKnbWebBridgeDelegate", map);
    }

    /**
     * Registers one class name with Void.class as its value, replacing any previous table.
     */
    private static void loadDefaultImpls() {
        defaultImpls = new HashMap<>(2);
        defaultImpls.put("com.sankuai.meituan.kernel.net.impl.INetFactoryImpl", Void.class);
    }

}
