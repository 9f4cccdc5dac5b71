package com.meituan.android.common.locate.megrez.library;

import java.util.ArrayList;

/**
 * Relays log lines pushed from native code to static listeners.
 */
public class LogInfoProvider {
    private static final String TAG = "LogInfoProvider ";

    public static synchronized void addListener(Listener listener){
        listeners.add(listener);
    }

    public static synchronized void removeListener(Listener listener){
        listeners.remove(listener);
    }

    private static ArrayList<Listener> listeners = new ArrayList<>();
    static{
        listeners = listeners = new ArrayList<>();
    }
    /**
     * Listeners are called on the caller's thread. Adding or removing one from inside onLog takes
     * effect from the next call.
     */
    public static void notify(String log){
        LibraryLogger.log("notify log from native" + log);
        ArrayList<Listener> snapshot;
        synchronized (LogInfoProvider.class) {
            snapshot = new ArrayList<>(listeners);
        }
        for(Listener listener : snapshot){
            listener.onLog(log);
        }
    }

    public interface Listener{
        void onLog(String log);
    }
}
