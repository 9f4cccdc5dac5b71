/*
 * Shared base for the platform scanners. It owns a background handler thread that receives raw
 * scan events and a main-thread handler that handles timeouts. Producers post message 0 (one
 * BleDevice), 16 (a list of batch ScanResults) or 1 (an error code) to workHandler, with the app
 * uid in arg1. WorkHandler sends these to dispatchDevice, dispatchResults or onScanError, and
 * these look up the subclass's map of settings to callbacks through getScanMap. Devices pass a PHY
 * check and the settings' filter before reaching onDeviceFound. The class also keeps the five most
 * recent scan timestamps and caches Bluetooth adapters per scan tag.
 */
package com.android.scancenter.scan.api;

import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.android.scancenter.ScanCenter;
import com.android.scancenter.scan.ScanManager;
import com.android.scancenter.scan.api.api18.LegacyScanApi;
import com.android.scancenter.scan.api.api21.Api21Scanner;
import com.android.scancenter.scan.callback.DeviceCallback;
import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.fliter.FilterResult;
import com.android.scancenter.scan.setting.ScanSettings2;
import com.android.scancenter.scan.util.BluetoothAdapterWrapper;
import com.meituan.android.privacy.interfaces.MtBluetoothAdapter;
import com.meituan.android.privacy.interfaces.Privacy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ScanApi implements ScanController {

    /**
     * scanHistory 扫描记录
     */
    private final List<Long> scanHistory = new ArrayList<>(5);

    /**
     * bluetoothAdapters 本地蓝牙适配器（映射）
     */
    private final ConcurrentHashMap<String, MtBluetoothAdapter> bluetoothAdapters = new ConcurrentHashMap<>();

    /**
     * mainHandler 主线程的handler
     */
    protected MainHandler mainHandler = new MainHandler(this);

    /**
     * workHandler 子线程的handler
     */
    protected WorkHandler workHandler;

    public ScanApi(){
        // new HandlerThread
        HandlerThread mHandlerThread = new HandlerThread(ScanApi.class.getSimpleName());
        // The thread has to be started before getLooper, which waits until the thread's Looper
        // exists.
        mHandlerThread.start();
        // new WorkHandler
        workHandler = new WorkHandler(mHandlerThread.getLooper(), this);
    }

    protected abstract ConcurrentHashMap<ScanSettings2, DeviceCallback> getScanMap(final int appUid);
    public abstract void onScanError(int appUid, int errorCode);

    /**
     * Lollipop (API 21) and later get Api21Scanner, and older releases get LegacyScanApi; each
     * call builds a new instance with its own handler thread.
     */
    public static ScanApi create(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return new Api21Scanner();
        }else{
            return new LegacyScanApi();
        }
    }

    public abstract ScanManager getScanManager();

    /**
     * <h3>scheduleTimeout</h3>
     * Description: 配置了超时时间时，到时在主线程停止该扫描
     */
    protected void scheduleTimeout(ScanSettings2 settings){
        // A timeout of zero or less means no automatic stop; otherwise message 2 carries the
        // settings to MainHandler, which calls stopScan on the main thread.
        if(settings.getConfig().getTimeout() > 0){
            Message message = Message.obtain();
            message.what = 2;
            message.obj = settings;
            mainHandler.sendMessageDelayed(message, settings.getConfig().getTimeout());
        }
    }

    private void dispatchDevice(final int appUid, BleDevice bleDevice) {
        final ConcurrentHashMap<ScanSettings2, DeviceCallback> scanMap = getScanMap(appUid);
        if (null == scanMap) {
            return;
        }
        Iterator<Map.Entry<ScanSettings2, DeviceCallback>> iterator = scanMap.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<ScanSettings2, DeviceCallback> next = iterator.next();
            int phyMask = next.getKey().getOptions().getPhyMask();
            // On Android O and later, a phyMask below 6 is ANDed with the device's getConnectable
            // value: mask 1 with value 3 gives 1, so the device is delivered; mask 2 with value 1
            // gives 0, so it is dropped. Masks of 6 or more, and older platforms, skip this check.
            if (phyMask < 6 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 只分发 PHY 与配置匹配的设备
                if ((phyMask & bleDevice.getConnectable()) != 0) {
                    deliverDevice(bleDevice, next);
                }
            } else {
                deliverDevice(bleDevice, next);
            }
        }
    }

    /**
     * deliverDevice()将扫描到的设备经过过滤后回调给对应的监听
     */
    private void deliverDevice(BleDevice bleDevice, Map.Entry<ScanSettings2, DeviceCallback> next) {
        // 从 key 中获取 filter 对设备进行过滤
        FilterResult<BleDevice> result = next.getKey().getConfig().getFilter().filter(bleDevice);
        // A null FilterResult means the filter rejected the device, so nothing is delivered.
        if (result != null) {
            // 通过过滤，回调扫描结果
            next.getValue().onDeviceFound(bleDevice);
            // 只需一次结果时停止该扫描
            if (result.isOneShot()) {
                // The one-shot stop goes through ScanCenter's shared manager rather than straight
                // to this object.
                ScanCenter.stopScan(next.getKey(), next.getKey().getName());
            }
        }
    }

    /**
     * <h3>dispatchResults</h3>
     * Description: 将批量扫描结果分发给所有回调
     */
    private void dispatchResults(int appUid, List<ScanResult> results){
        final ConcurrentHashMap<ScanSettings2, DeviceCallback> scanMap = getScanMap(appUid);
        if(scanMap == null){
            return;
        }
        Iterator<Map.Entry<ScanSettings2, DeviceCallback>> iterator = scanMap.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<ScanSettings2, DeviceCallback> next = iterator.next();
            // Batch results are not filtered, and every registered callback gets the same list.
            next.getValue().onBatchResults(results);
        }
    }

    @Override
    public List<Long> getScanHistory() {
        // Returns the live list, so callers see entries added or removed later.
        return scanHistory;
    }

    /**
     * <h3>recordScanTime</h3>
     * Description: 记录时间，最多保留最近 5 条
     */
    protected void recordScanTime() {
        // With 5 entries already stored, the oldest at index 0 is dropped before the new one is
        // added, so the list never holds more than 5.
        if (scanHistory.size() >= 5) {
            scanHistory.remove(0);
        }
        scanHistory.add(SystemClock.elapsedRealtime());
    }

    /**
     * <h3>getBluetoothAdapter</h3>
     * Description: 获取 BluetoothAdapter 的包装实例对象
     */
    protected BluetoothAdapterWrapper getBluetoothAdapter(final String scanTag) {
        // 获取一个映射中的 adapter
        MtBluetoothAdapter adapter = bluetoothAdapters.get(scanTag);
        // Adapters are cached per scan tag; a null result from Privacy is not cached, so the next
        // call tries again.
        if (adapter == null) {
            // 调用 Privacy 创建一份 adapter
            adapter = Privacy.createBluetoothAdapter(scanTag);
            // 放入映射中
            putBluetoothAdapter(scanTag, adapter);
        }

        if (adapter != null) {
            // 包装一下之后返回
            return new BluetoothAdapterWrapper(adapter);
        } else {
            // 改用 "lib-blescan" 对应的 adapter
            if(!scanTag.equals("lib-blescan")){
                adapter = bluetoothAdapters.get("lib-blescan");
            }
            if(adapter == null){
                adapter = Privacy.createBluetoothAdapter("lib-blescan");
                putBluetoothAdapter("lib-blescan", adapter);
            }
            return new BluetoothAdapterWrapper(adapter);
        }
    }

    private void putBluetoothAdapter(String scanTag, MtBluetoothAdapter adapter){
        if (adapter != null) {
            bluetoothAdapters.put(scanTag, adapter);
        }
    }

    public static class MainHandler extends Handler{
        /**
         * A weak reference means queued delayed messages do not keep the controller alive; once it
         * is collected, messages are ignored.
         */
        private final WeakReference<ScanController> controllerRef;
        public MainHandler(ScanController controller){
            super(Looper.getMainLooper());
            controllerRef = new WeakReference<>(controller);
        }
        @Override
        public void handleMessage(Message msg) {
            ScanController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            // 扫描超时，停止对应扫描
            if (msg.what == 2) {
                ScanSettings2 settings = (ScanSettings2) msg.obj;
                if (settings != null) {
                    controller.stopScan(settings, settings.getName());
                }
            }
        }
    }

    public static final class WorkHandler extends Handler{
        private final WeakReference<ScanApi> apiRef;

        public WorkHandler(Looper looper, ScanApi api){
            super(looper);
            apiRef = new WeakReference<>(api);
        }

        @Override
        public void handleMessage(Message msg) {
            ScanApi controller = apiRef.get();
            if (controller == null) {
                return;
            }
            // Runs on the ScanApi handler thread: 0 is a single device, 1 is an error with the
            // code in arg2, and 16 is a batch; arg1 is the uid passed to getScanMap.
            switch (msg.what) {
                case 1:
                    // 扫描出错
                    controller.onScanError(msg.arg1, msg.arg2);
                    break;
                case 0:
                    // 单个扫描结果
                    BleDevice device = (BleDevice) msg.obj;
                    if (device != null) {
                        controller.dispatchDevice(msg.arg1, device);
                    }
                    break;
                case 16:
                    // 批量扫描结果
                    @SuppressWarnings("unchecked")
                    List<ScanResult> values = (List<ScanResult>) msg.obj;
                    if (values != null) {
                        controller.dispatchResults(msg.arg1, values);
                    }
                    break;
            }
        }
    }
}
