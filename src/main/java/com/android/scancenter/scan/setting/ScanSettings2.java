package com.android.scancenter.scan.setting;

import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.fliter.DeviceFilter;
import com.android.scancenter.scan.fliter.DeviceFilterImpl;

/**
 * One scan request. Scan types: 1 balanced, 2 low latency, 3 batch (results delivered in lists).
 * Two requests with the same name and type are the same scan; the scan tag is set when the scan
 * starts and does not take part in equality, so a registered request keeps its place as a map key.
 */
public class ScanSettings2 {

    private final String name;
    private final int scanType;
    private String scanTag;
    private final Config config;
    private final Options options;
    private final CallbackSettings callbackSettings;
    private final BatchConfig batchConfig;
    private final ScanConfig scanConfig;

    private ScanSettings2(Builder builder) {
        name = builder.name;
        scanType = builder.scanType;
        scanTag = builder.scanTag;
        config = new Config(builder.timeout, new DeviceFilterImpl(builder.filterSettings));
        options = new Options(builder.phyMask);
        callbackSettings = new CallbackSettings(builder.bufferSize, builder.deduplicate, builder.postEachDevice,
                builder.filterFlags);
        batchConfig = new BatchConfig(builder.reportDelay);
        scanConfig = new ScanConfig(builder.forceScan);
    }

    public String getName() {
        return name;
    }

    public int getScanType() {
        return scanType;
    }

    public String getScanTag() {
        return scanTag;
    }

    public void setScanTag(String scanTag) {
        this.scanTag = scanTag;
    }

    /**
     * The privacy token the scan's Bluetooth adapter was created under: the scan tag it was started
     * with, or its name before it starts.
     */
    public String getAdapterName() {
        return scanTag != null ? scanTag : name;
    }

    public Config getConfig() {
        return config;
    }

    public Options getOptions() {
        return options;
    }

    public CallbackSettings getCallbackSettings() {
        return callbackSettings;
    }

    public BatchConfig getBatchConfig() {
        return batchConfig;
    }

    public ScanConfig getScanConfig() {
        return scanConfig;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ScanSettings2)) return false;
        ScanSettings2 other = (ScanSettings2) o;
        return scanType == other.scanType && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + scanType;
    }

    /**
     * timeout: milliseconds until the scan stops by itself, 0 or less for never.
     */
    public static class Config {
        private final long timeout;
        private final DeviceFilter<BleDevice> filter;

        Config(long timeout, DeviceFilter<BleDevice> filter) {
            this.timeout = timeout;
            this.filter = filter;
        }

        public long getTimeout() {
            return timeout;
        }

        public DeviceFilter<BleDevice> getFilter() {
            return filter;
        }
    }

    /**
     * phyMask: 2 connectable devices, 4 non-connectable ones, 6 both.
     */
    public static class Options {
        private final int phyMask;

        Options(int phyMask) {
            this.phyMask = phyMask;
        }

        public int getPhyMask() {
            return phyMask;
        }
    }

    /**
     * How devices reach the caller: bufferSize devices are held for the final flush, deduplicate
     * reports each address once, postEachDevice also posts onDeviceFound to the main thread,
     * filterFlags selects connectable (2) or non-connectable (4) results of system batches.
     */
    public static class CallbackSettings {
        private final int bufferSize;
        private final boolean deduplicate;
        private final boolean postEachDevice;
        private final int filterFlags;

        CallbackSettings(int bufferSize, boolean deduplicate, boolean postEachDevice, int filterFlags) {
            this.bufferSize = bufferSize;
            this.deduplicate = deduplicate;
            this.postEachDevice = postEachDevice;
            this.filterFlags = filterFlags;
        }

        public int getBufferSize() {
            return bufferSize;
        }

        public boolean isDeduplicate() {
            return deduplicate;
        }

        public boolean isPostEachDevice() {
            return postEachDevice;
        }

        public int getFilterFlags() {
            return filterFlags;
        }
    }

    /**
     * reportDelay: milliseconds the system collects batch results before delivering them.
     */
    public static class BatchConfig {
        private final long reportDelay;

        BatchConfig(long reportDelay) {
            this.reportDelay = reportDelay;
        }

        public long getReportDelay() {
            return reportDelay;
        }
    }

    /**
     * forceScan: run a batch scan even where the adapter cannot batch offloaded results.
     */
    public static class ScanConfig {
        private final boolean forceScan;

        ScanConfig(boolean forceScan) {
            this.forceScan = forceScan;
        }

        public boolean isForceScan() {
            return forceScan;
        }
    }

    public static class Builder {
        private final String name;
        private int scanType = 1;
        private String scanTag;
        private long timeout;
        private FilterSettings filterSettings = new FilterSettings.Builder().build();
        private int phyMask = 6;
        private int bufferSize = 50;
        private boolean deduplicate = true;
        private boolean postEachDevice = true;
        private int filterFlags = 6;
        private long reportDelay = 1000;
        private boolean forceScan;

        public Builder(String name) {
            this.name = name;
        }

        public Builder setScanType(int scanType) {
            this.scanType = scanType;
            return this;
        }

        public Builder setScanTag(String scanTag) {
            this.scanTag = scanTag;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setFilter(FilterSettings filterSettings) {
            this.filterSettings = filterSettings;
            return this;
        }

        public Builder setPhyMask(int phyMask) {
            this.phyMask = phyMask;
            return this;
        }

        public Builder setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public Builder setDeduplicate(boolean deduplicate) {
            this.deduplicate = deduplicate;
            return this;
        }

        public Builder setPostEachDevice(boolean postEachDevice) {
            this.postEachDevice = postEachDevice;
            return this;
        }

        public Builder setFilterFlags(int filterFlags) {
            this.filterFlags = filterFlags;
            return this;
        }

        public Builder setReportDelay(long reportDelay) {
            this.reportDelay = reportDelay;
            return this;
        }

        public Builder setForceScan(boolean forceScan) {
            this.forceScan = forceScan;
            return this;
        }

        public ScanSettings2 build() {
            return new ScanSettings2(this);
        }
    }
}
