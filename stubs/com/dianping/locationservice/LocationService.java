// Stand-in for the location SDK's service (not available; positioning is a host): keeps the
// listeners and the last location (an archived Location object), which setLocation replaces and
// hands to every listener. status() is 0 until a location is known, then 1.
package com.dianping.locationservice;

import com.dianping.archive.DPObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationService {

    private final List<LocationListener> listeners = new CopyOnWriteArrayList<>();
    private volatile DPObject location;

    public int status() {
        return location == null ? 0 : 1;
    }

    public boolean isLocating() {
        return false;
    }

    public DPObject location() {
        return location;
    }

    public void setLocation(DPObject location) {
        this.location = location;
        for (LocationListener listener : listeners) {
            listener.onLocationChanged(this);
        }
    }

    public void addListener(LocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LocationListener listener) {
        listeners.remove(listener);
    }
}
