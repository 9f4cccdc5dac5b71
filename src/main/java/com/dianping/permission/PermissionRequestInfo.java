/*
 * Holds the state of one permission request: its request code, callback, and a map from permission
 * name to a Permission record of message, status code, deny count and last apply time. create
 * fills the map with every permission at code -1. updatePermission then records each result both
 * in the map and in persistent storage, where the Parcelable Permission keeps deny counts across
 * requests. getPermissionNames and getPermissionCodes filter the map by status code in the same
 * iteration order, so their arrays line up, and notifyCallback passes both to the callback.
 */
package com.dianping.permission;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dianping.codelog.CodeLogger;
import com.dianping.util.PermissionCheckHelper;
import com.meituan.android.cipstorage.CIPStorageCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionRequestInfo {

    //传入的requestCode
    private int requestCode;
    //请求描述
    private String description = "";

    // 获取权限名称，state 为 10 时返回全部
    public String[] getPermissionNames(int state) {
        // Null means no map, as distinct from an empty array. Entries come in HashMap order, which
        // getPermissionCodes repeats so indices match.
        if (permissionsMap == null) {
            return null;
        }

        List<String> temp = new ArrayList<>();
        for (Map.Entry<String, Permission> entry : permissionsMap.entrySet()) {
            if (state != 10 && entry.getValue().code != state) {
                continue;
            }
            temp.add(entry.getValue().permissionName);
        }

        return temp.toArray(new String[temp.size()]);
    }

    // 获取全部消息
    public String[] getMessages(String[] permissions) {
        // Matching ignores case, and names not in the request add nothing, so the result can be
        // shorter than the input. For example, ["a","x"] against a request holding only "a" yields
        // one message.
        if (permissionsMap == null || permissions == null) {
            return null;
        }

        List<String> temp = new ArrayList<>();
        for (String permission : permissions) {
            for (Map.Entry<String, Permission> entry : permissionsMap.entrySet()) {
                if (permission.equalsIgnoreCase(entry.getValue().permissionName)) {
                    temp.add(entry.getValue().message);
                }
            }
        }
        return temp.toArray(new String[temp.size()]);
    }

    // 获取自定义权限tips
    public String getTip() {
        // Returns the first non-empty tip among cached records whose names are in this request;
        // which one wins depends on HashMap order.
        if (permissionsMap == null || cachedPermissions == null) {
            return null;
        }

        for (Map.Entry<String, Permission> entry : permissionsMap.entrySet()) {
            String permissionName = entry.getKey();
            if (cachedPermissions.containsKey(permissionName)) {
                Permission permission = cachedPermissions.get(permissionName);
                if (permission != null && !TextUtils.isEmpty(permission.tip)) {
                    // 返回任意之一
                    return permission.tip;
                }
            }
        }
        return null;
    }

    // 获取自定义权限hint
    public String getHints() {
        // Hints are joined with no separator. If both maps exist but no hint is found, the result
        // is "" rather than null.
        if (permissionsMap == null || cachedPermissions == null) {
            return null;
        }

        String temp = "";
        for (Map.Entry<String, Permission> entry : permissionsMap.entrySet()) {
            String permissionName = entry.getKey();
            if (cachedPermissions.containsKey(permissionName)) {
                Permission permission = cachedPermissions.get(permissionName);
                if (permission != null && !TextUtils.isEmpty(permission.hint)) {
                    temp += permission.hint;
                }
            }
        }
        return temp;
    }

    // 获取权限状态码，state 为 10 时返回全部
    public int[] getPermissionCodes(int state) {
        // Same filter as getPermissionNames. For example, with codes {a:0, b:-1}, state 0 gives
        // [0] and state 10 gives [0, -1].
        if (permissionsMap == null) {
            return null;
        }

        List<Integer> temp = new ArrayList<>();
        for (Map.Entry<String, Permission> entry : permissionsMap.entrySet()) {
            if (state != 10 && entry.getValue().code != state) {
                continue;
            }
            temp.add(entry.getValue().code);
        }

        int[] ints = new int[temp.size()];
        int i = 0;
        for (Integer integer : temp) {
            ints[i++] = integer;
        }
        return ints;
    }

    public void notifyCallback(int state) {
        if(callback == null) {
            return;
        }

        // The callback is not called when no permission has the requested state.
        String[] names = getPermissionNames(state);
        if(names == null || names.length < 1)  {
            return;
        }

        int[] codes = getPermissionCodes(state);
        if(names.length != codes.length) {
            return;
        }

        for(int i=0;i<names.length;i++) {
            // Code 0 is logged with the granted label, 1 with the over-frequency label, and any
            // other code with the denied label.
            String msg = "回调 --> 权限:" + names[i] + (codes[i] == 0 ? "已授权" : (codes[i] == 1 ? "超频" : "被拒绝"));
            CodeLogger.logWithTag(PermissionRequestInfo.class,"PermissionSDK", msg);
        }

        callback.onPermissionResult(requestCode, names, codes);
    }

    //    子权限集
    private HashMap<String, Permission> permissionsMap;
    //回调
    private PermissionCheckHelper.PermissionCallback callback;

    /**
     * The copy shares the callback, storage and Permission objects. cachedPermissions gets a new
     * concurrent map holding the same entries, so adding or removing keys in one map does not
     * affect the other.
     */
    public PermissionRequestInfo copy(){
        PermissionRequestInfo requestInfo = new PermissionRequestInfo();
        requestInfo.requestCode = this.requestCode;
        requestInfo.callback = this.callback;
        requestInfo.granted = this.granted;
        requestInfo.storage = this.storage;
        requestInfo.requestName = this.requestName;
        if(this.permissionsMap != null) {
            requestInfo.permissionsMap = new HashMap<>();
        }
        if(this.cachedPermissions != null) {
            requestInfo.cachedPermissions = new ConcurrentHashMap<>(this.cachedPermissions);
        }
        return requestInfo;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public String getRequestName() {
        return requestName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the live map; changes made by callers affect this request.
     */
    public HashMap<String, Permission> getPermissionsMap() {
        return permissionsMap;
    }

    //上层需要申请的权限
    private String requestName;

    // 是否已获取到权限
    private boolean granted;

    private ConcurrentHashMap<String, Permission> cachedPermissions;

    private CIPStorageCenter storage;


    /**
     * Instances come only from create or copy.
     */
    private PermissionRequestInfo() {

    }

    /**
     * A request for the given permissions (messages by index), all still to be asked (-1), with
     * the strategies' frequency limits in force (granted).
     */
    public static PermissionRequestInfo create(int requestCode, String requestName, String[] permissions,
                                               String[] messages, PermissionCheckHelper.PermissionCallback callback,
                                               CIPStorageCenter storage) {
        PermissionRequestInfo requestInfo = new PermissionRequestInfo();
        requestInfo.requestCode = requestCode;
        requestInfo.requestName = requestName;
        requestInfo.callback = callback;
        requestInfo.granted = true;
        requestInfo.storage = storage;
        requestInfo.permissionsMap = new HashMap<>();
        requestInfo.cachedPermissions = new ConcurrentHashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            // Missing or too-short messages give "". For example, three permissions with one
            // message leave the second and third with "". A repeated permission name overwrites
            // its earlier entry, and permissions must not be null.
            String message = messages != null && i < messages.length ? messages[i] : "";
            requestInfo.permissionsMap.put(permissions[i], new Permission(permissions[i], message, -1, 0, 0));
        }
        return requestInfo;
    }


    /**
     * Parcelable so storage can save and restore records by permission name with CREATOR.
     */
    public static class Permission implements Parcelable {

        public static final Creator<Permission> CREATOR = new Creator<Permission>() {
            @Override
            public Permission createFromParcel(Parcel in) {
                return new Permission(in);
            }

            @Override
            public Permission[] newArray(int size) {
                return new Permission[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor field for field,
            // or stored records come back scrambled.
            dest.writeString(this.permissionName);
            dest.writeString(this.message);
            dest.writeInt(this.code);
            dest.writeInt(this.denyFrequency);
            dest.writeLong(this.lastAppliedTime);
            dest.writeString(this.tip);
            dest.writeString(this.hint);
        }

        public String permissionName; // 权限名称
        public String message;      // 自定义msg 消息
        public int code;            //权限状态
        public int denyFrequency;   //拒绝的频率
        public long lastAppliedTime;  //最后申请的时间

        public String tip;   // 自定义tip
        public String hint;  // 自定义hint


        public Permission(String permissionName, String message, int code, int denyFrequency, long lastAppliedTime) {
            this.permissionName = permissionName;
            this.message = message;
            this.code = code;
            this.denyFrequency = denyFrequency;
            this.lastAppliedTime = lastAppliedTime;
        }


        protected Permission(Parcel in) {
            this.permissionName = in.readString();
            this.message = in.readString();
            this.code = in.readInt();
            this.denyFrequency = in.readInt();
            this.lastAppliedTime = in.readLong();
            this.tip = in.readString();
            this.hint = in.readString();
        }

        /**
         * Omits tip and hint.
         */
        @Override
        public String toString() {
            return "Permission{" +
                    "permissionName='" + permissionName + '\'' +
                    ", message='" + message + '\'' +
                    ", code=" + code +
                    ", denyFrequency=" + denyFrequency +
                    ", lastAppliedTime=" + lastAppliedTime +
                    '}';
        }
    }

    /**
     * Acts only on names already in the request and needs storage to be set. Code 0 saves with a
     * deny count of 0. Code 1 keeps the stored count. For code -1 the stored count is raised and
     * the time stamped only when the stored code was already -1 and a real system dialog was
     * shown. With no stored record, or a stored code other than -1, the record is saved with count
     * 0. Any other code saves nothing.
     */
    public void updatePermission(String permissionName, String message, int code, boolean realSystemDialog) {
        if (permissionsMap != null) {
            boolean goSaving = false;
            if (permissionsMap.containsKey(permissionName)) {
                int denyFrequency = 0;
                long lastAppliedTime = 0;
                Permission cachedPermission = storage.getParcelable(permissionName, Permission.CREATOR);
                switch (code) {
                    case 0:
                        goSaving = true;
                        denyFrequency = 0;
                        break;
                    case 1:
                        if (cachedPermission != null) {
                            denyFrequency = cachedPermission.denyFrequency;
                        }
                        goSaving = true;
                        break;
                    case -1:
                        if (cachedPermission != null && cachedPermission.code == -1) {
                            if (realSystemDialog){
                                denyFrequency = cachedPermission.denyFrequency;
                                // For example, a stored record {-1, deny 2} becomes deny 3 with
                                // the current time.
                                denyFrequency++;
                                lastAppliedTime = System.currentTimeMillis();
                                goSaving = true;
                            }
                        } else {
                            goSaving = true;
                        }
                        break;
                }
                // 需要保存时更新内存和本地存储
                if (goSaving) {
                    // The new record has no tip or hint, and lastAppliedTime is 0 except in the
                    // counted -1 case.
                    Permission permission = new Permission(permissionName, message, code, denyFrequency, lastAppliedTime);
                    permissionsMap.put(permissionName, permission);
                    storage.setParcelable(permissionName, permission);


                    // The first-apply value is only read for logging; nothing here writes it.
                    long firstTime = storage.getLong(permissionName + "_First_Apply", 0);
                    CodeLogger.logWithTag(PermissionHandlerActivity.class,"PermissionSDK", permissionName + "_First_Apply" + ":" + firstTime);

                    CodeLogger.logWithTag(PermissionHandlerActivity.class,"PermissionSDK", "更新权限新:" + permission.toString());
                }

            }
        }
    }

    /**
     * Set to true by create and carried over by copy; nothing shown changes it afterwards.
     */
    public boolean isGranted() {
        return granted;
    }

    @Override
    public String toString() {
        // Null values are skipped. This text is what logPermissionRequest includes.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("PermissionRequestInfo describe begin : \n");
        if (permissionsMap != null && permissionsMap.size() > 0) {
            for (Map.Entry entry : permissionsMap.entrySet()) {
                if (entry.getValue() != null) {
                    stringBuffer.append("permissionsMapKey = " + entry.getKey() + "\n");
                    stringBuffer.append("permissionsMapValue = " + entry.getValue().toString() + "\n");
                }
            }
        }
        stringBuffer.append("PermissionRequestInfo describe end \n");
        return stringBuffer.toString();
    }
}
