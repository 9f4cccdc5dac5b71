// Stand-in for the location SDK (not available): hears a new location of the location service.
package com.dianping.locationservice;

public interface LocationListener {
    void onLocationChanged(LocationService locationService);
}
