/*
 * Start and stop contract shared by the locate triggers, plus a no-argument listener.
 */
package com.meituan.android.common.locate.locator.trigger;

public interface LocateTrigger {
    void start();
    void stop();

    interface TriggerListener {
        void onTriggered();
    }
}
