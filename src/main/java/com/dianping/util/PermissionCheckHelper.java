/*
 * Gates runtime permission prompts with frequency strategies and queues requests so that one
 * prompt flow runs at a time. Strategies come from local storage at startup and are replaced
 * whenever the Horn config "dp_permission_strategy" delivers new JSON. processRequest refreshes
 * each permission's code from the system and app-ops state and, where strategies apply, holds back
 * permissions still inside their interval; requests with nothing left to ask are answered at once.
 * The rest wait in pendingRequests and are handed out one at a time by takeNextRequest, which also
 * records when each interval window opened.
 */
package com.dianping.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.codelog.CodeLog;
import com.dianping.permission.PermissionConfig;
import com.dianping.permission.PermissionHandlerActivity;
import com.dianping.permission.PermissionRequestInfo;
import com.dianping.permission.PermissionRequestInfo.Permission;
import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionCheckHelper {
    /**
     * Created lazily by getInstance; creating it loads the strategies and registers the config
     * listener.
     */
    private static PermissionCheckHelper instance;
    /**
     * Null until a cached or fetched list arrives; while it is null or empty, applyStrategies
     * leaves every code as it is.
     */
    private StrategyInfo[] strategies;
    private Gson gson = new Gson();
    /**
     * True from the launch of the handler activity until takeNextRequest finds the queue empty;
     * read and written under this object's lock.
     */
    private boolean requesting;
    /**
     * FIFO queue of requests waiting for a prompt, accessed under this object's lock.
     */
    private List<PermissionRequestInfo> pendingRequests = new ArrayList<>();
    /**
     * Selects the interval unit in getIntervalMultiplier.
     */
    private boolean debuggable;

    /**
     * One frequency rule, matched to requests by its permission name; interval counts hours, or
     * minutes in a debuggable build, and enable set to false switches the rule off. It is
     * parcelled for the local cache and filled by Gson from the config JSON by field name.
     */
    public static class StrategyInfo implements Parcelable {
        String cid;
        String pageName;
        String permission;
        String description;
        int frequency;
        int interval;
        boolean enable;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPermission() {
            return permission;
        }

        public void setPermission(String permission) {
            this.permission = permission;
        }

        public int getFrequency() {
            return frequency;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public StrategyInfo(String cid, String pageName, String permission, String description, int frequency, int interval, boolean enable) {
            this.cid = cid;
            this.pageName = pageName;
            this.permission = permission;
            this.description = description;
            this.frequency = frequency;
            this.interval = interval;
            this.enable = enable;
        }

        @Override
        public String toString() {
            return "StrategyInfo{" +
                    "cid='" + cid + '\'' +
                    ", pageName='" + pageName + '\'' +
                    ", permission='" + permission + '\'' +
                    ", description='" + description + '\'' +
                    ", frequency=" + frequency +
                    ", interval=" + interval +
                    ", enable=" + enable +
                    '}';
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; enable travels as one
         * byte, nonzero meaning true.
         */
        protected StrategyInfo(Parcel in) {
            cid = in.readString();
            pageName = in.readString();
            permission = in.readString();
            description = in.readString();
            frequency = in.readInt();
            interval = in.readInt();
            enable = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cid);
            dest.writeString(pageName);
            dest.writeString(permission);
            dest.writeString(description);
            dest.writeInt(frequency);
            dest.writeInt(interval);
            dest.writeByte((byte) (enable ? 1 : 0));
        }

        public static final Parcelable.Creator<StrategyInfo> CREATOR = new Creator<StrategyInfo>() {
            @Override
            public StrategyInfo createFromParcel(Parcel in) {
                return new StrategyInfo(in);
            }

            @Override
            public StrategyInfo[] newArray(int size) {
                return new StrategyInfo[size];
            }
        };
    }

    private PermissionCheckHelper() {
        loadStrategies();
        debuggable = isDebuggable(CodeLog.getContext());
        PermissionConfig.getInstance();
    }

    public static PermissionCheckHelper getInstance() {
        if (instance == null) {
            instance = new PermissionCheckHelper();
        }
        return instance;
    }

    public void loadStrategies() {
        // Same store name and version as every other use in this class, so the cached list and the
        // first-apply timestamps share one store.
        final CIPStorageCenter storage = CIPStorageCenter.instance(CodeLog.getContext(), "cip_permission", 1);
        // The cached list takes effect right away, before the remote config answers.
        StrategyInfoList strategyList = storage.getParcelable("permission_strategy_list", StrategyInfoList.CREATOR);
        if (strategyList != null) {
            strategies = strategyList.strategyInfoList;
        }
        Horn.init(CodeLog.getContext());
        // A new listener is registered on every call to loadStrategies.
        Horn.register("dp_permission_strategy", new HornCallback() {
            @Override
            public void onChanged(boolean isSuccess, String result) {
                if (!isSuccess) {
                    return;
                }
                try {
                    // Gson maps the JSON key strategyInfoList onto the field of that name; an
                    // empty result parses to null, the dereference below throws, and the catch
                    // logs it with the old strategies kept.
                    StrategyInfoList strategyList = gson.fromJson(result, StrategyInfoList.class);
                    // strategies is replaced before the list is stored and logged, so an exception
                    // in those later steps still leaves the new list in effect.
                    strategies = strategyList.strategyInfoList;
                    storage.setParcelable("permission_strategy_list", strategyList);
                    StringBuilder sb = new StringBuilder();
                    for (StrategyInfo r : strategies) {
                        sb.append("获取频控策略:")
                                .append(r.toString());
                    }
                    CodeLog.info(PermissionCheckHelper.class, "PermissionSDK", sb.toString());
                } catch (Exception e) {
                    String msg = e.getMessage();
                    CodeLog.error(PermissionCheckHelper.class, "PermissionSDK", "dp_permission_strategy msg error:" +
                            msg);
                }
            }
        });

    }

    /**
     * Granted only when both the runtime permission check and the app-ops check pass; a null
     * context or an empty name returns false.
     */
    public static boolean hasPermission(Context context, String permissionStr) {
        if (context == null || TextUtils.isEmpty(permissionStr)) {
            android.util.Log.d("PermissionSDK", "runtime permission check params error");
            return false;
        }
        boolean hasPermission = false;
        try {
            hasPermission = (PackageManager.PERMISSION_GRANTED == androidx.core.content.ContextCompat.checkSelfPermission(context, permissionStr));
        } catch (Exception e) {
            // If the check throws, the permission counts as denied from API 23 on and as granted
            // before it, where runtime permissions do not exist.
            hasPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? false : true;
        }
        if (hasPermission) {
            hasPermission = checkAppOps(context, permissionStr);
        }
        return hasPermission;
    }

    /**
     * Also rejects a permission that the user has switched off through app ops.
     */
    private static boolean checkAppOps(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        boolean allowed = true;

        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            String s = AppOpsManager.permissionToOp(permission);
            // A permission without a matching op has nothing more to check.
            if (s == null) {
                return true;
            }
            // Any mode other than MODE_ALLOWED denies, MODE_IGNORED and MODE_DEFAULT included; a
            // Throwable along the way leaves the default of true.
            allowed = appOpsManager.checkOpNoThrow(s, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Throwable ignore) {

        }
        return allowed;
    }

    /**
     * Decides for each permission not yet granted whether it may be prompted now (-1) or must wait
     * (1). Under an enabled rule with interval 0 the prompt is always allowed; otherwise it is
     * allowed once more than interval times the multiplier has passed since the stored first-apply
     * time, e.g. interval 24 in a release build with the window opened 10 hours ago gives 1. When
     * several enabled rules name the same permission, the last one in the array decides.
     */
    private PermissionRequestInfo applyStrategies(final PermissionRequestInfo request) {
        if (request == null || strategies == null || strategies.length <= 0) {
            return request;
        }
        HashMap<String, Permission> permissionMap = request.getPermissionsMap();
        long current_time = System.currentTimeMillis();
        CIPStorageCenter storage = CIPStorageCenter.instance(CodeLog.getContext(), "cip_permission", 1);
        for (StrategyInfo info : strategies) {
            if (!info.enable) {
                continue;
            }
            Permission permission = permissionMap.get(info.permission);
            if (permission == null || !permissionMap.containsKey(info.permission)) {
                continue;
            }
            if (permission.code == 0) {
                continue; // a granted permission answers at once, whatever its interval
            }
            boolean enable = false;
            if (info.interval == 0) {
                enable = true;
            } else {
                // A missing timestamp reads as 0, so on a first request any interval shorter than
                // the time since the epoch counts as elapsed.
                long lastFirstAppliedTime = storage.getLong(info.permission + "_First_Apply", 0L);
                // interval is promoted to long before the multiplication, so large intervals do
                // not overflow int.
                if (current_time - lastFirstAppliedTime > info.interval * getIntervalMultiplier()) {
                    enable = true;
                }
            }
            request.updatePermission(info.permission, permission.message, enable ? -1 : 1, false);
        }
        return request;
    }

    /**
     * Returns null when nothing is left to prompt, after notifying the callback with 10; otherwise
     * returns the same request, updated in place.
     */
    public PermissionRequestInfo processRequest(Context context, final PermissionRequestInfo request) {
        if (request == null) {
            return null;
        }
        // Codes are re-read from the system first, so a permission granted since the request was
        // made is not prompted again; this runs both on arrival and again when the request leaves
        // the queue.
        updatePermissionStates(context, request);
        if (request.isGranted()) {
            applyStrategies(request); //重新刷新权限状态
        }
        if (request.getPermissionNames(-1).length < 1) { //都已授权/安全过滤
            request.notifyCallback(10);
            return null;
        }
        return request;
    }

    /**
     * Pops requests from the head of the queue, answers and drops those that need no prompt, and
     * returns the first one that does; an empty queue clears requesting so that the next
     * requestPermissions launches the handler activity again.
     */
    public synchronized PermissionRequestInfo takeNextRequest(Context context) {
        PermissionRequestInfo result = null;
        while (pendingRequests != null && pendingRequests.size() > 0) {
            PermissionRequestInfo next = pendingRequests.get(0);
            pendingRequests.remove(0);
            result = processRequest(context, next);
            if (result != null) {
                break;
            }
        }
        if (result == null) {
            requesting = false;
            return null;
        }
        // Permissions still at -1 are the ones about to be prompted; their messages come back in
        // the same order.
        String[] permissions = result.getPermissionNames(-1);
        String[] messages = result.getMessages(permissions);
        CIPStorageCenter storage = CIPStorageCenter.instance(CodeLog.getContext(), "cip_permission", 1);
        for (int i = 0; i < permissions.length; i++) {
            if (strategies != null && strategies.length > 0) {
                for (StrategyInfo info : strategies) {
                    if (!info.enable) {
                        continue;
                    }
                    if (!info.permission.equalsIgnoreCase(permissions[i])) {
                        continue;
                    }
                    // The first-apply time moves only after the previous window has passed, so it
                    // marks when the window opened rather than the latest prompt; with interval 0,
                    // any later prompt rewrites it.
                    if (System.currentTimeMillis() - storage.getLong(permissions[i] + "_First_Apply", 0L) > info.interval * getIntervalMultiplier()) {
                        storage.setLong(permissions[i] + "_First_Apply", System.currentTimeMillis());
                    }
                }
            }
            result.updatePermission(permissions[i], messages[i], -1, true);
        }
        return result;
    }

    /**
     * Turns interval into milliseconds: one minute per unit in a debuggable build and one hour
     * otherwise, so interval 2 means 120000 or 7200000 ms.
     */
    private long getIntervalMultiplier() {
        return debuggable ? 60 * 1000 : 60 * 60 * 1000;
    }

    /**
     * Reads FLAG_DEBUGGABLE from the application info; any exception, such as one from a null
     * context, counts as not debuggable.
     */
    private static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = context.getApplicationContext().getApplicationInfo();
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }
        return debuggable;
    }

    /**
     * Sets each permission's code to 0 when the system grants it; otherwise the code stays 1 if it
     * was already 1 and isGranted() is true, and becomes -1, to be prompted, in every other case.
     */
    private PermissionRequestInfo updatePermissionStates(Context context, final PermissionRequestInfo request) {
        HashMap<String, Permission> permissionMap = request.getPermissionsMap();
        for (Map.Entry<String, Permission> entry : permissionMap.entrySet()) {
            boolean hasPermission = hasPermission(context, entry.getValue().permissionName);
            request.updatePermission(entry.getValue().permissionName, entry.getValue().message
                    , hasPermission ? 0 :
                            (entry.getValue().code == 1
                                    && request.isGranted() ?
                                    entry.getValue().code : -1), false);
        }
        return request;
    }

    public interface PermissionCallback {
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * The callback form some callers write: a PermissionCallback answered through onResult.
     */
    public interface Callback extends PermissionCallback {
        /**
         * Lambdas can target Callback, since onPermissionResult has a default that forwards here.
         */
        void onResult(int requestCode, String[] permissions, int[] grantResults);

        @Override
        default void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            onResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Alias of getInstance.
     */
    public static PermissionCheckHelper instance() {
        return getInstance();
    }

    /**
     * Alias of hasPermission.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        return hasPermission(context, permission);
    }

    /**
     * Asks for the permissions under the strategies' frequency limits. The callback hears at once
     * when nothing needs a prompt (codes: 0 granted, 1 held back by its interval); otherwise the
     * request is queued and PermissionHandlerActivity shows the system dialog, one request at a
     * time, and reports every code of the request afterwards (0 granted, -1 denied).
     */
    public void requestPermissions(Context context, int requestCode, String[] permissions, String[] messages,
                                   PermissionCallback callback) {
        // The request is tagged with the context's class name and given the shared permission
        // store.
        PermissionRequestInfo request = PermissionRequestInfo.create(requestCode, context.getClass().getName(),
                permissions, messages, callback,
                CIPStorageCenter.instance(CodeLog.getContext(), "cip_permission", 1));
        // Null means the callback has already been answered, so nothing is queued.
        if (processRequest(context, request) == null) {
            return;
        }
        // Adding to the queue and testing requesting under one lock lets only the first of several
        // concurrent callers start the activity; later requests wait in the queue for
        // takeNextRequest.
        synchronized (this) {
            pendingRequests.add(request);
            if (requesting) {
                return;
            }
            requesting = true;
        }
        Intent intent = new Intent(context, PermissionHandlerActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Wrapper that lets the strategy array be parcelled into storage and parsed by Gson as one
     * object.
     */
    public static class StrategyInfoList implements Parcelable {
        StrategyInfo[] strategyInfoList;

        protected StrategyInfoList(Parcel in) {
            // createTypedArray gives null when a null array was written.
            strategyInfoList = in.createTypedArray(StrategyInfo.CREATOR);
        }

        public static final Parcelable.Creator<StrategyInfoList> CREATOR = new Creator<StrategyInfoList>() {
            @Override
            public StrategyInfoList createFromParcel(Parcel in) {
                return new StrategyInfoList(in);
            }

            @Override
            public StrategyInfoList[] newArray(int size) {
                return new StrategyInfoList[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedArray(strategyInfoList, flags);
        }
    }
}
