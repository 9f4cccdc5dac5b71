// Stand-in for the location SDK (not available): tells its listeners when the device's location
// providers are switched on or off (the platform's PROVIDERS_CHANGED broadcast).
package com.meituan.android.common.locate.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import com.meituan.android.common.locate.locator.trigger.TriggerManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProviderChangeNotifier {

    private static volatile ProviderChangeNotifier instance;

    private final Context context;
    private final List<TriggerManager.Callback> listeners = new CopyOnWriteArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            for (TriggerManager.Callback listener : listeners) {
                listener.notifyChange();
            }
        }
    };

    private ProviderChangeNotifier(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ProviderChangeNotifier getInstance(Context context) {
        if (instance == null) {
            synchronized (ProviderChangeNotifier.class) {
                if (instance == null) {
                    instance = new ProviderChangeNotifier(context);
                }
            }
        }
        return instance;
    }

    /** The broadcast is listened to while there is a listener. */
    public synchronized void addListener(TriggerManager.Callback listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            context.registerReceiver(receiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        }
    }

    public synchronized void removeListener(TriggerManager.Callback listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(receiver);
        }
    }
}
