/*
 * Provides the app-wide explanatory texts shown when asking for Android permissions, and logs
 * permission requests. A lazily created singleton fills three lookup maps once from a fixed table
 * of groups through register. Each group maps to its permission items and to a title/message pair,
 * and each permission maps to the first item registered for it. getGroupInfo reads the
 * title/message map. The static logging method stands apart from the instance state: it joins a
 * request's description with the main thread's stack and sends the text to logcat and the code
 * logger.
 */
package com.dianping.permission;

import android.Manifest;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.codelog.CodeLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理应用全局的权限说明
 */
public class PermissionConfig {

    //注册的权限组和权限内容
    private Map<String, List<PermissionItem>> groupPermissions;

    //所有权限内容
    private Map<String, PermissionItem> permissionItems;

    //权限组说明
    private Map<String, GroupInfo> groupInfos;

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a reference to a partly built instance.
     */
    private static volatile PermissionConfig instance;

    private PermissionConfig() {
        groupPermissions = new HashMap<>(8);
        permissionItems = new HashMap<>(16);
        groupInfos = new HashMap<>(8);
        // The three maps must exist before this call, because register writes into them.
        initPermissions();
    }

    public static PermissionConfig getInstance() {
        // The unlocked check avoids locking once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (PermissionConfig.class) {
                if (instance == null) {
                    instance = new PermissionConfig();
                }
            }
        }
        return instance;
    }

    private void initPermissions() {
        // Clearing makes the table start from empty each time it is built; in the code shown only
        // the constructor calls this.
        groupPermissions.clear();
        permissionItems.clear();
        groupInfos.clear();

        register("android.permission-group.CALENDAR", "日历权限说明", "使用您的日历用于记录日程等功能",
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR
        );

        register("android.permission-group.CAMERA", "相机权限说明", "为了帮您实现拍摄照片或视频、识别二维码等功能",
                Manifest.permission.CAMERA
        );

        register("android.permission-group.CONTACTS", "通讯录权限说明", "同步通讯录好友，看看你的吃货好友是谁",
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_CONTACTS
        );

        register("android.permission-group.LOCATION", "位置权限说明", "为了向你推荐附近吃喝玩乐和出行信息，示例应用向你申请定位权限",
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
        );

        register("android.permission-group.MICROPHONE", "麦克风权限说明", "为了帮您实现语音输入等功能",
                Manifest.permission.RECORD_AUDIO
        );

        register("android.permission-group.PHONE", "设备信息权限说明", "获取设备信息与状态，用于保障您的账号及交易安全",
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.ADD_VOICEMAIL,
                Manifest.permission.USE_SIP,
                Manifest.permission.PROCESS_OUTGOING_CALLS
        );

        register("CALL_PHONE", "通话权限说明", "用于拨打电话",
                "CALL_PHONE"
        );

        register("android.permission-group.SENSORS", "传感器权限说明", "用于向您提供身体情况建议",
                Manifest.permission.BODY_SENSORS
        );

        register("ACTIVITY_RECOGNITION", "身体活动权限说明", "用于向您提供步数统计等运动健康能力",
                Manifest.permission.ACTIVITY_RECOGNITION
        );

        register("android.permission-group.SMS", "短信权限说明", "用于接收短信或发送短信",
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_WAP_PUSH,
                Manifest.permission.RECEIVE_MMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.SEND_SMS
        );

        register("android.permission-group.STORAGE", "存储权限说明", "为了帮您实现分享照片、保存照片等功能",
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    /**
     * The first registration wins. If a permission appears in two groups, permissionItems keeps
     * the first group's item, yet each group's list still contains its own item. A repeated group
     * name keeps its first list and first title/message.
     */
    private void register(String groupName, String title, String message, String... permissions) {
        List<PermissionItem> permissionItemList = new ArrayList<>();
        for (String per :
                permissions) {
            PermissionItem item = new PermissionItem(per, groupName);
            permissionItemList.add(item);
            if (!permissionItems.containsKey(per)) {
                permissionItems.put(per, item);
            }
        }

        // With no permissions passed, no list is stored for the group, but the title/message pair
        // below is still recorded.
        if (permissionItemList.size() > 0 && !groupPermissions.containsKey(groupName)) {
            groupPermissions.put(groupName, permissionItemList);
        }

        GroupInfo groupInfo = new GroupInfo(title, message);
        if (!groupInfos.containsKey(groupName)) {
            groupInfos.put(groupName, groupInfo);
        }
    }

    /**
     * Returns null for a null or empty name and for unregistered groups. For example,
     * "android.permission-group.CAMERA" gives the camera title and message registered above.
     */
    public GroupInfo getGroupInfo(String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            return null;
        }

        if (!groupInfos.containsKey(groupName)) {
            return null;
        }

        return groupInfos.get(groupName);
    }


    /**
     * Non-static inner class, so each item holds a reference to the config. Its fields have no
     * getters here.
     */
    public class PermissionItem {

        public PermissionItem(String permissionName, String groupName) {
            this.permissionName = permissionName;
            this.groupName = groupName;
        }

        private String permissionName;
        private String groupName;
    }

    public class GroupInfo {

        private String title;
        private String message;

        public GroupInfo(String title, String message) {
            this.title = title;
            this.message = message;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Builds one multi-line text: a line saying whether the dialog actually showed or the
     * permission was only applied for, then the request's toString, then the main thread's stack
     * frames one per line.
     */
    public static void logPermissionRequest(Class c, PermissionRequestInfo info, boolean logBeforeApply) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(logBeforeApply ? "this log for apply dialog really show" : "this log for just apply");
        stringBuffer.append("\n");
        stringBuffer.append(info != null ? info.toString() : "requestInfo is null");
        try {
            // Takes the main thread's stack, not the caller's, so a call from a background thread
            // records what the main thread is doing. If reading the stack fails, the exception is
            // printed and the text is still logged without frames.
            Thread main = Looper.getMainLooper().getThread();
            StackTraceElement[] stackTraceElementArray = main.getStackTrace();
            for (StackTraceElement stackTraceElement : stackTraceElementArray) {
                if (!TextUtils.isEmpty(stackTraceElement.toString())) {
                    stringBuffer.append(stackTraceElement.toString());
                    stringBuffer.append("\n");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The same text goes to logcat at warn level under tag "TAG" and to the code logger under
        // class c.
        Log.w("TAG", stringBuffer.toString());
        CodeLogger.log(c, stringBuffer.toString());
    }
}
