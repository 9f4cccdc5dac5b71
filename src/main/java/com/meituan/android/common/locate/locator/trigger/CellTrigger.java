/*
 * Turns telephony service-state and cell-location changes into locate triggers. The constructor
 * takes the CellProvider instance and creates a privacy-wrapped telephony manager and listener; if
 * that throws, both stay null and start and stop register nothing. start sets the started flag and
 * registers on a ThreadHelper worker, while stop clears the flag and unregisters; both hold the
 * object's monitor, so a stop that lands before the worker runs prevents the registration. Each
 * callback is dropped inside a startup window unless cellTriggerOnInit is set, and is throttled by
 * its own TriggerConfig interval. A callback that passes refreshes the cell provider, calls
 * notifyChange and records its time.
 */
package com.meituan.android.common.locate.locator.trigger;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.meituan.android.common.locate.api.StatReporter;
import com.meituan.android.common.locate.provider.CellProvider;
import com.meituan.android.common.locate.reporter.TriggerConfig;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.ThreadHelper;
import com.meituan.android.privacy.interfaces.MtTelephonyManager;
import com.meituan.android.privacy.interfaces.Privacy;

public class CellTrigger implements LocateTrigger {
    private Context context;
    private MtTelephonyManager telephonyManager;
    private TriggerManager.Callback listener;
    private PhoneStateListener phoneStateListener;
    private CellProvider locationProvider;
    /**
     * The timestamps hold elapsedRealtime values. A zero means the event has never passed, so the
     * first check compares against time since boot, which normally exceeds the interval.
     */
    private long lastServiceStateTime = 0;
    private long lastCellChangeTime = 0;
    private long initTime = 0;
    /**
     * This flag is volatile because start writes it on the caller's thread and the worker reads
     * it.
     */
    private volatile boolean started = false;

    public CellTrigger(TriggerManager.Callback listener, Context context) {
        this.context = context;
        this.listener = listener;
        locationProvider = CellProvider.getInstance(context);
        try {
            telephonyManager = Privacy.createTelephonyManager(context, "locate_token");
            phoneStateListener = new CellStateListener();
            // If creation throws before this line, initTime stays 0 and the startup window is
            // measured from boot instead.
            initTime = SystemClock.elapsedRealtime();
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    @Override
    public void start() {
        started = true;
        ThreadHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Re-checking started under the lock means a stop issued between start and
                    // this worker run leaves the listener unregistered.
                    synchronized (CellTrigger.this) {
                        if (started && null != phoneStateListener && null != telephonyManager) {
                            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE
                                    | PhoneStateListener.LISTEN_CELL_LOCATION);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.log(getClass(), e);
                }
            }
        });
    }

    @Override
    public void stop() {
        try {
            synchronized (this) {
                started = false;
                if (null != telephonyManager && null != phoneStateListener) {
                    // LISTEN_NONE removes every subscription that start added for this listener.
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                }
            }
        } catch (Exception e) {
            LogUtils.d("CellTrigger remove telephony exception : " + e.getMessage());
        }
    }

    private class CellStateListener extends PhoneStateListener {
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            StatReporter.report("onServiceStateChanged_sdk", 1);
            com.meituan.android.common.locate.platform.sniffer.SnifferReporter.report(new com.meituan.android.common.locate.platform.sniffer.SnifferInfo.Event("sniffer_module_perm_count",
                    " onServiceStateChanged_sdk"));
            // skip during the startup window (unless allowed) and within the throttle interval
            if ((!TriggerConfig.getInstance().cellTriggerOnInit && SystemClock.elapsedRealtime() - initTime < TriggerConfig.getInstance().cellTriggerInitDelay)
                    || SystemClock.elapsedRealtime() - lastServiceStateTime < TriggerConfig.getInstance().serviceStateInterval) {
                // For example, with cellTriggerOnInit false, a cellTriggerInitDelay of 10000 and a
                // serviceStateInterval of 30000, an event 4 s after construction is dropped. An
                // event 20 s after the last accepted one is also dropped.
                return;
            }
            LogUtils.d("CellTrigger serviceStateChanged notifyChange");
            // The provider is refreshed before listeners are notified.
            locationProvider.refresh();
            listener.notifyChange();
            com.meituan.android.common.locate.platform.sniffer.SnifferReporter.report(new com.meituan.android.common.locate.platform.sniffer.SnifferInfo.Event("sniffer_module_trigger_entrance",
                    "CellTrigger_onServiceStateChanged"));
            // The time is recorded only for accepted events, so dropped events do not extend the
            // throttle window.
            lastServiceStateTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onCellLocationChanged(CellLocation location) {
            super.onCellLocationChanged(location);
            StatReporter.report("onCellLocationChanged_sdk", 1);
            com.meituan.android.common.locate.platform.sniffer.SnifferReporter.report(new com.meituan.android.common.locate.platform.sniffer.SnifferInfo.Event("sniffer_module_perm_count",
                    " onCellLocationChanged_sdk"));
            // This check applies the same startup rule as service-state changes, but uses its own
            // timestamp and cellLocationInterval, so the two event kinds throttle independently.
            if ((!TriggerConfig.getInstance().cellTriggerOnInit && SystemClock.elapsedRealtime() - initTime < TriggerConfig.getInstance().cellTriggerInitDelay)
                    || SystemClock.elapsedRealtime() - lastCellChangeTime < TriggerConfig.getInstance().cellLocationInterval) {
                return;
            }
            LogUtils.d("CellTrigger cellLocationChanged notifyChange");
            locationProvider.refresh();
            listener.notifyChange();
            com.meituan.android.common.locate.platform.sniffer.SnifferReporter.report(new com.meituan.android.common.locate.platform.sniffer.SnifferInfo.Event("sniffer_module_trigger_entrance",
                    "CellTrigger_onCellLocationChanged"));
            lastCellChangeTime = SystemClock.elapsedRealtime();
        }
    }
}
