/*
 * Callbacks through which a locator reports that it has started, each location, provider status
 * changes, and that it has stopped.
 */
package com.meituan.android.common.locate.locator;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.provider.ProviderLocation;

public interface LocatorCallback {

    void onStart();

    void onLocation(MtLocation mtLocation);

    void onStatusChanged(ProviderLocation location);

    void onStop();
}
