/*
 * Bundles the container, session, runtime and host contexts with a location provider for one
 * caller. The provider lookup falls back to the global one in MsiEnvironment, and then to a lazily
 * created empty default.
 */
package com.meituan.msi;

import com.meituan.msi.context.ContainerContext;
import com.meituan.msi.context.HostContext;
import com.meituan.msi.context.RuntimeContext;
import com.meituan.msi.context.SessionContext;
import com.meituan.msi.location.LocationProvider;

public class MsiHost {

    public static class ContextHolder {

        private ContainerContext containerContext;
        private SessionContext sessionContext;
        private RuntimeContext runtimeContext;

        private HostContext hostContext;

        // 能力提供方
        private LocationProvider locationProvider;

        public ContainerContext getContainerContext() {
            return containerContext;
        }

        public SessionContext getSessionContext() {
            return sessionContext;
        }

        public RuntimeContext getRuntimeContext() {
            return runtimeContext;
        }

        public HostContext getHostContext() {
            return hostContext;
        }

        public LocationProvider getLocationProvider() {
            if (locationProvider != null) {
                return locationProvider;
            } else if (MsiEnvironment.getLocationProvider() != null) {
                // The global provider is returned but not stored, so changes to it are seen on
                // later calls while the local field is still null.
                return MsiEnvironment.getLocationProvider();
            }
            // Reached only when neither provider is set; the empty default is stored in the field,
            // so later calls keep returning it even if MsiEnvironment gains a provider afterwards.
            locationProvider = new LocationProvider() {
            };
            return locationProvider;
        }
    }
}
