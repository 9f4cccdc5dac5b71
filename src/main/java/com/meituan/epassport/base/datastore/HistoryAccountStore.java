/*
 * Keeps up to ten remembered logins with their passwords as one JSON list in a private
 * SharedPreferences file. Every method that touches the list is synchronized and rereads it, and
 * save and remove write the whole list back. Saving moves a login to the front with a fresh time
 * and trims the tail; before EPassportSdkManager has a context, reads give an empty list and
 * writes do nothing.
 */
package com.meituan.epassport.base.datastore;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.network.GsonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Logins remembered on this device (with "remember password"), newest first, kept in
 * SharedPreferences.
 */
public final class HistoryAccountStore {

    private static final String PREFS = "epassport_history_accounts";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final int MAX_ACCOUNTS = 10;

    private HistoryAccountStore() {
    }

    /**
     * The remembered logins, newest first.
     */
    public static synchronized List<String> getLogins() {
        List<String> logins = new ArrayList<>();
        for (HistoryAccountInfo info : read()) {
            logins.add(info.getLogin());
        }
        return logins;
    }

    /**
     * The remembered entry of that login, or null.
     */
    public static synchronized HistoryAccountInfo getAccountInfo(String login) {
        if (login == null) {
            return null;
        }
        for (HistoryAccountInfo info : read()) {
            if (login.equals(info.getLogin())) {
                return info;
            }
        }
        return null;
    }

    static synchronized void save(String login, String password) {
        if (login == null || login.isEmpty()) {
            return;
        }
        List<HistoryAccountInfo> accounts = read();
        removeFrom(accounts, login);
        accounts.add(0, new HistoryAccountInfo(login, password, System.currentTimeMillis()));
        // Trims from the end, the oldest entries: with ten stored, saving a new login makes eleven
        // and drops the last one, while saving a stored login only moves it to the front.
        while (accounts.size() > MAX_ACCOUNTS) {
            accounts.remove(accounts.size() - 1);
        }
        write(accounts);
    }

    static synchronized void remove(String login) {
        List<HistoryAccountInfo> accounts = read();
        if (removeFrom(accounts, login)) {
            write(accounts);
        }
    }

    private static boolean removeFrom(List<HistoryAccountInfo> accounts, String login) {
        boolean removed = false;
        // Walks backward so a removal does not shift an entry that has not been checked yet;
        // entries with a null login are dropped as well.
        for (int index = accounts.size() - 1; index >= 0; index--) {
            if (accounts.get(index).getLogin() == null || accounts.get(index).getLogin().equals(login)) {
                accounts.remove(index);
                removed = true;
            }
        }
        return removed;
    }

    private static List<HistoryAccountInfo> read() {
        SharedPreferences prefs = prefs();
        String json = prefs == null ? null : prefs.getString(KEY_ACCOUNTS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        List<HistoryAccountInfo> accounts = GsonHolder.INSTANCE.getGson()
                .fromJson(json, new TypeToken<List<HistoryAccountInfo>>() { }.getType());
        // Gson returns null for the stored text "null", so this keeps callers from ever getting
        // null.
        return accounts == null ? new ArrayList<HistoryAccountInfo>() : accounts;
    }

    private static void write(List<HistoryAccountInfo> accounts) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the next read already sees the new list.
            prefs.edit().putString(KEY_ACCOUNTS, GsonHolder.INSTANCE.getGson().toJson(accounts)).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = EPassportSdkManager.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
