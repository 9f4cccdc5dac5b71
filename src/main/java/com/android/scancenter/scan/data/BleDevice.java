/*
 * Holds one scan result: the Bluetooth device, its raw scan record, signal strength, timestamp and
 * extra scan attributes. It writes these to a Parcel so they can be passed through Android's
 * Parcelable mechanism. Two instances are equal when their device addresses match ignoring letter
 * case. hashCode uses the upper-cased address, so equal instances hash alike.
 */
package com.android.scancenter.scan.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

public class BleDevice implements Parcelable {
    private final BluetoothDevice device;
    private List<ParcelUuid> serviceUuids;
    private byte[] scanRecord;
    private int rssi;
    private long timestampNanos;
    private int source = 1;
    private int secondaryPhy;
    private boolean isLegacy = true;
    /**
     * Stays 6 until setConnectable sets it to 2 for true or 4 for false.
     */
    private int connectable = 6;

    private int extra;

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public void setServiceUuids(List<ParcelUuid> serviceUuids) {
        this.serviceUuids = serviceUuids;
    }

    public int getConnectable() {
        return connectable;
    }

    public void setConnectable(boolean isConnectable) {
        this.connectable = isConnectable ? 2 : 4;
    }

    public void setSecondaryPhy(int secondaryPhy) {
        this.secondaryPhy = secondaryPhy;
    }

    public void setLegacy(boolean isLegacy) {
        this.isLegacy = isLegacy;
    }

    /**
     * The remaining fields keep their defaults (source 1, isLegacy true, connectable 6, extra 0)
     * until set.
     */
    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
        this.timestampNanos = timestampNanos;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later value. serviceUuids is not read, so it is null on an instance
     * rebuilt from a Parcel.
     */
    private BleDevice(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        scanRecord = in.createByteArray();
        rssi = in.readInt();
        timestampNanos = in.readLong();
        source = in.readInt();
        secondaryPhy = in.readInt();
        isLegacy = in.readInt() != 0;
        connectable = in.readInt();
        extra = in.readInt();
    }


    public void setExtra(int extra) {
        this.extra = extra;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeByteArray(scanRecord);
        dest.writeInt(rssi);
        dest.writeLong(timestampNanos);
        dest.writeInt(source);
        dest.writeInt(secondaryPhy);
        // Written as 1 or 0 because the read side turns any non-zero int back into true.
        dest.writeInt(isLegacy ? 1 : 0);
        dest.writeInt(connectable);
        dest.writeInt(extra);
    }

    @SuppressWarnings("MissingPermission")
    public String getName() {
        return device != null ? device.getName() : null;
    }

    @SuppressWarnings("MissingPermission")
    public String getAddress() {
        return device != null ? device.getAddress() : null;
    }

    @Override
    public String toString() {
        return "BleDevice{" +
                "mDevice=" + device +
                ", mScanRecord=" + Arrays.toString(scanRecord) +
                ", mRssi=" + rssi +
                ", mTimestampNanos=" + timestampNanos +
                ", mSource=" + source +
                ", mSecondaryPhy=" + secondaryPhy +
                ", isLegacy=" + isLegacy +
                ", isConnectable=" + connectable +
                '}';
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BleDevice device = (BleDevice) o;
        // An instance with a null address equals no other instance, even one whose address is also
        // null.
        if (device.getAddress() == null) return false;
        if (getAddress() == null) return false;
        return device.getAddress().equalsIgnoreCase(getAddress());
    }

    @Override
    public int hashCode() {
        String address = getAddress();
        // A null address hashes as the empty string, so hashCode does not throw. Addresses that
        // differ only in letter case upper-case to the same string, which keeps hashCode
        // consistent with equals.
        return sNonNull(address).toUpperCase().hashCode();
    }

    private static String sNonNull(String base) {
        return (base == null ? "" : base);
    }
}
