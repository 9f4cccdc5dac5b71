/*
 * Forwards provider changes by adding this trigger's callback to the ProviderChangeNotifier
 * instance on start and removing it on stop. The callback receives the notifier's events directly.
 */
package com.meituan.android.common.locate.locator.trigger;

import android.content.Context;

import com.meituan.android.common.locate.provider.ProviderChangeNotifier;

public class ProviderTrigger implements LocateTrigger {
    private TriggerManager.Callback listener;
    private ProviderChangeNotifier provider;

    public ProviderTrigger(TriggerManager.Callback listener, Context context) {
        this.listener = listener;
        this.provider = ProviderChangeNotifier.getInstance(context);
    }

    @Override
    public void start() {
        provider.addListener(listener);
    }

    @Override
    public void stop() {
        provider.removeListener(listener);
    }
}
