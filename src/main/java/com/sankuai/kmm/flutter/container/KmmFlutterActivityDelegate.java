/*
 * Process-wide singleton that forwards a Flutter host activity's lifecycle to two plugins: the
 * navigator container plugin and the broadcast plugin. attach must supply the plugin registry and
 * activity before onCreate, which does nothing without a registry. onCreate registers each plugin
 * the first time its channel name is missing from the registry; otherwise it points the existing
 * instance at the activity. onResume re-points both plugins at the stored activity. onDestroy
 * tears them down only for the activity last attached.
 */
package com.sankuai.kmm.flutter.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sankuai.kmm.flutter.navigator.BroadcastPlugin;
import com.sankuai.kmm.flutter.navigator.KmmFlutterPluginContainerPlugin;

import io.flutter.plugin.common.PluginRegistry;

public class KmmFlutterActivityDelegate {
    private PluginRegistry mRegistry;
    private Activity mActivity;

    private KmmFlutterPluginContainerPlugin mNavigatorPlugin;
    private static KmmFlutterActivityDelegate INSTANCE;

    private BroadcastPlugin mBroadcastPlugin;

    /**
     * Created on the first call. The null check is unsynchronized.
     */
    public static KmmFlutterActivityDelegate instance() {
        if (INSTANCE == null) {
            INSTANCE = new KmmFlutterActivityDelegate();
        }
        return INSTANCE;
    }

    public void attach(PluginRegistry mRegistry, Activity mActivity) {
        // Writes to the shared INSTANCE rather than to this, so every caller of instance() sees
        // the latest registry and activity.
        INSTANCE.mRegistry = mRegistry;
        INSTANCE.mActivity = mActivity;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mRegistry != null) {
            if (!mRegistry.hasPlugin(KmmFlutterPluginContainerPlugin.CHANNEL)) {
                mNavigatorPlugin = KmmFlutterPluginContainerPlugin.registerWith(mRegistry.registrarFor(KmmFlutterPluginContainerPlugin.CHANNEL));
            } else {
                mNavigatorPlugin.attachActivity(mActivity);
            }

            if (!mRegistry.hasPlugin(BroadcastPlugin.METHOD_CHANNEL)) {
                mBroadcastPlugin = BroadcastPlugin.registerWith(mRegistry.registrarFor(BroadcastPlugin.METHOD_CHANNEL));
            } else {
                mBroadcastPlugin.attachActivity(mActivity);
            }
        }
    }

    public void onResume() {
        if (mNavigatorPlugin != null) {
            mNavigatorPlugin.attachActivity(mActivity);
        }

        if (mBroadcastPlugin != null) {
            mBroadcastPlugin.attachActivity(mActivity);
        }
    }

    public void onDestroy(Activity activity) {
        // The identity check ignores a destroy event from an older activity after a newer one has
        // attached, so the newer activity keeps its registry and plugins.
        if (mActivity == activity) {
            mRegistry = null;
            mActivity = null;
            if (mBroadcastPlugin != null) mBroadcastPlugin.onDestroy(activity);
            if (mNavigatorPlugin != null) mNavigatorPlugin.onDestroy(activity);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the navigator plugin's request code that carry data reach it.
        if (requestCode == KmmFlutterPluginContainerPlugin.REQUEST_CODE && data != null) {
            if (mNavigatorPlugin != null) mNavigatorPlugin.onActivityResult(data);
        }
    }
}
