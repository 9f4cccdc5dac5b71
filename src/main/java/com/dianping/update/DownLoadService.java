/*
 * Downloads an app update package through the system DownloadManager, verifies it and then
 * installs it or keeps it for later. A start intent with the DOWNLOAD action goes through
 * startDownloadFlow, which checks the URL and picks a storage location by free space and
 * permission. enqueueDownload then queues the request and registers a receiver for completion.
 * When the download finishes, checkDownloadStatus hands the file to CheckApkTask on a background
 * executor. That task posts message 8 or 9 to resultHandler on the main thread, which reports,
 * notifies, optionally installs and stops the service. The steps share state through fields
 * (downloadId, downloadType, storageType) and the "app_update" preferences.
 */
package com.dianping.update;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.dianping.codelog.CodeLog;
import com.dianping.update.config.BaseConfig;
import com.dianping.update.core.Config;
import com.dianping.update.core.UpdateAgent;
import com.dianping.update.utils.FileCheckUtil;
import com.dianping.update.utils.FileUtil;
import com.dianping.util.ForegroundServiceUtil;
import com.dianping.util.PermissionCheckHelper;
import com.dianping.util.TimeUtil;

import java.io.File;
import java.net.URI;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownLoadService extends Service {

    /**
     * Only read here, as the prefix of the default file name built in enqueueDownload.
     */
    public static String apkNamePrefix;
    /**
     * Set to false in onCreate and back to true in onDestroy, so it is false while a service
     * instance exists.
     */
    public static boolean isRunning = true;
    /**
     * One worker and a queue of 4. When the queue is full, CallerRunsPolicy runs the check on the
     * submitting thread. That is the main thread here, because submissions come from the broadcast
     * receiver.
     */
    ThreadPoolExecutor checkExecutor = new ThreadPoolExecutor(1, 1,
            0, TimeUnit.MILLISECONDS,
            new ArrayBlockingQueue<Runnable>(4),
            new ThreadPoolExecutor.CallerRunsPolicy());
    /**
     * Global resources
     */
    private Context appContext;
    // 下载apk的internal或external标记
    private int storageType;
    // 当前下载的id号
    private long currentDownloadId = -1;
    // 将要下载的id号
    private long downloadId;
    /**
     * Kept so createRetryIntent and the failure log can reuse the URL of the current request.
     */
    private String downloadUrl;
    /**
     * Taken from the "type" extra. Type 0 gets visible notifications and may open system settings.
     * Types 1 and 2 download over Wi-Fi only. Type 2 is saved as "autowifi" and is not installed
     * after the check.
     */
    private int downloadType;
    private DownloadManager downloadManager;
    private SharedPreferences prefs;
    /**
     * Built once per service instance and reused. Later calls only change its texts and retry
     * button.
     */
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Set when a DOWNLOAD action arrives and used as the base of getElapsedSeconds in every
     * monitor report.
     */
    private long startTime;
    private String appName = "";
    /**
     * 下载完成后的回调
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        // The intent's extras are not read. checkDownloadStatus looks up the stored downloadId
        // instead.
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };
    /**
     * 处理安装包校验的结果
     */
    private Handler resultHandler = new Handler() {

        // Runs on the thread that created the service, so notification updates and install happen
        // there rather than on the executor.
        @Override
        public void handleMessage(Message msg) {
            // A null message becomes 0. Any what other than 8, including 9 from CheckApkTask,
            // takes the success branch.
            int msgId = msg != null ? msg.what : 0;
            if (msgId == 8) {
                CodeLog.error(DownLoadService.class, "check download file fail");
                // The retry button restarts the service with the same url and type.
                showNotification(appName + "更新", "校验文件失败", true, createRetryIntent());
                if (getUpdateConfig().getMonitor() != null) {
                    getUpdateConfig().getMonitor().report(0, "home_update", 0, 0, 402, 0, 0,
                            getElapsedSeconds(), null, null);
                }
                // getInstallPath reads the path stored by an earlier successful check, or an empty
                // string if none was stored.
                FileUtil.cleanUpdateDir( getInstallPath().getPath());
            } else {
                Log.d("DownLoadService", "check download file success");
                if (getUpdateConfig().getMonitor() != null) {
                    getUpdateConfig().getMonitor().report(0, "home_update", 0, 0, 201, 0, 0,
                            getElapsedSeconds(), null, null);
                }
                cancelNotification();
                // Type 2 stops after storing installPath without calling install.
                if (downloadType != 2) {
                    getUpdateConfig().install(appContext);
                }
            }
            // Both branches end the service here. A successful download does not stop it earlier,
            // so the service lives until the check finishes.
            stopSelf();
        }
    };

    /**
     * Looked up from the UpdateAgent singleton on every call rather than cached.
     */
    private Config getUpdateConfig() {
        return UpdateAgent.getInstance().getUpdateConfig();
    }

    /**
     * Example: startTime 100 and current 130 give 30. If the clock reads at or before startTime,
     * the result is 0 rather than a negative value.
     */
    public int getElapsedSeconds() {
        long current = TimeUtil.currentTime();
        if (current > startTime) {
            return (int) (current - startTime);
        } else {
            return 0;
        }
    }

    /**
     * Started-only service; binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getBaseContext();
        CodeLog.info(DownLoadService.class, "onCreate");
        // Cleared here and set again in onDestroy.
        isRunning = false;
        // Goes to the foreground so the service can keep running during a long download. The older
        // path ignores any failure of startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ForegroundServiceUtil.startForeground(this);
        } else {
            try {
                startForeground(0, new Notification());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Holds versionCode, isExter, autowifi and installPath for this update flow.
        prefs = getSharedPreferences("app_update", Context.MODE_PRIVATE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // appName stays "" when the config has none, so titles read just "更新".
        if (getUpdateConfig().getAppInfo().appName != null) {
            appName = getUpdateConfig().getAppInfo().appName;
        }
    }

    /*
     * Service已经启动后，再次调用startService时，
     * 实际调用的是Service的onStartCommand而不是onCreate
     *
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d("DownLoadService", "intent=" + intent + " action=" + (intent == null ? "null" : intent.getAction()) + " flags=" + flags + " startId=" + startId);
        // Fetched before the action is checked, so both cancel and download have it available.
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Without extras the URL is "" and fails isValidUrl, the type becomes 1, and the
            // action "" matches neither branch. With extras but no "type" key, getInt returns 0.
            downloadUrl = bundle != null ? bundle.getString("url") : "";
            downloadType = bundle != null ? bundle.getInt("type") : 1;
            String action = bundle != null ? bundle.getString("action") : "";
            String storagePathDir = bundle != null ? bundle.getString("path") : "";
            String apkFileName = bundle != null ? bundle.getString("name") : "";
            // Only removes something while a download is queued. currentDownloadId goes back to -1
            // once the download succeeds or fails.
            if ("com.dianping.app.SystemUpgradeService.CANCEL".equals(action)) {
                // 取消当前下载
                if (currentDownloadId != -1) {
                    CodeLog.info(DownLoadService.class, "cancel download " + currentDownloadId);
                    try {
                        downloadManager.remove(currentDownloadId);
                        unregisterReceiver(downloadReceiver);
                    } catch (Exception e) {
                        CodeLog.error(DownLoadService.class, "Update cancel fail,Exception is:" + e.toString());
                    }
                }
                stopSelf();
            } else if ("com.dianping.app.SystemUpgradeService.DOWNLOAD".equals(action)) {
                CodeLog.info(DownLoadService.class, "start app update service, type =  " + downloadType);
                startTime = TimeUtil.currentTime();
                startDownloadFlow(downloadUrl,storagePathDir,apkFileName);
            }
        }
        // START_STICKY lets the system restart the service with a null intent. That case skips all
        // branches and only refreshes downloadManager.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        CodeLog.info(DownLoadService.class, "downLoadService onDestroy");
        isRunning = true;
        // Already queued checks still run, but no new ones are accepted.
        checkExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * 下载流程，从链接的判断到重试的流程
     */
    private void startDownloadFlow(final String downloadUrl, final String storagePathDir, final String apkFileName) {
        // Order of checks: the URL first, then internal space, then external space with storage
        // permission, and otherwise a low-space notice.
        if (!isValidUrl(downloadUrl)) {
            // url错误，提示用户
            CodeLog.error(DownLoadService.class, appName + " url is null or not valid");
            if (getUpdateConfig().getMonitor() != null) {
                getUpdateConfig().getMonitor().report(0, "home_update", 0, 0, 402, 0, 0,
                        getElapsedSeconds(), null, null);
            }
            showNotification(appName + "更新", "非法下载地址", false, null);
            stopSelf();
        } else if (hasEnoughSpace(0)) {
            this.storageType = 0;
            startDownloadManager(downloadUrl,storagePathDir,apkFileName);
        } else if (hasEnoughSpace(1)) {
            // 检查external权限
            if (hasStoragePermission()) {
                this.storageType = 1;
                startDownloadManager(downloadUrl,storagePathDir,apkFileName);
            } else {
                // Called asynchronously after the user answers. Both grants must be present, in
                // the order read then write, matching the array passed below.
                PermissionCheckHelper.PermissionCallback callback = new PermissionCheckHelper.PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        if (grantResults.length < 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                            CodeLog.error(DownLoadService.class, "download fail because permisssion fail");
                            if (getUpdateConfig().getMonitor() != null) {
                                getUpdateConfig().getMonitor().report(0, "home_update", 0, 0, 401, 0, 0,
                                        getElapsedSeconds(), null, null);
                            }
                            //提示用户权限事宜
                            showNotification("更新包无法下载", "请在手机的“设置->应用->" + appName + "->权限”选项中，允许" + appName + "访问您的存储空间",
                                    true, createRetryIntent());
                            stopSelf();
                        } else {
                            CodeLog.info(DownLoadService.class, "permisssion success,start download apk");
                            storageType = 1;
                            startDownloadManager(downloadUrl,storagePathDir,apkFileName);
                        }
                    }
                };
                // The second rationale string is empty.
                PermissionCheckHelper.instance().requestPermissions(this,
                        323,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new String[]{"应用升级需要访问手机存储空间权限", ""},
                        callback);
            }
        } else {
            // 提示用户内部空间不足
            CodeLog.error(DownLoadService.class, "download not has enough room");
            // Same notice as in checkDownloadedFile, shown when neither storage has 83886080 bytes
            // free.
            showNotification(Html.fromHtml("<font color=#ff0000>剩余空间不足</font>"), "请确保存储空间大于80M", false, null);
            stopSelf();
        }
    }

    /**
     * 下载服务提供商开始提供下载功能
     */
    private void startDownloadManager(String downloadUrl, String storagePathDir, String apkFileName) {
        // A disabled downloads provider makes enqueue impossible. Only type 0 then opens that
        // provider's settings page; other types just stop.
        if (isDownloadManagerEnabled()) {
            try {
                // Any exception from building or queuing the request ends the service without a
                // notification.
                enqueueDownload(downloadUrl,storagePathDir,apkFileName);
            } catch (Exception e) {
                CodeLog.error(DownLoadService.class, "Update downloadManager error:" + e.toString());
                Log.e("DownLoadService", "Update downloadManager error");
                e.printStackTrace();
                stopSelf();
            }
        } else {// DownloadManager关闭的处理
            Log.e("DownLoadService", "User stop downloadManager");
            CodeLog.error(DownLoadService.class, "User stop downloadManager");
            if (downloadType == 0) {
                CodeLog.error(DownLoadService.class, "User stop downloadManager, go to com.android.providers.downloads");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
                startActivity(intent);
            }
            stopSelf();
        }
    }

    /**
     * 开始下载客户端
     *
     * @throws Exception
     */
    private void enqueueDownload(String url, String storagePathDir, String apkFileName) throws Exception {
        // Used only in the log line.
        String category = BaseConfig.downloadTypeCN.containsKey(downloadType) ? BaseConfig.downloadTypeCN.get(downloadType) : "";
        CodeLog.info(DownLoadService.class, "start download apk " + category + " url:" + url);
        Request downloadRequest = new Request(Uri.parse(url));
        downloadRequest.setAllowedOverRoaming(false);
        // Types 1 and 2 wait for Wi-Fi. Type 0 may use any network except roaming.
        if (downloadType == 2 || downloadType == 1) {
            downloadRequest.setAllowedNetworkTypes(Request.NETWORK_WIFI);
        }
        // The system progress notification is shown only for type 0, which matches
        // showNotification drawing only for type 0.
        downloadRequest.setNotificationVisibility(downloadType == 0 ? Request.VISIBILITY_VISIBLE // 可见
                : Request.VISIBILITY_HIDDEN);
        downloadRequest.setTitle(appName + "更新");
        downloadRequest.setVisibleInDownloadsUi(true);
        // Example: with no "path" and "name" extras, a prefix "app_" and versionCode 1020, the
        // file goes to Download/app_1020.apk.
        if (TextUtils.isEmpty(storagePathDir)) {
            storagePathDir = Environment.DIRECTORY_DOWNLOADS;
        }
        if (TextUtils.isEmpty(apkFileName)) {
            apkFileName = apkNamePrefix + getUpdateConfig().getAppInfo().versionCode + ".apk";
        }
        // 1 is the public external directory, which needs the storage permission checked earlier.
        // Otherwise the file goes to the app's own files directory.
        if (storageType == 1) {
            Log.d("DownLoadService", "DOWNLOAD_LOCATION_EXTERNAL");
            downloadRequest.setDestinationInExternalPublicDir(storagePathDir, apkFileName);
        } else {
            Log.d("DownLoadService", "DOWNLOAD_LOCATION_INTERNAL");
            downloadRequest.setDestinationInExternalFilesDir(this, storagePathDir, apkFileName);
        }
        // Stored before queuing, so the flag reflects the current type even if enqueue throws.
        saveAutoWifi(downloadType == 2);
        if (getUpdateConfig().getMonitor() != null) {
            getUpdateConfig().getMonitor().report(0, "home_update", 0, 0, 100,
                    0,
                    0,
                    getElapsedSeconds(),
                    null,
                    null);
        }
        // downloadId must be set before the receiver is registered, because checkDownloadStatus
        // filters by it. currentDownloadId makes the cancel action able to remove this download.
        downloadId = downloadManager.enqueue(downloadRequest);
        currentDownloadId = downloadId;
        saveDownloadPrefs();
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    // 开始下载后，再缓存相关数据
    private void saveDownloadPrefs() {
        Editor editorEdit = prefs.edit();
        editorEdit.putInt("versionCode", getUpdateConfig().getAppInfo().versionCode);
        // Records whether the public external directory was used (storageType 1).
        editorEdit.putBoolean("isExter", storageType == 1);
        // commit writes synchronously on this thread.
        editorEdit.commit();
    }

    /**
     * 下载完成后,检测并检查下载情况
     */
    private void checkDownloadStatus() {
        Query query = new Query();
        query.setFilterById(downloadId);
        // If the id has no row, no branch runs and the cursor is only closed.
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            // Paused, pending and running only log and keep the receiver, so a later broadcast
            // queries again.
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    Log.d("DownLoadService", "downStatus:STATUS_PAUSED:" + downloadId);
                    break;
                case DownloadManager.STATUS_PENDING:
                    Log.d("DownLoadService", "downStatus:STATUS_PENDING:" + downloadId);
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Log.d("DownLoadService", "downStatus:STATUS_RUNNING:" + downloadId);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.d("DownLoadService", "downStatus:STATUS_SUCCESSFUL:" + downloadId);
                    if (getUpdateConfig().getMonitor() != null) {
                        getUpdateConfig().getMonitor().report(0, "home_update", 0, 0, 200,
                                0,
                                0,
                                getElapsedSeconds(),
                                null,
                                null);
                    }
                    // Reset so a later cancel does not try to remove a finished download.
                    currentDownloadId = -1;
                    // COLUMN_LOCAL_URI holds a file URI string. CheckApkTask turns it into a File
                    // through java.net.URI.
                    String apkFullPath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    checkDownloadedFile(apkFullPath);
                    try {
                        // Wrapped because the receiver may already be unregistered, for example
                        // after a cancel.
                        unregisterReceiver(downloadReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    Log.d("DownLoadService", "downStatus:STATUS_FAILED:" + downloadId);
                    CodeLog.error(DownLoadService.class, "download apk file:" + downloadUrl);
                    if (getUpdateConfig().getMonitor() != null) {
                        getUpdateConfig().getMonitor().report(0, "home_update", 0, 0, 400,
                                0,
                                0,
                                getElapsedSeconds(),
                                null,
                                null);
                    }
                    // As in the success case, cancel can no longer target this id.
                    currentDownloadId = -1;
                    showNotification("更新包下载失败", "请检查网络后重试", true, createRetryIntent());
                    try {
                        unregisterReceiver(downloadReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only the failure case stops here. On success, resultHandler stops the
                    // service after the check.
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
        c.close();
    }

    /**
     * 校验下载的文件
     *
     * @param downloadedFilePath 文件路径
     */
    private void checkDownloadedFile(String downloadedFilePath) {
        // Replaces the current notification with a "checking" state that has no retry button.
        showNotification(appName + "更新", "下载完成 正在校验...", false, null);
        // Checks space again on the storage chosen for the download before the check starts.
        if (!hasEnoughSpace(storageType)) {
            // 提示用户
            CodeLog.error(DownLoadService.class, "check apk not has enough room");
            showNotification(Html.fromHtml("<font color=#ff0000>剩余空间不足</font>"), "请确保存储空间大于80M", false, null);
            stopSelf();
        } else {
            // The result comes back through resultHandler, not as a return value.
            checkExecutor.submit(new CheckApkTask(downloadedFilePath));
        }
    }

    /**
     * Carries url, type and the DOWNLOAD action but not path or name, so a retry uses the default
     * directory and file name. Request code 0 with FLAG_UPDATE_CURRENT means each call updates the
     * extras of the same PendingIntent.
     */
    PendingIntent createRetryIntent() {
        Intent intent = new Intent(DownLoadService.this, DownLoadService.class);
        intent.putExtra("url", downloadUrl);
        intent.putExtra("type", downloadType);
        intent.putExtra("action", "com.dianping.app.SystemUpgradeService.DOWNLOAD");
        return PendingIntent.getService(DownLoadService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private boolean hasStoragePermission() {
        boolean readPermission = PermissionCheckHelper.isPermissionGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean writePermission = PermissionCheckHelper.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both permissions are required; either one alone counts as missing.
        return readPermission && writePermission;
    }

    /**
     * check free size in related file system
     * 检测相应内存空间的可用容量是否足够（至少80M）
     *
     * @param storageType 相应文件系统
     * @return 可用容量是否足够
     */
    boolean hasEnoughSpace(int storageType) {
        String path;
        // 0 checks the app's private files directory. Any other value checks the external storage
        // root.
        if (storageType == 0) {
            path = getFilesDir().getAbsolutePath();
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        CodeLog.info(DownLoadService.class, "check path=" + path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 83886080 is 80 × 1024 × 1024, the 80M shown in the low-space notice. Example:
            // 104857600 free bytes passes, 50000000 fails.
            return getFreeBytes(path) >= 83886080L;
        }
        return getAvailableSpace(path) >= 83886080L;
    }

    @SuppressWarnings("deprecation")
    private long getAvailableSpace(String path) {
        // Used below API 18. Both values are held as long before multiplying, so large volumes do
        // not overflow int. Example: 4096-byte blocks × 25600 blocks = 104857600.
        StatFs stat = new StatFs(path);
        long availableBlocks = stat.getAvailableBlocks();
        long blockSize = stat.getBlockSize();
        return blockSize * availableBlocks;
    }

    @TargetApi(18)
    private long getFreeBytes(String path) {
        return new StatFs(path).getAvailableBytes();
    }

    @SuppressWarnings("deprecation")
    private void showNotification(CharSequence title, String notificationText, boolean showButton,
                                  PendingIntent pendingIntent) {
        // Types 1 and 2 never show these notifications.
        if (downloadType == 0) {
            if (notification == null) {
                // Built only on the first call. The custom layout supplies the title, text, icon
                // and retry button views.
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.update_notification);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(DownLoadService.this);
                // A small icon from the app config wins. Otherwise Lollipop and later get the
                // white icon and older releases get the app icon.
                if (getUpdateConfig().getAppInfo().smallIconRes != 0) {
                    builder.setSmallIcon(getUpdateConfig().getAppInfo().smallIconRes);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder.setSmallIcon(R.drawable.update_notification_white_icon);
                    } else {
                        builder.setSmallIcon(R.drawable.update_app_icon);
                    }
                }
                if (getUpdateConfig().getAppInfo().iconRes != 0) {
                    contentView.setImageViewResource(R.id.icon, getUpdateConfig().getAppInfo().iconRes);
                }
                // The content intent carries no component or action, so tapping the body does not
                // retry. Only the retry button has a real intent.
                builder.setContent(contentView).setContentIntent(PendingIntent.getService(DownLoadService.this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
                notification = builder.build();
            }
            notification.contentView.setTextViewText(R.id.title, title);
            notification.contentView.setTextViewText(R.id.notificationText, notificationText);
            // The button is shown only when both the flag and an intent are given. Otherwise it is
            // hidden, so an earlier retry button does not linger.
            if (showButton && pendingIntent != null) {
                notification.contentView.setViewVisibility(R.id.button_retry, View.VISIBLE);
                notification.contentView.setOnClickPendingIntent(R.id.button_retry, pendingIntent);
            } else {
                notification.contentView.setViewVisibility(R.id.button_retry, View.GONE);
            }
            // The id is downloadId cast to int, so every update replaces the same notification and
            // cancelNotification removes it. Before any enqueue, downloadId is 0.
            notificationManager.notify((int) downloadId, notification);
        }
    }

    private void cancelNotification() {
        notificationManager.cancel((int) downloadId);
    }

    /**
     * 检测下载管理是否可用
     */
    private boolean isDownloadManagerEnabled() {
        boolean isDownloadEnabled = false;
        try {
            // Throws if the downloads provider package is absent; the catch then leaves the result
            // false.
            int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // Only the three disabled states count as off. The default and enabled states pass.
            isDownloadEnabled = !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDownloadEnabled;
    }

    /**
     * 缓存是否自动下载的标记
     *
     * @param isAuto 是否为强制下载
     */
    private void saveAutoWifi(boolean isAuto) {
        // commit is synchronous, so the flag is stored before enqueueDownload continues.
        Editor editorEdit = prefs.edit();
        editorEdit.putBoolean("autowifi", isAuto);
        editorEdit.commit();
    }

    private boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        // Requires http or https, the one fixed host compared case-insensitively, no user-info
        // part, and a path beginning with "/sc". Example: an https link to that host with path
        // /sc/app.apk passes. An ftp link, or one with "user@" before the host, fails.
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "www.static-files.example".equalsIgnoreCase(host)
                && uri.getUserInfo() == null
                && path != null && path.startsWith("/sc");
    }

    protected Uri getInstallPath() {
        // Returns the parse of "" when no check has succeeded yet.
        return Uri.parse(prefs.getString("installPath", ""));
    }

    /**
     * Runs on checkExecutor, or on the caller's thread when the executor queue is full.
     */
    private class CheckApkTask implements Runnable {
        String apkPath;

        CheckApkTask(String path) {
            apkPath = path;
        }

        @Override
        public void run() {
            File apkFile = null;
            Log.d("DownLoadService", "start to check,path = " + apkPath);
            boolean success = false;
            try {
                // A string that is not an absolute file URI throws here and counts as a failed
                // check.
                apkFile = new File(new URI(apkPath));
                success = FileCheckUtil.checkFile(apkFile, getUpdateConfig()
                        .getAppInfo().checksum);
            } catch (Exception e) {
                success = false;
                if (apkFile != null && apkFile.exists()) {
                    apkFile.delete();
                }
            } finally {
                // Any file that failed, whether checkFile returned false or threw, is deleted so
                // it cannot be installed later.
                if (!success && apkFile != null && apkFile.exists()) {
                    apkFile.delete();
                }
            }

            Log.d("DownLoadService", "check result=" + success);
            if (success) {
                // Committed before the message is sent, so install in resultHandler can read the
                // stored path.
                prefs.edit().putString("installPath", apkPath).commit();
                // 9 goes to the handler's success branch and 8 to its failure branch.
                resultHandler.sendEmptyMessage(9);
            } else {
                resultHandler.sendEmptyMessage(8);
            }
        }
    }

}
