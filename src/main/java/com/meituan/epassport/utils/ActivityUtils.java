package com.meituan.epassport.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.epassport.SdkEnvironment;
import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.modules.login.model.User;

import java.util.List;

/**
 * The signed-in user of the old login screens: its token and account are those of the account
 * component ({@link TokenStore}); kept here besides are the password status (1: weak, to be
 * changed) and the merchant number (tenant) last used on the login form.
 */
public final class ActivityUtils {

    private static final String PREFS = "epassport_login";
    private static final String KEY_STATUS = "password_status";
    private static final String KEY_TENANT = "tenant";

    private ActivityUtils() {
    }

    /**
     * Gives the SDK the application context when it was not installed yet.
     */
    public static void init(Activity activity) {
        if (SdkEnvironment.context == null) {
            SdkEnvironment.context = activity.getApplicationContext();
        }
    }

    public static void saveUser(Context context, User user) {
        TokenStore.saveToken(user);
        setStatus(context, user != null && user.isWeakPassword() ? 1 : 0);
    }

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public static User getUser(Context context) {
        String accessToken = TokenStore.getAccessToken();
        if (accessToken == null) {
            return null;
        }
        TokenBaseModel.AccessToken token = new TokenBaseModel.AccessToken();
        token.setAccessToken(accessToken);
        token.setRefreshToken(TokenStore.getRefreshToken());
        long left = TokenStore.getExpireAt() - System.currentTimeMillis();
        token.setExpireIn(left > 0 ? left / 1000 : 0);
        User user = new User();
        user.setAccessToken(token);
        user.setBizAcct(TokenStore.getAccount());
        user.setWeakPassword(prefs(context) != null && prefs(context).getInt(KEY_STATUS, 0) == 1);
        return user;
    }

    public static void setStatus(Context context, int status) {
        SharedPreferences prefs = prefs(context);
        if (prefs != null) {
            prefs.edit().putInt(KEY_STATUS, status).apply();
        }
    }

    /**
     * The merchant number last used, or "".
     */
    public static String getTenant(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs == null ? "" : prefs.getString(KEY_TENANT, "");
    }

    public static String getPartKey(Context context) {
        return getTenant(context);
    }

    /**
     * Remembers the merchant number; null forgets it.
     */
    public static void saveTenant(Context context, String tenant) {
        SharedPreferences prefs = prefs(context);
        if (prefs != null) {
            prefs.edit().putString(KEY_TENANT, tenant).apply();
        }
    }

    /**
     * Logins remembered on this device, newest first.
     */
    public static List<String> getUserNameHistory(Context context) {
        return com.meituan.epassport.base.datastore.HistoryAccountStore.getLogins();
    }

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : SdkEnvironment.context;
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
