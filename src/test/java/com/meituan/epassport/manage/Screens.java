package com.meituan.epassport.manage;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.TestSupport;
import com.google.gson.JsonObject;
import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.manage.customer.view.CustomerFormEditText;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Set-up shared by the account management screen tests. */
final class Screens {

    private Screens() {
    }

    /** The backend replacement reset, and the account requests pointed at it (as after the privacy consent). */
    static BackendServer start() throws Exception {
        BackendServer server = TestSupport.reset();
        TokenStore.clearToken();
        TokenStore.clearAccountInfo();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(new Intent("PRIVACY_AGREE"));
        return server;
    }

    /** Signs the account in, as a sign-in would store it. */
    static void signIn(BackendServer server, String login) throws Exception {
        TestSupport.signIn(server, login, 0);
    }

    /** The SMS code the server sent for that purpose and target, once it was sent. */
    static String smsCode(BackendServer server, String key) {
        until(() -> server.state().has("smsCodes") && server.state().getAsJsonObject("smsCodes").has(key));
        return server.state().getAsJsonObject("smsCodes").get(key).getAsString();
    }

    /** An account's profile (phone, customer) on the server. */
    static JsonObject profile(BackendServer server, String userAccountId) {
        return server.state().getAsJsonObject("accountProfiles").getAsJsonObject(userAccountId);
    }

    static void type(View root, int id, String text) {
        View field = root.findViewById(id);
        if (field instanceof CustomerFormEditText) {
            ((CustomerFormEditText) field).getEditText().setText(text);
        } else {
            ((android.widget.TextView) field).setText(text);
        }
    }

    /** The view a form field shows at its end (the code button). */
    static View endViewOf(View root, int id) {
        return ((ViewGroup) root.findViewById(id).findViewById(R.id.right_add_view_layout)).getChildAt(0);
    }

    /** Runs the main looper, letting background work go on, until the condition holds. */
    static void until(BooleanSupplier condition) {
        TestSupport.until(condition);
    }

    /** The buttons take one tap a second. */
    static void pause() throws InterruptedException {
        Thread.sleep(1100);
    }
}
