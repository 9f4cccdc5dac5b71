/*
 * Holds a singleton that supplies a device id ("dpid") from one of two sources. The source depends
 * on the boolean returned by com.dianping.logreportswitcher.d.a().a("dpid", false). When that call
 * returns true, the id is the one stored in SharedPreferences or fetched from getdpid.bin on a
 * background handler, with the OneIdHandler value as fallback. When it returns false, each lookup
 * asks OneIdHandler synchronously. Changes from either source are reported to a monitor, but
 * listeners hear only about changes from the source the flag currently selects.
 */
package com.dianping.kmm.base.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request2;
import com.dianping.dataservice.Response;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.util.DaemonLooper;
import com.dianping.util.Logger;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.common.unionid.oneid.cache.DpidCallback;

import java.util.ArrayList;
import java.util.List;

public class DpIdManager {

    /**
     * Guarded by synchronizing on the list itself, both when adding and when notifying.
     */
    private final List<DpidChangeListener> listeners = new ArrayList<>();

    /**
     * Non-null while a getdpid.bin request is in flight. requestDpid then returns early instead of
     * starting a second request.
     */
    private volatile MApiRequest mapiRequest;

    /**
     * Network requests are started on the DaemonLooper thread, not the caller's thread.
     */
    private Handler handler = new Handler(DaemonLooper.getLooper());

    private com.dianping.monitor.MonitorService monitor;

    /**
     * The server-issued id, loaded from SharedPreferences at construction or set by saveDpid.
     */
    private String dpid = null;

    /**
     * The latest value from OneIdHandler, updated by its change callback and by fetchOneIdDpid.
     */
    private String oneIdDpid = null;

    private static volatile DpIdManager instance = null;

    public static DpIdManager getInstance() {
        if (instance == null) {
            synchronized (DpIdManager.class) {
                if (instance == null) {
                    instance = new DpIdManager();
                }
            }
        }
        return instance;
    }

    /**
     * The stored id is read from the preferences file named after the package, key "dpid", and
     * only when the flag is true. OneIdHandler is initialized in every case, and its callback is
     * registered.
     */
    private DpIdManager() {
        if (com.dianping.logreportswitcher.d.a().a("dpid", false)) {
            Context context = BasicApplication.getInstance();
            SharedPreferences spf = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            dpid = spf.getString("dpid", null);
        }
        OneIdHandler.getInstance(BasicApplication.getInstance()).init();
        OneIdHandler.getInstance(BasicApplication.getInstance()).registerChangeListener(new DpidCallback() {
            @Override
            public void call(String oneidDpid) {
                oneIdDpid = oneidDpid;
                // OneId changes are reported with an old value of "" and isOneId set to true.
                notifyDpidChanged(true, "", oneidDpid);
            }
        });
    }

    public String getDpid() {
        return resolveDpid(true);
    }

    /**
     * When the flag is true and no dpid is cached, a request is started asynchronously, so this
     * same call still returns oneIdDpid, or null when that is unset. A later call sees the fetched
     * value. When the flag is false, every call queries OneIdHandler again.
     */
    public String resolveDpid(boolean requestDpid) {
        if (com.dianping.logreportswitcher.d.a().a("dpid", false)) {
            if (dpid == null && requestDpid) {
                requestDpid(false);
            }

            if (dpid == null) {
                logDebug("getDpid hit dpid:" + dpid + " mDpidFromOne:" + oneIdDpid);
                return oneIdDpid != null ? oneIdDpid : dpid;
            }

            return dpid;
        } else {
            return fetchOneIdDpid();
        }
    }

    private String fetchOneIdDpid() {
        // Overwrites oneIdDpid with the synchronous result, even when that result is null.
        oneIdDpid = OneIdHandler.getInstance(BasicApplication.getInstance()).getOneIdByDpid(
                DeviceInfo.getUuid(),
                DeviceInfo.getAndroidId(BasicApplication.getInstance()),
                DeviceInfo.getSerial(),
                DeviceInfo.getWifiMac(),
                DeviceInfo.getChannel()
        );
        logDebug("getOneIdByDpid mDpidFromOne : " + oneIdDpid);
        return oneIdDpid;
    }

    /**
     * Empty values and values equal to the current one are ignored, so listeners are not notified
     * twice for the same id. The preference write uses apply, so it finishes asynchronously.
     */
    private void saveDpid(String dpid) {
        if (TextUtils.isEmpty(dpid)) {
            return;
        }

        if (!dpid.equals(this.dpid)) {
            String olddpid = this.dpid;
            this.dpid = dpid;
            Context context = BasicApplication.getInstance();
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            sp.edit().putString("dpid", dpid).apply();
            notifyDpidChanged(false, olddpid, dpid);
        }
    }

    /**
     * force only skips the cached-id check. A request already in flight still blocks a new one.
     * The method does nothing while the flag is false.
     */
    public synchronized void requestDpid(boolean force) {
        if (com.dianping.logreportswitcher.d.a().a("dpid", false)) {
            if (!force && dpid != null) {
                return;
            }
            if (mapiRequest != null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    String urlPath = "https://m.api.app.example/getdpid.bin?imei=" + DeviceInfo.getCachedImei() + "&uuid="
                            + DeviceInfo.getUuid() + "&androidid="
                            + DeviceInfo.getAndroidId(BasicApplication.getInstance()) + "&serialnumber="
                            + DeviceInfo.getSerial() + "&wifimac=" + DeviceInfo.getWifiMac();
                    // The request asks the MApi service for DAILY caching.
                    mapiRequest = com.dianping.dataservice.mapi.BasicMApiRequest.create(urlPath, com.dianping.dataservice.mapi.CacheType.DAILY);
                    BasicApplication.getInstance().getMApiService().exec(mapiRequest, new com.dianping.dataservice.RequestHandler() {
                        @Override
                        public void onRequestFailed(Request2 request, Response response) {
                            handleFailure((MApiRequest) request, (com.dianping.dataservice.mapi.MApiResponse) response);
                        }

                        @Override
                        public void onRequestFinish(Request2 request, Response response) {
                            handleSuccess((MApiRequest) request, (com.dianping.dataservice.mapi.MApiResponse) response);
                        }

                        public void handleSuccess(MApiRequest request, com.dianping.dataservice.mapi.MApiResponse response) {
                            // mapiRequest is cleared first on both success and failure, so a later
                            // requestDpid can start a new attempt.
                            mapiRequest = null;
                            DPObject result = (DPObject) response.result();
                            // The response result is read as a DPObject, and its "DPID" string is
                            // passed to saveDpid, which ignores empty values.
                            String dpid = result.getString("DPID");
                            saveDpid(dpid);
                            logDebug("getdpid.bin, DPID=" + dpid);
                        }

                        public void handleFailure(MApiRequest request, com.dianping.dataservice.mapi.MApiResponse response) {
                            mapiRequest = null;
                            logDebug("getdpid.bin fail!");

                        }
                    });
                }
            });
        }
    }

    private void notifyDpidChanged(boolean isOneId, String oldDpid, String dpid) {
        // Listeners hear a change only when its source matches the flag. With the flag true, a
        // getdpid.bin change (isOneId false) gives isChange true, while a OneId change gives
        // false. With the flag false, the reverse holds.
        boolean isChange = com.dianping.logreportswitcher.d.a().a("dpid", false) ^ isOneId;
        reportDpidMonitor(isOneId, isChange, dpid);
        if (isChange) {
            synchronized (listeners) {
                for (int i = 0; i < listeners.size(); i++) {
                    // Listeners run on the thread that reported the change, under the list lock,
                    // and receive the new value before the old one.
                    listeners.get(i).onChange(dpid, oldDpid);
                }
            }
        }
    }

    /**
     * isSuccess receives notifyDpidChanged's isChange value. The base type is 1 for a non-empty
     * id, 2 for null and 3 for "". It is raised by 10 when isSuccess is true and by 20 otherwise.
     * For example, a OneId value "abc" with the flag false gives 1 + 10 = 11.
     */
    private void reportDpidMonitor(boolean isOneId, boolean isSuccess, String dpid) {
        String action;
        if (isOneId) {// Monitor OneId dpid getting from OneIdHandler.
            action = "app.example/oneidhandler.call";
        } else {// Monitor dpid saved from getdpid.bin.
            action = "app.example/setdpid.call";
        }

        int type;
        if (dpid == null) {
            type = 2;
        } else if (TextUtils.isEmpty(dpid)) {
            type = 3;
        } else {
            type = 1;
        }
        type = isSuccess ? type + 10 : type + 20;

        // The monitor service is looked up lazily, on the first report.
        if (monitor == null) {
            monitor = (com.dianping.monitor.MonitorService) BasicApplication.getInstance().getService("monitor");
        }
        monitor.pv4(System.currentTimeMillis(), action, 0, 0, type, 0, 0, 0, null, null);

        logDebug("monitorDpid : " + action + " " + type);
    }

    private void logDebug(String log) {
        Logger.info("DpIdManager", log);
    }

    public interface DpidChangeListener {
        void onChange(String dpid, String oldDpid);
    }

    /**
     * Null listeners are ignored. The same listener added twice is called twice.
     */
    public void addDpidListener(DpidChangeListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

}
