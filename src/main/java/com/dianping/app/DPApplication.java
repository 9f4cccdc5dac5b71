package com.dianping.app;

import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.locationservice.LocationService;
import com.squareup.otto.Bus;

/**
 * The old framework's view of the application: its services come from the running
 * BasicApplication, and it keeps the app-wide event bus.
 */
public class DPApplication {

    private static final DPApplication INSTANCE = new DPApplication();
    private static Bus eventBus;
    private final LocationService locationService = new LocationService();

    private DPApplication() {
    }

    public static DPApplication instance() {
        return INSTANCE;
    }

    /**
     * The app's service of that name; "location" is the old framework's own location service.
     */
    public Object getService(String name) {
        if ("location".equals(name)) {
            return locationService;
        }
        BasicApplication app = BasicApplication.getInstance();
        return app == null ? null : app.getService(name);
    }

    public static synchronized Bus eventBus() {
        if (eventBus == null) {
            eventBus = new Bus();
        }
        return eventBus;
    }
}
