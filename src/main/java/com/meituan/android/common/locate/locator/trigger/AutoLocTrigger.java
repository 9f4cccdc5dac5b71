/*
 * Fires a periodic auto-locate callback at an interval kept in shared preferences as minutes, with
 * 15 as the default. The constructor reads the interval, start builds and starts a PeriodicTask
 * whose task logs, reports a sniffer event and calls notifyAutoLocate, and stop halts that task.
 * onLocateConfigChange re-reads the preference and pushes a changed interval into an existing
 * scheduler; the track and collect config hooks do nothing.
 */
package com.meituan.android.common.locate.locator.trigger;

import android.content.SharedPreferences;

import com.meituan.android.common.locate.api.StatReporter;
import com.meituan.android.common.locate.platform.logs.LogRecorder;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.PeriodicTask;

public class AutoLocTrigger implements LocateTrigger, ConfigCenter.ReporterHelper {
    private String tag = "AutoLocTrigger ";
    private PeriodicTask scheduler;
    /**
     * The 30000 ms default applies only when no preferences object is available; otherwise the
     * constructor replaces it.
     */
    private long interval = 30000L;
    private SharedPreferences prefs;
    private TriggerManager.Callback listener;

    public AutoLocTrigger(TriggerManager.Callback listener) {
        this.listener = listener;
        prefs = ConfigCenter.getSharedPreferences();
        if (prefs != null) {
            // The stored value is in minutes, so 15 becomes 15 * 60 * 1000 = 900000 ms.
            interval = prefs.getInt("auto_loc_interval", 15) * 60 * 1000L; //单位:分钟
        }
    }

    @Override
    public void start() {
        // The scheduler is kept in a field so that stop and onLocateConfigChange can reach the
        // running task.
        scheduler = new PeriodicTask().setInterval(interval).setTask(new Runnable() {
            @Override
            public void run() {
                LogRecorder.record(" AutoLocTrigger start ", 3);
                com.meituan.android.common.locate.platform.sniffer.SnifferReporter.report(new com.meituan.android.common.locate.platform.sniffer.SnifferInfo.Event("sniffer_module_trigger_entrance", "type_trigger_auto"));
                listener.notifyAutoLocate();
            }
        });
        LogUtils.d(tag + "autoloc job start");
        scheduler.start();
    }

    @Override
    public void stop() {
        LogUtils.d(tag + "autoloc job stop");
        // A stop before any start finds no scheduler and only logs.
        if (scheduler != null) {
            scheduler.stop();
        }
    }

    @Override
    public void onLocateConfigChange() {
        if (prefs == null) {
            return;
        }
        long newinterval = prefs.getInt("auto_loc_interval", 15) * 60 * 1000L;
        // Only a changed value is reported and applied. The field is updated even when no
        // scheduler exists yet, so a later start picks up the new interval.
        if (interval != newinterval) {
            interval = newinterval;
            LogUtils.d(tag + "new autoloc interval is : " + interval);
            StatReporter.report(AutoLocTrigger.class.getSimpleName() + "_onLocateConfigChange_sdk", 1);
            if (scheduler != null) {
                scheduler.setInterval(newinterval);
            }
        }
    }

    @Override
    public void onTrackConfigChange() {

    }

    @Override
    public void onCollectConfigChange() {

    }
}
