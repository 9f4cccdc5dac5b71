/*
 * Process-wide static front end to the inertial positioning engine. onSdkStart prepares loading
 * and calls ensureInit, which checks the stored config switches and sensor support, loads the
 * native library, builds one InertialEngine and initializes its native side. The manager counts as
 * ready only when all of those steps succeed. start, stop, getCurrentLocation, onPassiveGpsGot and
 * getAltitude first check isReady, so none of them reaches the engine before that. start and stop
 * share a use counter under the class lock: only the first start and the last matching stop reach
 * the engine.
 */
package com.meituan.android.common.locate.megrez;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.meituan.android.common.locate.megrez.library.InertialEngine;
import com.meituan.android.common.locate.megrez.library.LogInfoProvider;
import com.meituan.android.common.locate.megrez.library.error.MegrezErrorDispatcher;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.provider.LocateConfig;
import com.meituan.android.common.locate.reporter.PrefsProvider;
import com.meituan.android.common.locate.reporter.ReportHelper;
import com.meituan.android.common.locate.util.CrashReporter;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.TaskExecutor;

public class MegrezManager {
    public static final String TAG = "MegrezManager ";
    public static final String REPORT_TAG = "MegrezError";
    /**
     * Number of start calls not yet matched by stop; the engine runs while it is above zero.
     */
    private static int useCount = 0;
    /**
     * Set only after native engine init succeeds; isReady also requires it alongside a non-null
     * engine.
     */
    private static boolean initialized = false;
    /**
     * Cleared when the engine reports that its sensors are not ready, and never set back to true
     * in this class.
     */
    private static boolean sensorSupported = true;
    private static String soVersion = "";

    private static InertialEngine engineInstance;

    /**
     * Can return a non-null engine that is not ready, for example after the sensor check failed;
     * isReady tells the two cases apart.
     */
    public static InertialEngine getEngineInstance(){
        return engineInstance;
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //对外接口
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static synchronized void onSdkStart(Context context, int sdkType) {
        // The reporter's SDK type is set first so it is in place before ensureInit calls
        // MegrezReporter.
        MegrezReporter.sdkType = sdkType;
        MegrezLoader.prepare(context);  //做好load的准备工作
        ensureInit(context);
    }


    public static synchronized boolean ensureInit(Context context) {
        // A non-null engine means setup was already attempted, so this returns false even if that
        // attempt left the manager not ready; setup runs at most once while engineInstance stays
        // set.
        if (engineInstance != null) {
            LogUtils.d("MegrezManager has inited,won't do again");
            return false;
        }
        if (!isMegrezEnabled(context)) {
            LogUtils.d("MegrezManager config not enable the megrez module,won't init");
            return false;
        }
        if (!sensorSupported) {
            //sensor not supported before we can't init
            LogUtils.d("MegrezManager sensor not support,init failed");
            return false;
        }
        MegrezLoader.preload(context);
        try {
            boolean loadstate = MegrezLoader.loadNativeLibrary(context);
            LogUtils.d("MegrezManager loadNativeLibrary state:"+loadstate);
            if(!loadstate){
                return false;
            }
            // The value passed here is always true, since a false load result has already returned
            // above.
            InertialEngine.setLoaded(loadstate);
            try {
                // A constructor failure is only logged, which leaves engineInstance null so the
                // method falls through to return false.
                engineInstance = new InertialEngine(context, TaskExecutor.getInstance().getExecutor());
            }catch (Throwable e){
                LogUtils.log(e);
            }

            if (engineInstance != null) {
                // With sensors ready, native init must also succeed before initialized is set.
                // Without them, sensorSupported is cleared, a null engine and a SensorUnComplete
                // error are reported, and false is returned while engineInstance stays non-null.
                if (engineInstance.isSensorReady()) {
                    //here init
                    if (!engineInstance.initNativeEngine()) {
                        LogUtils.d("MegrezManager initNativeEngine failed exception");
                        return false;
                    } else {
                        // The version, log listener and engine report are handled only on this
                        // success path, so the log listener is registered once per successful
                        // setup.
                        recordSoVersion(engineInstance);
                        registerLogListener();
                        MegrezReporter.reportEngine(engineInstance);
                        initialized = true;
                        return true;
                    }
                } else {
                    sensorSupported = false;
                    MegrezReporter.reportEngine(null);
                    MegrezReporter.reportError("SensorUnComplete", engineInstance);
                }
            }
        } catch (Throwable ex) {
            //抛异常了
            CrashReporter.report(ex, ReportHelper.getPrefix(context) + REPORT_TAG);
            LogUtils.log(MegrezManager.class, ex);
            return false;
        }
        return false;
    }

    private static void recordSoVersion(InertialEngine instance) {
        if(instance != null) {
            int ver = InertialEngine.getVersion();
            // A -1 version is stored as an empty string and any other value as its decimal text;
            // for example, 12 becomes "12".
            if(ver == -1){
                soVersion = "";
            }else {
                soVersion = String.valueOf(ver);
            }
            LogUtils.d(TAG + "so ver:" + soVersion);
        }
    }

    public static String getSoVersion(){
        return soVersion;
    }

    public static void addMegrezErrorListener(Object obj){
        MegrezErrorDispatcher.addListener(obj);
    }

    public static void removeMegrezErrorListener(Object obj){
        MegrezErrorDispatcher.removeListener(obj);
    }

    private static void registerLogListener(){
        // Each native log line is queued on TaskExecutor rather than reported on the thread that
        // called LogInfoProvider.notify, which runs listeners on its caller's thread.
        LogInfoProvider.addListener(new LogInfoProvider.Listener() {
            @Override
            public void onLog(final String log) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        MegrezReporter.reportLog(log);
                    }
                });
            }
        });
    }

    /**
     * When isMainProcess() is true, only enable_megrez_1 decides. Otherwise
     * enable_subprocess_megrez and enable_megrez_1 must both be true. Missing keys count as false.
     */
    private static boolean isMegrezEnabled(Context context) {
        SharedPreferences prefs = PrefsProvider.getPrefs(context);
        if (LocateConfig.getInstance(context).isMainProcess()) {
            boolean enabled = prefs.getBoolean("enable_megrez_1", false);
            LogUtils.d("is megrez enable by config:"+enabled);
            return enabled;
        } else {
            boolean subProcessesEnable = prefs.getBoolean("enable_subprocess_megrez", false);
            if(!subProcessesEnable){
                return false;
            }else {
                boolean enabled = prefs.getBoolean("enable_megrez_1", false);
                LogUtils.d("is megrez enable by config:"+enabled);
                return enabled;
            }
        }
    }

    /**
     * All three conditions must hold; an engine object alone is not enough after a failed sensor
     * check or native init.
     */
    public static synchronized boolean isReady() {
        return engineInstance != null && initialized && sensorSupported;
    }


    public static synchronized void test() {
        // Uses a fixed start point at latitude 50 and longitude 50, with bearing 0, cep 0 and the
        // person motion type. It goes through start, so it counts toward useCount.
        Location location = new Location("inert");
        location.setLatitude(50);
        location.setLongitude(50);
        location.setBearing(0);

        start(location, 0, InertialLocation.MOTION_TYPE_Person);
    }

    public static synchronized boolean start(Location startLocation, double cep, int motionType) {
        if (!isReady()){
            return false;
        }

        LogUtils.d(TAG + "start");
        useCount ++;
        LogUtils.d(TAG + "useCount" + useCount);
        // Only the first user starts the engine and gets its result. Later callers just raise the
        // count and get false; for example, a second start leaves useCount at 2 and returns false.
        if(useCount == 1) {
            MegrezReporter.reportStart(startLocation, cep, engineInstance);

            try {
                return engineInstance.start(startLocation, cep, motionType);
            } catch (Throwable e){
                LogUtils.log(MegrezManager.class, e);
            }
            LogUtils.d(TAG + "engineInstance start");
        }
        return false;
    }

    public static synchronized boolean stop(String reason) {
        if (!isReady()){
            return false;
        }
        //预防usecount下溢
        if (useCount == 0) {
            LogUtils.d(TAG + "stop exception:usecount is 0,cannot stop");
            return false;
        }
        LogUtils.d(TAG + "stop");
        useCount--;
        LogUtils.d(TAG + "useCount" + useCount);
        // Only the stop that brings the count to zero stops the engine. After two starts, the
        // first stop returns true with useCount 1 and the engine still running.
        if (useCount == 0) {
            MegrezReporter.reportStop(reason);
            try {
                // An engine error here is reported and logged, but useCount is already zero and
                // the method still returns true.
                engineInstance.stop();
            } catch (Throwable e){
                CrashReporter.report(e, REPORT_TAG);
                LogUtils.log(MegrezManager.class, e);
            }
            LogUtils.d(TAG + "engineInstance stop");
        }
        return true;
    }


    public static synchronized InertialLocation getCurrentLocation() {
        if (!isReady()){
            return null;
        }
        LogUtils.d(TAG + "getCurrentLocation");
        try {
            // A null location and a throwable from the engine both give the caller null;
            // throwables are also sent to CrashReporter.
            InertialLocation location = engineInstance.getLocation();
            if (location == null) {
                LogUtils.d("MegrezManager getCurrentLocation is null");
                return null;
            }
            LogUtils.d(TAG + "getCurrentLocation:" + location.getLatitude() + "," + location.getLongtitude());
            return location;
        }catch (Throwable ex) {
            CrashReporter.report(ex, REPORT_TAG);
            LogUtils.log(MegrezManager.class, ex);
            return null;
        }
    }

    public static void onPassiveGpsGot(Location gpsResult) {
        if (!isReady()){
            return;
        }
        // gpsResult must be non-null once the manager is ready, since its coordinates are read for
        // this log line.
        LogUtils.d(TAG + "onPassiveGpsGot:" + gpsResult.getLatitude() + "," + gpsResult.getLongitude());
        MegrezReporter.reportPassiveGps(gpsResult);
    }

    public static float getAltitude() {
        if(!isReady()){
            // A manager that is not ready yields 0; otherwise the engine's altitude is returned
            // unchanged.
            return 0;
        }else {
            float altitude = engineInstance.getAltitude();
            LogUtils.d("MegrezManager getAltitude:"+altitude);
            return altitude;
        }
    }
}
