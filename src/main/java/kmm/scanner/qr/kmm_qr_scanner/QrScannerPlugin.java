/*
 * Flutter plugin that registers the native QR scanner view factory and answers the factory's
 * camera permission requests. On engine attach it registers the factory under a view type name,
 * passing itself as the PermissionRequester, and opens a method channel. Activity attach and
 * reattach keep the current Activity in a soft reference. requestPermission2 relies on both the
 * channel and the Activity being in place, and reports each outcome to Dart by invoking
 * onPermissionSet with a boolean on that channel.
 */
package kmm.scanner.qr.kmm_qr_scanner;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.Privacy;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.lang.ref.SoftReference;

/**
 * QrPlatformView创建总管
 * 
 */
public class QrScannerPlugin implements FlutterPlugin, ActivityAware,QrScannerViewFactory.PermissionRequester {
    MethodChannel channel;

    /**
     * The soft reference lets the host Activity still be reclaimed, so get() may return null, and
     * requestPermission2 checks for that before prompting.
     */
    SoftReference<Activity> activity;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        PlatformViewRegistry registry = binding.getPlatformViewRegistry();
        BinaryMessenger messenger = binding.getBinaryMessenger();
        // This view type string must match the one Dart passes when it creates the platform view.
        registry.registerViewFactory("kmm.scanner.qr.kmm_qr_scanner", new QrScannerViewFactory(messenger, this));
        channel = new MethodChannel(messenger,"kmm.scanner.qr.qrview_context");
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding activityPluginBinding) {
        activity = new SoftReference<>(activityPluginBinding.getActivity());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding activityPluginBinding) {
        activity = new SoftReference<>(activityPluginBinding.getActivity());
    }

    @Override
    public void onDetachedFromActivity() {
        activity.clear();
    }

    @Override
    public void requestPermission2() {
        Log.d("QrScannerPlugin", "checkAndRequestPermission=======host: " + activity.get() + ", plugin=" + this);
        // Without an Activity nothing is sent to Dart, so the caller gets no onPermissionSet
        // reply.
        if (activity.get() == null) {
            return;
        } if(hasCameraPermission()){
            channel.invokeMethod("onPermissionSet",true);
            return;
        };
        Privacy.createPermissionGuard().requestPermission(activity.get(), "Camera", "PRIVACY_TOKEN_PLACEHOLDER", new com.meituan.android.privacy.interfaces.d() {
            @Override
            public void onResult(String permission, int i) {
                Log.d("QrScannerPlugin", "onPrivacyRequestPermissionsResult ==== retCode:" + i);
                // Any positive result code counts as granted; zero or a negative code reports
                // false.
                if (i > 0) {
                    channel.invokeMethod("onPermissionSet",true);
                } else {
                    channel.invokeMethod("onPermissionSet",false);
                }
            }
        });
    }

    public boolean hasCameraPermission() {
        // Uses the same positive-means-granted rule as the request callback.
        if (Privacy.createPermissionGuard().checkPermission(activity.get(), "Camera", "PRIVACY_TOKEN_PLACEHOLDER") > 0) {
            return true;
        } else {
            return false;
        }
    }

}
