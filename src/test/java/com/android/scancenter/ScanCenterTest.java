/*
 * Exercises the BLE scan centre on Robolectric's shadow adapter and LE scanner. Tests start scans
 * through ScanCenter or the legacy API, then feed advertisements, batch lists and failures in
 * through the system scan callbacks. Each callback's calls are recorded as ordered strings such as
 * "add:<address>" or "error:<code>". Delivery may come later than the call, so waitUntil polls the
 * recorded list while draining the main looper until a condition holds or ten seconds pass.
 */
package com.android.scancenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.location.LocationManager;
import android.os.Build;

import com.android.scancenter.scan.api.api18.LegacyScanApi;
import com.android.scancenter.scan.callback.BatchScanCallback;
import com.android.scancenter.scan.callback.BleScanCallback;
import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.setting.FilterSettings;
import com.android.scancenter.scan.setting.ScanSettings2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;

/**
 * The BLE scan centre as an app caller uses it, with Robolectric's Bluetooth adapter and LE
 * scanner as the radio.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCenterTest {

    /** The scan centre is a process-wide singleton whose stop history outlives a test, while the
     * host's clock starts again at each test: each test runs a minute after the last one. Its
     * adapters are kept by scan name and tag, while the host gives each test a new adapter: each
     * test uses names and tags of its own. */
    private static long clock;

    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        clock += 60_000;
        // The shadow clock moves by the running total, e.g. by 60 000 ms in the first test and 120
        // 000 ms in the second.
        ShadowSystemClock.advanceBy(Duration.ofMillis(clock));
        app = RuntimeEnvironment.getApplication();
        // Both Bluetooth permissions, an enabled adapter and enabled location are the baseline for
        // a successful start; the failure test turns them off one at a time.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
    }

    /** Records what reaches the caller, in order. */
    static class Recorder implements BleScanCallback {
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        /**
         * Volatile because the error can be set on a delivery thread while the test thread reads
         * it.
         */
        volatile Exception error;

        @Override public void addDevice(BleDevice device) { events.add("add:" + device.getAddress()); }
        @Override public void onBatchReceived(List<BleDevice> devices) { events.add("batch:" + devices.size()); }
        @Override public void onDeviceFound(BleDevice device) { events.add("found:" + device.getAddress()); }
        @Override public void onError(Exception exception) {
            error = exception;
            events.add("error:" + code(exception));
        }
        @Override public void onStarted(boolean isStart) { events.add("started:" + isStart); }
    }

    /** ScanException messages begin with "code = <code>". */
    static String code(Exception e) {
        // Takes the four characters after the prefix, e.g. a message starting "code = 1070" gives
        // "1070"; a shorter message would throw.
        return e.getMessage().substring("code = ".length(), "code = ".length() + 4);
    }

    /** An advertisement with flags 0x06, the device's name and, if given, a 16-bit service UUID. */
    private ScanResult advert(String address, String name, int flags, int serviceUuid16) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        // Each AD structure is length, type, data: 2, 0x01, flags is the flags field, and 3, 0x03
        // plus the UUID low byte first lists one 16-bit service, e.g. 0x180F is written 0x0F,
        // 0x18. A UUID of 0 leaves the service field out.
        byte[] record = serviceUuid16 == 0
                ? new byte[]{2, 0x01, (byte) flags}
                : new byte[]{2, 0x01, (byte) flags, 3, 0x03, (byte) serviceUuid16, (byte) (serviceUuid16 >> 8)};
        return new ScanResult(device, ScanRecord.parseFromBytes(record), -60, 1000);
    }

    private ShadowBluetoothLeScanner scanner() {
        return shadowOf(adapter.getBluetoothLeScanner());
    }

    /** The radio reports advertisements to every running system scan. */
    private void radio(ScanResult... results) {
        for (ScanCallback callback : scanner().getScanCallbacks()) {
            for (ScanResult result : results) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    private static void waitUntil(List<String> events, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Polls every 10 ms and idles the main looper each round so posted callbacks run; after 10
        // s of wall time the assertion fails and prints the events seen so far.
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + events, System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void startScanDeliversFilteredDevicesUntilTheTimeout() throws Exception {
        ScanSettings2 settings = new ScanSettings2.Builder("scale")
                .setFilter(new FilterSettings.Builder().addName("SCALE-01").setIgnoreCase(true).build())
                .setTimeout(5000)
                .build();
        Recorder callback = new Recorder();

        ScanCenter.startScan(app, settings, callback, "shop-scale");
        // Only the first advert is expected through: the second matches the name ignoring case but
        // has flags 0x1A, the third has another name, and the fourth repeats an address already
        // added, so add and found come once.
        radio(advert("AA:00:00:00:00:01", "Scale-01", 6, 0), advert("AA:00:00:00:00:02", "scale-01", 0x1A, 0),
                advert("AA:00:00:00:00:03", "Door", 6, 0), advert("AA:00:00:00:00:01", "Scale-01", 6, 0));
        waitUntil(callback.events, () -> callback.events.contains("found:AA:00:00:00:00:01"));
        assertEquals(Arrays.asList("started:true", "add:AA:00:00:00:00:01", "found:AA:00:00:00:00:01"), callback.events);
        assertEquals(1, scanner().getActiveScans().size());

        // Running the main looper 5000 ms ahead reaches the timeout, which stops the scan, hands
        // over the one collected device as a batch and removes the system scan.
        ShadowLooper.idleMainLooper(5000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("batch:1", callback.events.get(3));
        assertEquals(0, scanner().getActiveScans().size());
    }

    /** A batch caller: devices arrive in lists. */
    static class BatchRecorder extends BatchScanCallback {
        final List<String> events = Collections.synchronizedList(new ArrayList<>());

        @Override public void onBatchFlushed(List<BleDevice> devices) { events.add("flushed:" + devices.size()); }
        @Override public void onBatchReceived(List<BleDevice> devices) { events.add("batch:" + devices.size()); }
        @Override public void onError(Exception exception) { events.add("error:" + code(exception)); }
        @Override public void onStarted(boolean isStart) { events.add("started:" + isStart); }
    }

    private ScanResult[] devices(int count) {
        ScanResult[] results = new ScanResult[count];
        for (int i = 0; i < count; i++) {
            results[i] = advert(String.format("BB:00:00:00:%02X:%02X", i / 256, i % 256), "Tag" + i, 6, 0);
        }
        return results;
    }

    @Test
    public void batchScanHandsDevicesOverInHundreds() throws Exception {
        // In the failure test, type 3 without setForceScan fails to start with 1050, so force scan
        // is what lets this batch scan start here.
        ScanSettings2 settings = new ScanSettings2.Builder("till").setScanType(3).setForceScan(true).build();
        BatchRecorder callback = new BatchRecorder();

        ScanCenter.startScan(app, settings, callback, "shop-till");
        radio(devices(150));
        // the system's own batch list is handed over as it comes
        for (ScanCallback system : scanner().getScanCallbacks()) {
            system.onBatchScanResults(Arrays.asList(devices(3)));
        }
        waitUntil(callback.events, () -> callback.events.contains("flushed:3"));
        ScanCenter.stopScansByName("till");

        // The last event of a stopped batch scan is an empty onBatchReceived.
        waitUntil(callback.events, () -> callback.events.contains("batch:0"));
        // 150 adverts give a flush of 100 once 100 are held, the system's list of 3 is flushed on
        // arrival, and the stop flushes the remaining 50 before the empty batch.
        assertEquals(Arrays.asList("started:true", "flushed:100", "flushed:3", "flushed:50", "batch:0"), callback.events);
        assertEquals(0, scanner().getActiveScans().size());
    }

    @Test
    public void filterPassesByServiceUuidAndStopsAtTheWantedAddress() throws Exception {
        ScanSettings2 settings = new ScanSettings2.Builder("printer").setFilter(new FilterSettings.Builder()
                .addAddress("cc:00:00:00:00:09").addServiceUuid(UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"))
                .build()).build();
        Recorder callback = new Recorder();

        ScanCenter.startScan(app, settings, callback, "shop-printer");
        // 01 passes by its 0x180F service and 09 by its address, though it advertises no service,
        // so either match passes; the address was given in lower case, so that match ignores case.
        // 02 has another service, and 03 comes after 09, whose arrival ends the scan.
        radio(advert("CC:00:00:00:00:01", null, 6, 0x180F), advert("CC:00:00:00:00:02", "Printer", 6, 0x1810),
                advert("CC:00:00:00:00:09", null, 6, 0), advert("CC:00:00:00:00:03", null, 6, 0x180F));

        waitUntil(callback.events, () -> callback.events.size() == 6 && scanner().getActiveScans().isEmpty());
        // found events may interleave with the rest, so order is checked without them and their
        // presence apart.
        assertEquals(Arrays.asList("started:true", "add:CC:00:00:00:00:01", "add:CC:00:00:00:00:09", "batch:2"),
                callback.events.stream().filter(e -> !e.startsWith("found")).collect(Collectors.toList()));
        assertTrue(callback.events.containsAll(Arrays.asList("found:CC:00:00:00:00:01", "found:CC:00:00:00:00:09")));
    }

    @Test
    public void failingLinksReportStartedFalseThenTheirCode() throws Exception {
        List<String> events = new ArrayList<>();
        Recorder off = new Recorder();
        // Each failing start is expected to report onStarted(false) and its error before startScan
        // returns, which is why the events are copied right after each call.
        shadowOf(adapter).setEnabled(false);
        ScanCenter.startScan(app, new ScanSettings2.Builder("off").build(), off, "shop-off");
        events.addAll(off.events);
        shadowOf(adapter).setEnabled(true);

        Recorder noLocation = new Recorder();
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        ScanCenter.startScan(app, new ScanSettings2.Builder("noLocation").build(), noLocation, "shop-location");
        events.addAll(noLocation.events);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);

        Recorder noBatch = new Recorder();
        ScanCenter.startScan(app, new ScanSettings2.Builder("noBatch").setScanType(3).build(), noBatch, "shop-batch");
        events.addAll(noBatch.events);

        Recorder noPermission = new Recorder();
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        ScanCenter.startScan(app, new ScanSettings2.Builder("noPermission").build(), noPermission, "shop-permission");
        events.addAll(noPermission.events);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);

        Recorder thrown = new Recorder();
        // Null settings fail inside startScan, and the caller gets only the error, with no
        // onStarted(false) before it.
        ScanCenter.startScan(app, null, thrown, "shop-null");
        events.addAll(thrown.events);
        // up to Android 11 the same failure is the general scan error
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            ScanCenter.startScan(app, null, thrown, "shop-null");
        } finally {
            // Restoring in finally keeps a failing call from leaving SDK 30 in place for later
            // code in this run.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        // The same recorder holds both errors, so its first event, copied already, is skipped.
        events.addAll(thrown.events.subList(1, thrown.events.size()));
        assertEquals(Arrays.asList("started:false", "error:1010", "started:false", "error:1030",
                "started:false", "error:1050", "started:false", "error:1020", "error:1070", "error:2000"), events);

        // the radio fails a running scan
        Recorder failed = new Recorder();
        ScanCenter.startScan(app, new ScanSettings2.Builder("failed").build(), failed, "shop-failed");
        for (ScanCallback system : scanner().getScanCallbacks()) {
            // A failure reported by the system after a successful start reaches the caller as
            // 1070, and the system scan is then removed.
            system.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        }
        waitUntil(failed.events, () -> failed.events.size() == 2 && scanner().getActiveScans().isEmpty());
        assertEquals(Arrays.asList("started:true", "error:1070"), failed.events);
    }

    @Test
    public void stopsAreRecordedAndAFifthWithin30sHoldsTheNextStart() throws Exception {
        for (int i = 0; i < 5; i++) {
            Recorder callback = new Recorder();
            // Each of these starts succeeds synchronously; started:true is there right after the
            // call.
            ScanCenter.startScan(app, new ScanSettings2.Builder("cycle").build(), callback, "shop-cycle");
            assertEquals(Collections.singletonList("started:true"), callback.events);
            ScanCenter.stopScansByName("cycle");
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
        Recorder held = new Recorder();
        ScanCenter.startScan(app, new ScanSettings2.Builder("cycle").build(), held, "shop-cycle");
        assertEquals(Arrays.asList("started:false", "error:1001"), held.events);
        // the wait runs from the first of the five stops, 5 s ago
        assertTrue(held.error.getMessage(), held.error.getMessage().endsWith("wait for 25000 ms"));

        // 25 s more makes the first stop 30 s old, so the next start is let through.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(25));
        Recorder later = new Recorder();
        ScanCenter.startScan(app, new ScanSettings2.Builder("cycle").build(), later, "shop-cycle");
        assertEquals(Collections.singletonList("started:true"), later.events);
        ScanCenter.stopScansByName("cycle");
    }

    @Test
    public void theSystemScanOfATypeStopsWithItsLastSetting() throws Exception {
        // Scans of one type share a system scan: door and gate run on one, a repeat of door's name
        // and tag is refused with 1060, and stopping door leaves it running for gate.
        ScanSettings2 door = new ScanSettings2.Builder("door").build();
        Recorder doorCallback = new Recorder();
        Recorder gateCallback = new Recorder();
        Recorder again = new Recorder();
        ScanCenter.startScan(app, door, doorCallback, "shop-door");
        ScanCenter.startScan(app, new ScanSettings2.Builder("gate").build(), gateCallback, "shop-gate");
        ScanCenter.startScan(app, new ScanSettings2.Builder("door").build(), again, "shop-door");
        assertEquals(Arrays.asList("started:false", "error:1060"), again.events);
        assertEquals(1, scanner().getActiveScans().size());
        radio(advert("DD:00:00:00:00:01", "Lock", 6, 0));
        // Each scan gets started, add and found for the one advert, so both see the shared system
        // scan's result.
        waitUntil(gateCallback.events, () -> doorCallback.events.size() == 3 && gateCallback.events.size() == 3);

        // stopScan takes the settings object and tag that started the scan.
        ScanCenter.stopScan(door, "shop-door");
        assertEquals("batch:1", doorCallback.events.get(3));
        assertEquals(1, scanner().getActiveScans().size());
        ScanCenter.stopScansByName("gate");
        assertEquals("batch:1", gateCallback.events.get(3));
        assertEquals(0, scanner().getActiveScans().size());
    }

    @Test
    public void legacyScannerSharesOneLeScanAndFlushesOnStop() throws Exception {
        // The legacy API scans through the adapter's LE-scan callbacks rather than the LE scanner;
        // the shadow must hold exactly one callback, which getSingleLeScanCallback checks.
        LegacyScanApi legacy = new LegacyScanApi();
        ScanSettings2 settings = new ScanSettings2.Builder("legacy").setScanTag("shop-legacy").build();
        Recorder callback = new Recorder();
        assertTrue(legacy.startScan(settings, "shop-legacy", callback));
        BluetoothDevice device = adapter.getRemoteDevice("EE:00:00:00:00:01");
        // The raw record 2, 0x01, 6 is a lone flags field.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -50, new byte[]{2, 0x01, 6});
        waitUntil(callback.events, () -> callback.events.size() == 3);

        // The name given to stopScansByName is the scan tag, not the settings name "legacy"; the
        // stop flushes the device as a batch of 1 and unregisters the LE callback.
        legacy.stopScansByName("shop-legacy");
        assertEquals(Arrays.asList("started:true", "add:EE:00:00:00:00:01", "found:EE:00:00:00:00:01", "batch:1"),
                callback.events);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }
}
