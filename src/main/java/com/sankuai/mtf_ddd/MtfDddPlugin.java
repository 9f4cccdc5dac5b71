/*
 * Exposes a Flutter method channel named "mtf_ddd" so Dart can request bundle loads through the
 * imported loading library. onAttachedToEngine must run first: it creates the channel, keeps the
 * application context and installs this object as the handler. onMethodCall then reads that
 * context to pass the app's debuggable flag with each request. A "loadBundle" call answers later,
 * with a map posted back on the main thread. A "batchloadBundles" call answers "success" as soon
 * as its request is issued. strategyFromMode turns the integer mode argument into a DDLoadStrategy
 * for both calls.
 */
package com.sankuai.mtf_ddd;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.d;
import com.meituan.met.mercury.load.core.g;
import com.meituan.met.mercury.load.core.k;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * MtfDddPlugin
 */
public class MtfDddPlugin implements FlutterPlugin, MethodCallHandler {
    /**
     * Created in onAttachedToEngine; onDetachedFromEngine only clears its handler.
     */
    private MethodChannel channel;
    /**
     * Application context from the binding, read by isDebuggable on every load call.
     */
    private Context context;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "mtf_ddd");
        context = flutterPluginBinding.getApplicationContext();
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        // Method names must match exactly; any other name falls through to notImplemented.
        if (call.method.equals("loadBundle")) {
            final String busId = call.argument("busId");
            String bundleNameP = call.argument("bundleName");
            // A missing bundleName becomes the empty string, so the final copy captured by the
            // callback is never null.
            if (bundleNameP == null) {
                bundleNameP = "";
            }
            // Copied into a final local so the anonymous callback can capture it.
            final String bundleName = bundleNameP;
            int mode = call.argument("mode");
            final DDLoadStrategy strategy = strategyFromMode(mode);
            d dd = g.a(busId);
            // The debuggable flag is set on the same object before the load request is made.
            dd.a(isDebuggable(context));
            // The Result is answered inside the callback rather than here, so onMethodCall returns
            // before the load finishes.
            dd.a(bundleName, strategy, new k() {
                @Override
                public void onSuccess(@Nullable DDResource ddResource) {
                    // The reply is posted to the main looper because Flutter expects Result to be
                    // answered on the platform thread, and the callback's thread is not known
                    // here.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A null resource still gets a normal reply: it yields a "failed"
                                // map rather than a channel error, the same shape onFail sends.
                                if (ddResource != null) {
                                    Map<String, Object> res = new HashMap<>();
                                    res.put("status", "success");
                                    res.put("name", ddResource.getName());
                                    res.put("md5", ddResource.getMd5());
                                    res.put("version", ddResource.getVersion());
                                    res.put("tags", ddResource.getTags());
                                    res.put("localPath", ddResource.getLocalPath());
                                    result.success(res);
                                } else {
                                    Map<String, Object> res = new HashMap<>();
                                    res.put("status", "failed");
                                    res.put("error", "resource path not exist");
                                    result.success(res);
                                }
                            } catch (Exception e) {
                                // Any exception while building or sending the map becomes a
                                // Flutter error with code "-1".
                                e.printStackTrace();
                                result.error("-1", e.getMessage(), null);
                            }
                        }
                    });

                }

                @Override
                public void onFail(@Nullable Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The default text is kept only when onFail gets a null exception;
                                // otherwise the localized message replaces it, and that message
                                // may itself be null.
                                String message = "resource path not exist";
                                if (e != null) {
                                    message = e.getLocalizedMessage();
                                }
                                Map<String, Object> res = new HashMap<>();
                                res.put("status", "failed");
                                res.put("error", message);
                                result.success(res);
                            } catch (Exception e) {
                                e.printStackTrace();
                                result.error("-1", e.getMessage(), null);
                            }
                        }
                    });

                }
            });

        } else if (call.method.equals("batchloadBundles")) {
            String busId = call.argument("busId");
            ArrayList<String> names = call.argument("bundles");
            if (names == null) {
                names = new ArrayList<>();
            }
            // Duplicates collapse in the HashSet, so ["a", "a", "b"] asks for two bundles; a
            // missing list becomes an empty set.
            Set<String> bundleNames = new HashSet<>(names);
            int mode = call.argument("mode");
            DDLoadStrategy strategy = strategyFromMode(mode);
            d dd = g.a(busId);
            dd.a(isDebuggable(context));
            dd.a(bundleNames, strategy, new k() {
                @Override
                public void onSuccess(@Nullable DDResource ddResource) {

                }

                @Override
                public void onFail(@Nullable Exception e) {

                }
            });
            // The reply is sent right after the request is issued, so it says nothing about
            // whether any bundle loaded.
            result.success("success");
        } else {
            result.notImplemented();
        }
    }

    /**
     * Maps 0, 1 and 2 to LOCAL_FIRST, NET_FIRST and SPECIFIED; any other value, such as 5 or -1,
     * falls back to LOCAL_FIRST.
     */
    DDLoadStrategy strategyFromMode(int mode) {
        DDLoadStrategy resolvedStrategy;
        switch (mode) {
            case 0:
                resolvedStrategy = DDLoadStrategy.LOCAL_FIRST;
                break;
            case 1:
                resolvedStrategy = DDLoadStrategy.NET_FIRST;
                break;
            case 2:
                resolvedStrategy = DDLoadStrategy.SPECIFIED;
                break;
            default:
                resolvedStrategy = DDLoadStrategy.LOCAL_FIRST;
                break;
        }
        return resolvedStrategy;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Only the handler is removed; the channel and context fields keep their values.
        channel.setMethodCallHandler(null);
    }

    /**
     * Tests FLAG_DEBUGGABLE in the application's flags, and returns false if reading
     * ApplicationInfo throws, as it does for a null context.
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;

        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            debuggable = (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }

        return debuggable;
    }
}
