/*
 * Releases the login helper held by a LoginActivityHelper once the observed lifecycle reaches
 * ON_DESTROY.
 */
package com.meituan.epassport.base.mcsupport;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

class ActivityDestroyObserver implements LifecycleObserver {
    LoginActivityHelper helper;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Both helper and its loginHelper must be assigned before destroy, or this throws
        // NullPointerException.
        helper.loginHelper.release();
    }
}
