/*
 * Serves the Flutter container's method channel with page navigation and results, image saving to
 * external storage, and forwarding of account, mode, logging, speech and shop calls to static
 * callbacks the host app assigns. Navigation keeps one pending Dart result in resultCache. openUrl
 * starts an activity with REQUEST_CODE, and the activity-result listener later answers that result
 * with the page's FlutterResult extra or null. The host activity is held in a SoftReference set by
 * attachActivity or onAttachedToActivity, and it must be set before any call that reads it. Each
 * callback-backed method replies "FAILED" when its callback is unset.
 */
package com.sankuai.kmm.flutter.navigator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * 容器的基础功能插件
 */
public class KmmFlutterPluginContainerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    public static String CHANNEL = "kmm_flutter_plugin_container";
    /**
     * Intent extra key used both by setResult to store a page's return value and by
     * onActivityResult to read it back.
     */
    public static final String RESULT_KEY = "FlutterResult";
    /**
     * Request code for pages started by openUrl; the result listener ignores every other code.
     */
    public static final int REQUEST_CODE = 10001;

    /**
     * Dart result of the latest openUrl call, held until the opened page returns or another
     * openUrl replaces it.
     */
    private MethodChannel.Result resultCache;
    SoftReference<Activity> hostRef;
    SoftReference<BinaryMessenger> messengerRef;


    /**
     * Static, so one assignment by the host app serves every plugin instance; while it is null,
     * basicInfoData answers with an error.
     */
    public static BasicInfoInter baseicInfoCallback;

    public interface BasicInfoInter {
        /**
         * 返回给 Flutter 的基础信息
         */
        Map getInfo();

    }


    public static LogoutInter logoutCallback;

    public interface LogoutInter {
        void logout();
    }

    public static Updater updateCallback;

    public interface Updater {
        void update();
    }

    public static TTSManager ttsManager;

    public interface TTSManager {
        void play(String text);
    }

    public static ShopManager shopManager;

    public interface ShopManager {
        void saveShop(Map<String, Object> shop);
    }

    public static UserModeManager userModeManager;

    public interface UserModeManager {
        //保存模式
        void onGetMode(Map<String, Object> userModel);

        //选择状态改变
        void onUserModeSelected(int index);
    }

    public static BabelReport babelReport;

    public interface BabelReport {
        void logRT(String tag, String log, Map<String, Object> options);
    }

    public static SaveUserInfo saveUserInfo;

    public interface SaveUserInfo {
        void saveInfo(String token,boolean isDebugLogin,SaveResultCallback callback);
    }

    public interface SaveResultCallback {
        void onSuccess();
        void onError();
    }

    public static OnEmployeeSubAccountCallback onEmployeeSubAccountCallback;

    public interface OnEmployeeSubAccountCallback {
        /**
         * Receives the raw Result, so the implementation must answer it itself; the plugin sends
         * no reply on this path when the callback is set.
         */
        void onCall(String accountId, int isCreate, String pwd, MethodChannel.Result result);
    }


    /**
     * 注册 KmmFlutterPluginContainerPlugin
     */
    public static KmmFlutterPluginContainerPlugin registerWith(PluginRegistry.Registrar registrar) {
        // Sets no host activity, so attachActivity must follow before openUrl, pop, setResult or
        // image saving are used.
        final MethodChannel channel = new MethodChannel(registrar.messenger(), CHANNEL);
        final KmmFlutterPluginContainerPlugin container = new KmmFlutterPluginContainerPlugin();
        channel.setMethodCallHandler(container);
        return container;
    }


    /**
     * 绑定宿主 Activity
     */
    public void attachActivity(Activity activity) {
        hostRef = new SoftReference<>(activity);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("openUrl")) {
            String url = call.argument("url");
            // A still pending earlier openUrl is answered with null first, so its Dart future
            // completes before the slot is reused.
            if (resultCache != null) {
                resultCache.success(null);
                resultCache = null;
            }
            if (hostRef.get() == null) {
                result.error("FAILED", "open url failed", null);
                return;
            }
            openUrl(url);
            // Stored only after the intent is started; the answer arrives later through the
            // activity-result listener.
            resultCache = result;
        } else if (call.method.equals("setResult")) {
            String params = call.argument("result");
            // Stores the value on the host activity, so the page that opened it receives it once
            // this page finishes, for example after "pop".
            setResult(params);
            result.success("true");
        } else if (call.method.equals("pop")) {
            pop();
            result.success(null);
        } else if (call.method.equals("basicInfoData")) {
            basicInfoData(result);
        } else if (call.method.equals("logout")) {
            logout(result);
        } else if (call.method.equals("update")) {
            update(result);
        } else if (call.method.equals("ttsPlay")) {
            String content = call.argument("content");
            ttsPlay(result, content);
        } else if (call.method.equals("saveShop")) {
            Map<String, Object> shopArg = call.argument("shop");
            saveShop(result, shopArg);
        } else if (call.method.equals("onGetUserMode")) {
            Map<String, Object> mode = call.argument("userModel");
            onGetUserMode(result, mode);
        } else if (call.method.equals("onUserModeSelected")) {
            // Unboxed to int when passed on, so a missing "mode" throws instead of reaching the
            // callback.
            Integer mode = call.argument("mode");
            onUserModeSelected(result, mode);
        } else if (call.method.equals("babelLog")) {
            String tag = call.argument("tag");
            String log = call.argument("log");
            Map<String, Object> options = call.argument("option");
            babelLog(result,tag,log,options);
        }else if (call.method.equals("saveUserInfoWithToken")) {
            // Assigning to a primitive boolean unboxes the argument, so a missing "isDebugLogin"
            // throws before the callback runs.
            boolean isDebugLogin = call.argument("isDebugLogin");
            String token = call.argument("token");
            saveUserInfoWithToken(result,isDebugLogin,token);
        } else if (TextUtils.equals(call.method, "createOrModifySubAccountOnAndroid")) {
            //创建或者修改员工账号
            Activity host = hostRef.get();
            if (host != null && onEmployeeSubAccountCallback != null) {
                String accountId = call.argument("accountId");
                // Unboxed into int by onCall, so "isCreate" must be present.
                Integer isCreate = call.argument("isCreate");
                String pthd = call.argument("pthd");
                onEmployeeSubAccountCallback.onCall(accountId, isCreate, pthd, result);
            } else {
                result.error("FAILED", "sub account failed", null);
            }
        } else if (TextUtils.equals(call.method, "saveImageToGallery")) {
            byte[] imageData;
            Integer quality;
            Bitmap bitmap;
            String name;
            imageData = call.argument("imageBytes");
            if (imageData == null) {
                result.success("fail");
                return;
            }
            quality = call.argument("quality");
            if (quality == null) {
                result.success("fail");
                return;
            }
            name = call.argument("name");
            // decodeByteArray yields null for undecodable bytes; compress then throws inside
            // saveImageToGallery, and the reply is "fail".
            bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            saveImageToGallery(result, bitmap, quality, name);
        } else {
            result.notImplemented();
        }
    }

    private void basicInfoData(MethodChannel.Result callback) {
        if (baseicInfoCallback != null) {
            callback.success(baseicInfoCallback.getInfo());
        } else {
            callback.error("FAILED", "get basic info failed", null);
        }
    }

    private void logout(MethodChannel.Result callback) {
        if (logoutCallback != null) {
            logoutCallback.logout();
            callback.success("logout success");
        } else {
            callback.error("FAILED", "logout failed", null);
        }
    }

    private void update(MethodChannel.Result callback) {
        if (updateCallback != null) {
            updateCallback.update();
            callback.success("update success");
        } else {
            callback.error("FAILED", "update failed", null);
        }
    }

    private void ttsPlay(MethodChannel.Result callback, String content) {
        // Null or empty text is refused before the manager is consulted, so it never reaches play.
        if (TextUtils.isEmpty(content)) {
            callback.error("FAILED", "play failed", null);
            return;
        }
        if (ttsManager != null) {
            ttsManager.play(content);
            callback.success("play " + content + "succeed");
        } else {
            callback.error("FAILED", "play failed", null);
        }
    }

    private void saveShop(MethodChannel.Result callback, Map<String, Object> shop) {
        if (shop == null || shop.isEmpty()) {
            callback.error("FAILED", "save shop failed", null);
            return;
        }

        if (shopManager != null) {
            shopManager.saveShop(shop);
            callback.success("save shop succeed");
        } else {
            callback.error("FAILED", "save shop failed", null);
        }
    }

    private void onGetUserMode(MethodChannel.Result callback, Map<String, Object> mode) {
        if (userModeManager != null) {
            userModeManager.onGetMode(mode);
            callback.success("save mode succeed");
        } else {
            callback.error("FAILED", "save mode failed", null);
        }
    }

    private void onUserModeSelected(MethodChannel.Result callback, int mode) {
        if (userModeManager != null) {
            userModeManager.onUserModeSelected(mode);
            callback.success("select mode succeed");
        } else {
            callback.error("FAILED", "select mode failed", null);
        }
    }

    private void babelLog(MethodChannel.Result callback, String tag,String log,Map<String, Object> options){
        if (babelReport != null) {
            babelReport.logRT(tag, log, options);
            callback.success("babelLog succeed");
        } else {
            callback.error("FAILED", "babelLog failed", null);
        }
    }

    private void saveUserInfoWithToken(MethodChannel.Result callback,boolean isDebugLogin, String token){
        if (saveUserInfo != null) {
            // The reply is deferred: the Result is answered from whichever of onSuccess or onError
            // the host calls.
            saveUserInfo.saveInfo(token, isDebugLogin,new SaveResultCallback() {
                @Override
                public void onSuccess() {
                    callback.success("saveUserInfoWithToken succeed");
                }

                @Override
                public void onError() {
                    callback.error("FAILED", "saveUserInfoWithToken failed",null);
                }
            });
        } else {
            callback.error("FAILED", "saveUserInfoWithToken failed",null );
        }
    }

    public void openUrl(String url) {
        Activity host = hostRef.get();
        if (host != null) {
            Uri uri = Uri.parse(url);
            String openOutside = uri.getQueryParameter("openOutside");
            boolean inOrOutApp = TextUtils.equals(openOutside, "1");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!inOrOutApp && (url.startsWith("http") || url.startsWith("https"))) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kemanman://web"));
                intent.putExtra("url", url);
            }

            // Starting with REQUEST_CODE is what routes the page's answer back to the listener
            // added in onAttachedToActivity.
            host.startActivityForResult(intent, REQUEST_CODE);
        }

    }

    public void pop() {
        Activity host = hostRef.get();
        if (host != null) {
            host.finish();
        }

    }


    /**
     * Answers the pending openUrl result with the FlutterResult string; if the key is absent, the
     * result stays pending here and the listener answers it with null afterwards.
     */
    public void onActivityResult(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey(RESULT_KEY)) {
                String result = bundle.getString(RESULT_KEY);
                if (resultCache != null) {
                    resultCache.success(result);
                    resultCache = null;
                }
            }
        }
    }


    public void setResult(String result) {
        Activity host = hostRef.get();
        if (host != null) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_KEY, result);
            // RESULT_OK is set even when result is null; the opener then reads a null string under
            // FlutterResult.
            host.setResult(Activity.RESULT_OK, intent);
        }

    }


    public void onDestroy(Activity activity) {}

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // The messenger is kept only softly; the channel itself is registered on the engine's
        // messenger right away.
        messengerRef = new SoftReference<>(binding.getBinaryMessenger());
        final MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        messengerRef.clear();
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        hostRef = new SoftReference<>(binding.getActivity());
        // The page opened by openUrl hands its result back here.
        binding.addActivityResultListener((requestCode, resultCode, data) -> {
            // Returning false leaves other request codes to other listeners.
            if (requestCode != REQUEST_CODE) {
                return false;
            }
            if (data != null) {
                onActivityResult(data);
            }
            // Reached when the page returned no data or no FlutterResult extra, for example after
            // backing out; Dart then gets null rather than waiting forever.
            if (resultCache != null) {
                resultCache.success(null);
                resultCache = null;
            }
            return true;
        });

    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Config-change detach and reattach reuse the normal paths, so the new activity and a
        // fresh result listener replace the old ones.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // Clearing leaves hostRef itself non-null, so later calls see get() as null and report
        // failure instead of using the old activity.
        hostRef.clear();
    }

    private void saveImageToGallery(MethodChannel.Result result, Bitmap bitmap, int quality, String name) {
        Activity host = hostRef.get();
        if (host == null) {
            result.success("fail");
            return;
        }


        // Always written as JPEG, whatever format the incoming bytes had.
        File file = generateFile("jpg", name);
        try {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // quality is passed straight to compress, which takes values from 0 to 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.flush();
            }

            Uri uri = Uri.fromFile(file);

            // The media-scanner broadcast makes the new file show up in gallery apps.
            host.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            bitmap.recycle();
            // Success is signalled by an empty string and failure by "fail", never by a channel
            // error.
            result.success("");
        } catch (Exception e) {
            result.success("fail");
        }
    }

    private File generateFile(String extName, String name) {
        if (extName == null) {
            extName = "";
        }

        // The target is the Pictures folder on external storage; mkdir creates only that last
        // folder.
        String fileAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dirFile = fileAbsolutePath + File.separator + Environment.DIRECTORY_PICTURES;
        File file = new File(dirFile);
        if (!file.exists()) {
            file.mkdir();
        }
        if (name == null) {
            // A null name becomes the current time in milliseconds, so "photo" gives "photo.jpg"
            // and null gives something like "1234567890123.jpg"; FileOutputStream overwrites any
            // existing file of that name.
            name = String.valueOf(System.currentTimeMillis());
        }
        if (!extName.isEmpty()) {
            name = name + "." + extName;
        }

        return new File(file, name);
    }
}
