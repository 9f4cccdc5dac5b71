package com.meituan.android.common.locate.megrez.library;

import java.util.ArrayList;

/**
 * Relays log lines pushed from native code to static listeners.
 */
public class LogInfoProvider {
    private static final String TAG = "LogInfoProvider ";

    public static void addListener(Listener listener){
        listeners.add(listener);
    }

    public static void removeListener(Listener listener){
        listeners.remove(listener);
    }

    private static ArrayList<Listener> listeners = new ArrayList<>();
    static{
        listeners = listeners = new ArrayList<>();
    }
    /**
     * Listeners are called on the caller's thread. Adding or removing one from inside onLog breaks
     * the iteration.
     */
    public static void notify(String log){
        LibraryLogger.log("notify log from native" + log);
        for(Listener listener : listeners){
            listener.onLog(log);
        }
    }

    public interface Listener{
        void onLog(String log);
    }
}
