package com.dianping.kmm.base.pike;

import android.util.Log;

import com.dianping.kmm.base.common.user.UserLoginHelp;

/**
 * The long connection that delivers server messages to the signed-in account. It is bound to the
 * account id as alias after login and stopped at logout.
 */
public class PikeManager {

    private static final String TAG = "Pike";
    private static PikeManager instance;

    private String alias;

    public static synchronized void init() {
        if (instance == null) {
            instance = new PikeManager();
        }
    }

    public static synchronized PikeManager getInstance() {
        init();
        return instance;
    }

    /** Binds the connection to the signed-in account. */
    public void startWithAlias() {
        alias = String.valueOf(UserLoginHelp.getInstance().getUserAccountID());
        Log.d(TAG, "start with alias " + alias);
    }

    public void stopClient() {
        Log.d(TAG, "stop " + alias);
        alias = null;
    }
}
