/*
 * Lazily starts one background thread that runs an Android Looper and hands that Looper to
 * callers. start creates the thread once, receives the Looper through a BlockingValue and blocks
 * until it arrives; getLooper starts the thread on demand and falls back to the main Looper if
 * none is available.
 */
package com.dianping.util;

import android.os.Looper;

import com.sankuai.android.jarvis.Jarvis;

public class DaemonLooper {
    private static Looper looper;
    private static volatile boolean stopped;
    private static Thread thread;

    public static synchronized void start() {
        if (thread == null) {
            // Created for this start so the new thread can pass its Looper back to the waiting
            // caller.
            final BlockingValue<Looper> holder = new BlockingValue<Looper>();
            thread = Jarvis.newThread("daemon", new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    Looper looper = Looper.myLooper();
                    holder.put(looper);
                    // Looper.loop is entered again after an exception escapes it, as long as
                    // stopped is false.
                    while (!stopped) {
                        try {
                            Looper.loop();
                        } catch (Exception e) {
                        }
                    }
                }
            });
            // Cleared before the thread starts, so the thread sees false at its first check.
            stopped = false;
            thread.start();
            boolean interrupted = false;
            while (looper == null) {
                try {
                    // If interrupted, keep waiting for the looper and restore the interrupt after.
                    looper = holder.take();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }


    public static Looper getLooper() {
        if (looper == null) {
            start();
        }
        Looper current = looper;
        return current == null ? Looper.getMainLooper() : current;
    }
}
