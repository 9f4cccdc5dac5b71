/*
 * Provides a LocationLoader over Location that is also a LocationListener, and it ignores every
 * location delivered to it.
 */
package com.meituan.android.common.locate.loader;

import android.location.Location;

import com.meituan.android.common.locate.callback.LocationListener;

@Deprecated
public class LegacyLocationLoader extends LocationLoader<Location> implements LocationListener {

    protected LegacyLocationLoader() {
        // The superclass is constructed with null.
        super(null);
    }

    @Override
    public void onLocation(Location mtLocation) {
    }
}
