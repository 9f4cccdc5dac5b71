/*
 * Supplies the process-wide callbacks the register screen consults. Each getter creates its
 * default instance on first use, and every method of those defaults returns false.
 */
package com.meituan.epassport.subaccount.plugins;

import com.meituan.epassport.subaccount.plugins.callback.DefaultRegisterCallback;
import com.meituan.epassport.subaccount.plugins.callback.RegisterSuccessCallback;

import java.util.concurrent.atomic.AtomicReference;

public class SubAccountPlugins {
    private static final AtomicReference<RegisterSuccessCallback> sCallback = new AtomicReference<>();
    private static final AtomicReference<DefaultRegisterCallback> sDefaultCallback = new AtomicReference<>();

    public static RegisterSuccessCallback getCallback() {
        // compareAndSet installs the new instance only if the slot is still null. When two threads
        // race, the loser's object is discarded and both threads return the same winner through
        // the final get().
        if (sCallback.get() == null) {
            sCallback.compareAndSet(null, new RegisterSuccessCallback());
        }

        return sCallback.get();
    }

    public static DefaultRegisterCallback getDefaultCallback() {
        if (sDefaultCallback.get() == null) {
            sDefaultCallback.compareAndSet(null, new DefaultRegisterCallback());
        }
        return sDefaultCallback.get();
    }
}
