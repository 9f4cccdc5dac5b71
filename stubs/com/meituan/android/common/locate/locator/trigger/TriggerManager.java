// Stand-in for the location SDK (not available): the manager that the location triggers call
// back when a new fix should be taken.
package com.meituan.android.common.locate.locator.trigger;

public final class TriggerManager {

    private TriggerManager() {
    }

    /** Told when something changed that may move the device's location. */
    public interface Callback {
        void notifyChange();
    }
}
