// Stand-in for the push-command (shark push) SDK (not available; its push server neither): keeps
// the command handlers and the channel state (the push id is not kept). A pushed command reaches
// the app through deliver.
package com.dianping.sharkpush;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class b {

    /** Hears whether the push channel is open. */
    public interface StatusListener {
        void onStatusChanged(boolean isOpen);
    }

    public static final int ERROR_NOT_STARTED = -1;

    private static final Map<String, List<d.a>> handlers = new ConcurrentHashMap<>();
    private static final List<StatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private static volatile boolean open;

    private b() {
    }

    /**
     * Opens the push channel and tells the status listeners.
     */
    public static void a() {
        if (open) {
            return;
        }
        open = true;
        for (StatusListener listener : statusListeners) {
            listener.onStatusChanged(true);
        }
    }

    /**
     * The listener hears the current state now and every change after.
     */
    public static void a(StatusListener listener) {
        if (listener == null) {
            return;
        }
        statusListeners.add(listener);
        listener.onStatusChanged(open);
    }

    /**
     * Sets the id pushes are addressed to: the push server's part, nothing here.
     */
    public static void a(String id) {
    }

    /**
     * Registers the handler for each command of a "|"-separated list.
     */
    public static void a(String commands, d.a handler) {
        if (commands == null || handler == null) {
            return;
        }
        for (String command : commands.split("\\|")) {
            command = command.trim();
            if (command.isEmpty()) {
                continue;
            }
            List<d.a> list = handlers.get(command);
            if (list == null) {
                handlers.putIfAbsent(command, new CopyOnWriteArrayList<d.a>());
                list = handlers.get(command);
            }
            if (!list.contains(handler)) {
                list.add(handler);
            }
        }
    }

    /**
     * Hands a pushed command to its handlers on the calling thread and returns how many got it.
     * While the channel is closed the handlers get onError(ERROR_NOT_STARTED) instead and 0 is
     * returned.
     */
    public static int deliver(String command, byte[] data) {
        List<d.a> list = command == null ? null : handlers.get(command);
        if (list == null || list.isEmpty()) {
            return 0;
        }
        if (!open) {
            for (d.a handler : list) {
                handler.onError(command, ERROR_NOT_STARTED, "push channel not started");
            }
            return 0;
        }
        for (d.a handler : list) {
            handler.onReceive(command, data);
        }
        return list.size();
    }
}
