// Stand-in for the web container SDK (not available): process-wide setup of the web container. It
// keeps the white lists, settings, bridge performer and environment given to init; the containers
// and JS bridge read them from here.
package com.sankuai.meituan.android.knb;

import android.content.Context;
import android.webkit.CookieManager;

import com.dianping.titansadapter.AbstractJSBPerformer;

import java.util.Map;
import java.util.Set;

public final class KNBWebManager {

    private static Context context;
    private static IWhiteSet whiteSet;
    private static ISetting setting;
    private static AbstractJSBPerformer performer;
    private static IEnvironment environment;
    private static KNBInitCallback initCallback;
    private static boolean showDebugUrl;

    private KNBWebManager() {
    }

    public static synchronized void init(Context ctx, IWhiteSet white, ISetting set, AbstractJSBPerformer jsbPerformer,
                                         String key, int id, IEnvironment env) {
        context = ctx != null && ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        whiteSet = white;
        setting = set;
        performer = jsbPerformer;
        environment = env;
        CookieManager.getInstance().setAcceptCookie(true);
    }

    public static Context getContext() {
        return context;
    }

    public static IWhiteSet getWhiteSet() {
        return whiteSet;
    }

    public static ISetting getSetting() {
        return setting;
    }

    public static AbstractJSBPerformer getJSBPerformer() {
        return performer;
    }

    public static IEnvironment getEnvironment() {
        return environment;
    }

    public static KNBInitCallback getInitCallback() {
        return initCallback;
    }

    public static void setInitCallback(KNBInitCallback callback) {
        initCallback = callback;
    }

    /**
     * When on, every URL a container loads is logged.
     */
    public static void showDebugUrl(boolean show) {
        showDebugUrl = show;
    }

    public static boolean isShowDebugUrl() {
        return showDebugUrl;
    }

    public interface ISetting {
        boolean isDebug();

        /**
         * Milliseconds a page may take to finish loading before the container stops it.
         */
        int getWebTimeout();
    }

    public interface IWhiteSet {
        /**
         * Schemes loaded inside the container (http, https).
         */
        Set<String> getSchemeWhiteSet();

        @Deprecated
        Set<String> getHostWhiteSet();

        /**
         * Schemes handed to other apps or screens through an ACTION_VIEW intent.
         */
        Set<String> getPrefixWhiteSet();
    }

    public interface IEnvironment {
        String getUserId();

        String getMac();

        String getLat();

        String getLng();

        String getCityName();

        String getCityId();

        String getLocateCityId();

        String getLocateCityName();

        String getKNBAppId();

        String getChannel();

        String getIMEI();

        String getDeviceId();

        String getUserToken();

        String getUUID();

        String getDeviceLevel();

        String getFingerprint();

        Map<String, String> getAppInfoExtras();

        String getWebviewUri();

        boolean geolocationEnable();
    }
}
