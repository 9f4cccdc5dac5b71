package com.dianping.imagemanager.utils.lifecycle;

import android.content.Context;

/**
 * The lifecycle dispatcher of the activity a view's context belongs to (null for none).
 */
public class LifecycleDispatchers {

    private LifecycleDispatchers() {
    }

    public static LifecycleDispatcher obtain(Context context) {
        return LifecycleManager.get(context);
    }
}
