package com.meituan.epassport.base;

import android.content.Context;

import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.base.network.EnvironmentConfig;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.theme.LoginTheme;

/**
 * Entry point of the account component: the host installs it once with its theme and settings,
 * picks the environment, and reads the signed-in token and account from it.
 */
public final class EPassportSdkManager {

    private static volatile Context context;
    private static volatile HostConfig config;
    private static volatile LoginTheme theme;
    private static volatile boolean debug;
    private static volatile boolean sharkEnabled;

    private EPassportSdkManager() {
    }

    /**
     * Early hook called from Application.onCreate: gives the account component the application
     * context before install, so stored tokens can be read from the first screen on.
     */
    public static void attach(Context appContext) {
        if (appContext != null) {
            context = appContext.getApplicationContext();
        }
    }

    public static void install(Context appContext, LoginTheme loginTheme, HostConfig hostConfig) {
        attach(appContext);
        theme = loginTheme;
        config = hostConfig;
    }

    /**
     * Environment of the account backend (4 online, 1 test), kept in EnvironmentConfig.
     */
    public static void setEnv(int env) {
        EnvironmentConfig.INSTANCE.setEnvType(env);
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * True after setDebug(true) or when the host settings ask for debug logging.
     */
    public static boolean isDebug() {
        HostConfig current = config;
        return debug || (current != null && current.isDebug());
    }

    /**
     * Records that the host wants requests over its long-connection tunnel. This build has no
     * tunnel, so requests keep going over HTTP.
     */
    public static void enableShark() {
        sharkEnabled = true;
    }

    public static boolean isSharkEnabled() {
        return sharkEnabled;
    }

    public static Context getContext() {
        return context;
    }

    public static HostConfig getConfig() {
        return config;
    }

    public static LoginTheme getTheme() {
        return theme;
    }

    /**
     * Access token of the signed-in account, or null when nobody is signed in.
     */
    public static String getToken() {
        return TokenStore.getAccessToken();
    }

    /**
     * The signed-in account, or null when nobody is signed in.
     */
    public static TokenBaseModel.BizAcct getAccount() {
        return TokenStore.getAccount();
    }
}
