package com.meituan.epassport.base.datastore;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.network.GsonHolder;
import com.meituan.epassport.base.network.model.TokenBaseModel;

/**
 * The signed-in token pair and account, kept in SharedPreferences, plus the remembered
 * passwords (see {@link HistoryAccountStore}). Before the component has a context nothing is stored and every
 * getter returns null.
 */
public final class TokenStore {

    private static final String PREFS = "epassport_token";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRE_AT = "expire_at";
    private static final String KEY_ACCOUNT = "account";

    private TokenStore() {
    }

    /**
     * Stores the token pair of a sign-in or refresh. The account is replaced only when the model
     * carries one, so a refresh keeps the signed-in account.
     */
    public static void saveToken(TokenBaseModel model) {
        SharedPreferences prefs = prefs();
        if (prefs == null || model == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        TokenBaseModel.AccessToken token = model.getAccessToken();
        if (token != null) {
            editor.putString(KEY_ACCESS_TOKEN, token.getAccessToken());
            editor.putString(KEY_REFRESH_TOKEN, token.getRefreshToken());
            editor.putLong(KEY_EXPIRE_AT, token.getExpireIn() > 0
                    ? System.currentTimeMillis() + token.getExpireIn() * 1000L : 0L);
        }
        if (model.getBizAcct() != null) {
            editor.putString(KEY_ACCOUNT, GsonHolder.INSTANCE.getGson().toJson(model.getBizAcct()));
        }
        editor.apply();
    }

    public static String getAccessToken() {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(KEY_ACCESS_TOKEN, null);
    }

    public static String getRefreshToken() {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(KEY_REFRESH_TOKEN, null);
    }

    /**
     * When the access token runs out, in epoch milliseconds; 0 when unknown.
     */
    public static long getExpireAt() {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0L : prefs.getLong(KEY_EXPIRE_AT, 0L);
    }

    public static TokenBaseModel.BizAcct getAccount() {
        SharedPreferences prefs = prefs();
        String json = prefs == null ? null : prefs.getString(KEY_ACCOUNT, null);
        return json == null ? null : GsonHolder.INSTANCE.getGson().fromJson(json, TokenBaseModel.BizAcct.class);
    }

    public static void clearToken() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(KEY_ACCESS_TOKEN).remove(KEY_REFRESH_TOKEN).remove(KEY_EXPIRE_AT).apply();
        }
    }

    public static void clearAccountInfo() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(KEY_ACCOUNT).apply();
        }
    }

    /**
     * Remembers the password of this login for the next sign-in.
     */
    public static void savePassword(String login, String password) {
        HistoryAccountStore.save(login, password);
    }

    /**
     * Forgets this login and its password.
     */
    public static void removeLogin(String login) {
        HistoryAccountStore.remove(login);
    }

    private static SharedPreferences prefs() {
        Context context = EPassportSdkManager.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
