/*
 * Routes push payloads by command name from a single lazily built instance. The constructor calls
 * b.a() and subscribes to DpIdManager so that new dpids reach b.a. registerCommands hands three
 * command names and this instance to b.a. onReceive sends each payload to its handler, and onError
 * only logs.
 */
package com.dianping.kmm.base.sharkpush;

import android.util.Log;

import com.dianping.kmm.base.lib.DpIdManager;
import com.dianping.kmm.base.sharkpush.handler.RedDotMessageHandler;
import com.dianping.kmm.base.sharkpush.handler.RenewHandler;
import com.dianping.sharkpush.b;
import com.dianping.sharkpush.d;

/**
 * 接收 shark push 下发的命令
 */
public final class SharkPushManager implements d.a {

    /**
     * The holder class is initialised on first use under the JVM's class-initialisation lock, so
     * the constructor runs exactly once, on the first call.
     */
    public static SharkPushManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SharkPushManager() {
        b.a();
        // Each dpid change calls logCommand, which passes only the new dpid to b.a; the dfp id is
        // not used.
        DpIdManager.getInstance().addDpidListener((dpIdNew, dpIdDfpNew) -> logCommand(dpIdNew, dpIdDfpNew));
    }

    private static void logCommand(String dpidNew, String dpidDfpNew) {
        b.a(dpidNew);
    }

    public void registerCommands() {
        b.a("GetLog|KMM_RENEW_PUSH|KMM_RED_DOT", this);
    }

    @Override
    public void onReceive(String s, byte[] bytes) {
        // The match is exact and case-sensitive; a command with no branch is ignored.
        if ("NetConfig".equals(s)) {
            // NetConfig 命令不做处理
        } else if ("GetLog".equals(s)) {
            com.dianping.codelog.CodeLog.upload();
        } else if ("KMM_RENEW_PUSH".equals(s)) {
            RenewHandler.handleRenew(bytes);
        } else if ("KMM_RED_DOT".equals(s)) {
            RedDotMessageHandler.Companion.handleMessage(bytes);
        }
    }

    @Override
    public void onError(String s, int i, String s1) {
        Log.e("push", "shark push command:" + s + " throws error code:" + i + "  errorMsg:" + s1);
    }


    private static class SingletonHolder {

        private static final SharkPushManager INSTANCE = new SharkPushManager();
    }
}
