package com.dianping.app;

import com.dianping.kmm.base.common.BasicApplication;
import com.squareup.otto.Bus;

/**
 * The old framework's view of the application: its services come from the running
 * BasicApplication, and it keeps the app-wide event bus.
 */
public class DPApplication {

    private static final DPApplication INSTANCE = new DPApplication();
    private static Bus eventBus;

    private DPApplication() {
    }

    public static DPApplication instance() {
        return INSTANCE;
    }

    public Object getService(String name) {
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
