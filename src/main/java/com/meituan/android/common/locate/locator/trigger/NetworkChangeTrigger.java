/*
 * Turns connectivity broadcasts into locate triggers. The constructor builds a receiver filtered
 * on CONNECTIVITY_ACTION. start registers it with the context and stop unregisters it; each logs
 * and swallows any failure. The receiver throttles by networkChangeInterval on the broadcast
 * thread, then hands the intent to TaskExecutor. That task calls notifyChange only when the
 * reported network is connected, available, and either wifi or mobile.
 */
package com.meituan.android.common.locate.locator.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.meituan.android.common.locate.api.StatReporter;
import com.meituan.android.common.locate.reporter.TriggerConfig;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.TaskExecutor;

public class NetworkChangeTrigger implements LocateTrigger {
    private String tag = "NetworkChangeTrigger ";
    private BroadcastReceiver receiver;
    private Context context;
    private IntentFilter filter;
    private TriggerManager.Callback listener;
    /**
     * This holds the elapsedRealtime of the last broadcast that passed the throttle; 0 means none
     * has passed yet.
     */
    private long lastNetworkChangeTime = 0;

    public NetworkChangeTrigger(TriggerManager.Callback listener, Context context) {
        this.listener = listener;
        this.context = context;
        receiver = new NetworkChangeReceiver();
        filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void start() {
        try {
            context.registerReceiver(receiver, filter);
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    @Override
    public void stop() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Throwable e) {
            // Unregistering a receiver that was never registered, such as a stop without a
            // successful start, throws IllegalArgumentException, which is caught here.
            LogUtils.log(e);
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            LogUtils.d("network connect change:" + (intent == null ? "" : intent.getAction()));
            // For example, with a networkChangeInterval of 5000 ms, a broadcast 3 s after the last
            // accepted one is ignored.
            if (SystemClock.elapsedRealtime() - lastNetworkChangeTime < TriggerConfig.getInstance().networkChangeInterval) {
                return;
            }
            com.meituan.android.common.locate.platform.sniffer.SnifferReporter.report(new com.meituan.android.common.locate.platform.sniffer.SnifferInfo.Event("sniffer_module_trigger_entrance", "NetworkChangeTrigger_onReceive"));
            // The timestamp is taken before the connectivity check, so a disconnect broadcast also
            // uses up the window and can suppress a reconnect that follows closely.
            lastNetworkChangeTime = SystemClock.elapsedRealtime();
            StatReporter.report("NetworkChangeTrigger_onReceive_sdk", 1);
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        // The extra can be absent, so a null NetworkInfo is screened out below.
                        NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                        //如果是wifi变更，触发事件，或者手机信号变更，触发事件
                        if (netInfo != null && listener != null && NetworkInfo.State.CONNECTED == netInfo.getState()
                                && netInfo.isAvailable()
                                && (netInfo.getType() == ConnectivityManager.TYPE_WIFI || netInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
                            LogUtils.d(NetworkChangeTrigger.this.tag + "CONNECTIVITY_ACTION notifyChange");
                            listener.notifyChange();
                        }
                    }
                }
            });
        }
    }
}
