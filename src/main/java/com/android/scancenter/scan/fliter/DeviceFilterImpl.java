/*
 * Decides whether a scanned BleDevice passes the configured FilterSettings. With filtering off,
 * every device passes. With it on, the checks run in order: an address listed in the settings
 * yields a result built with true, then a name match, then a service UUID match. A device matching
 * none of them gets null.
 */
package com.android.scancenter.scan.fliter;

import android.annotation.SuppressLint;
import android.os.ParcelUuid;

import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.setting.FilterSettings;

import java.util.List;
import java.util.UUID;

public class DeviceFilterImpl implements DeviceFilter<BleDevice> {
    private final FilterSettings filterSettings;

    public DeviceFilterImpl(FilterSettings filterSettings) {
        this.filterSettings = filterSettings;
    }

    @Override
    public FilterResult<BleDevice> filter(BleDevice bleDevice) {
        if (filterSettings.isFilterEnabled()) {
            return filterDevice(filterSettings, bleDevice);
        } else {
            return new FilterResult<>(bleDevice);
        }
    }

    @SuppressLint("MissingPermission")
    private FilterResult<BleDevice> filterDevice(FilterSettings filterSettings, BleDevice bleDevice) {
        // The address check runs before the name and UUID checks, so a listed address is the only
        // path that builds the result with the second argument true.
        if (filterSettings.containsAddress(bleDevice.getAddress())) {
            return new FilterResult<>(bleDevice, true);
        }
        if (matchesName(filterSettings, bleDevice)) {
            return new FilterResult<>(bleDevice);
        }
        if (matchesUuid(filterSettings, bleDevice)) {
            return new FilterResult<>(bleDevice);
        }
        return null;
    }


    @SuppressLint("MissingPermission")
    private boolean matchesName(FilterSettings filterSettings, BleDevice bleDevice) {
        if (filterSettings.isNameMatchDisabled()) {
            return false;
        }
        // A device without a name cannot match any configured name, so the loop is skipped.
        if(bleDevice.getName()==null){
            return false;
        }
        String[] names = filterSettings.getNames();
        for (String str : names) {
            if (matchString(str, bleDevice.getName(), filterSettings.isIgnoreCase())) {
                return true;
            }
        }
        return false;
    }

    private boolean matchString(String target, String des, boolean mode) {
        // Case sensitivity is read from the settings on every call: ignore-case compares with
        // equalsIgnoreCase, otherwise with exact equals.
        if (filterSettings.isIgnoreCase()) {
            return target.equalsIgnoreCase(des);
        } else {
            return target.equals(des);
        }
    }
    @SuppressLint("MissingPermission")
    private boolean matchesUuid(FilterSettings filterSettings, BleDevice bleDevice) {
        UUID[] uuids = filterSettings.getServiceUuids();
        // A missing or empty UUID list in the settings, or a result with no BluetoothDevice,
        // cannot match by UUID.
        if (uuids == null || uuids.length <= 0 || bleDevice.getDevice() == null) {
            return false;
        }
        List<ParcelUuid> parcelUuids = bleDevice.getServiceUuids();
        if (parcelUuids == null || parcelUuids.isEmpty()) {
            // 设备的uuid为空
            return false;
        }
        return matchUuids(uuids, parcelUuids);

    }

    private boolean matchUuids(UUID[] uuids, List<ParcelUuid> parcelUuids) {
        // Returns on the first pair of equal UUIDs, so one shared service UUID is enough; this
        // takes at most uuids.length times parcelUuids.size() comparisons.
        for (UUID uuid : uuids) {
            for (ParcelUuid parcelUuid : parcelUuids) {
                if (uuid.equals(parcelUuid.getUuid())) {
                    return true;
                }
            }
        }
        return false;
    }
}
