/*
 * The settings are immutable once built. Builder collects addresses, names, UUIDs and the
 * ignoreCase flag, and the constructor copies them into this object's own list and arrays, so
 * later builder calls do not change settings already built. Addresses are matched here. Names and
 * UUIDs are only handed out, for callers to match.
 */
package com.android.scancenter.scan.setting;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Which devices a scan reports: by address, by name (exact or ignoring case) or by advertised
 * service UUID. With none of them set, filtering is off and every device passes.
 */
public class FilterSettings {
    private final List<String> addresses;
    private final String[] names;
    private final UUID[] serviceUuids;
    private final boolean ignoreCase;

    private FilterSettings(Builder builder) {
        // Copies are taken, so build can be called again and each result stays independent.
        addresses = new ArrayList<>(builder.addresses);
        names = builder.names.toArray(new String[0]);
        serviceUuids = builder.serviceUuids.toArray(new UUID[0]);
        ignoreCase = builder.ignoreCase;
    }

    /**
     * ignoreCase alone is not a criterion: a builder with only setIgnoreCase(true) still gives
     * false.
     */
    public boolean isFilterEnabled() {
        return !addresses.isEmpty() || names.length > 0 || serviceUuids.length > 0;
    }

    /**
     * Bluetooth addresses are compared ignoring case.
     */
    public boolean containsAddress(String address) {
        // A null address never matches, even when filtering is on.
        if (address == null) {
            return false;
        }
        for (String a : addresses) {
            // For example, "AA:BB:CC:DD:EE:FF" matches a stored "aa:bb:cc:dd:ee:ff". ignoreCase
            // plays no part here.
            if (a.equalsIgnoreCase(address)) {
                return true;
            }
        }
        return false;
    }

    public boolean isNameMatchDisabled() {
        return names.length == 0;
    }

    public String[] getNames() {
        // This is the array held by these settings, not a copy.
        return names;
    }

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public UUID[] getServiceUuids() {
        return serviceUuids;
    }

    /**
     * Duplicates are kept as added, and nothing is checked until build.
     */
    public static class Builder {
        private final List<String> addresses = new ArrayList<>();
        private final List<String> names = new ArrayList<>();
        private final List<UUID> serviceUuids = new ArrayList<>();
        private boolean ignoreCase;

        public Builder addAddress(String address) {
            addresses.add(address);
            return this;
        }

        public Builder addName(String name) {
            names.add(name);
            return this;
        }

        public Builder addServiceUuid(UUID uuid) {
            serviceUuids.add(uuid);
            return this;
        }

        public Builder setIgnoreCase(boolean ignoreCase) {
            this.ignoreCase = ignoreCase;
            return this;
        }

        public FilterSettings build() {
            return new FilterSettings(this);
        }
    }
}
