// Stand-in for the Flutter engine (not available): lets plugins written for the old (v1)
// registration API run on an engine. Each registrar is itself a plugin of the engine, so its
// messenger is the engine's and its activity is the one the engine is attached to. The registrars
// are attached to the engine through one plugin that hands each binding on to all of them.
package io.flutter.embedding.engine.plugins.shim;

import android.app.Activity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hands out one registrar per key; each gets the engine's messenger and the attached activity
 * through a single aggregate plugin added to the engine at construction.
 */
public class ShimPluginRegistry implements PluginRegistry {

    private final Set<String> pluginKeys = new HashSet<>();
    private final ShimRegistrarAggregate aggregate = new ShimRegistrarAggregate();

    public ShimPluginRegistry(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(aggregate);
    }

    @Override
    public boolean hasPlugin(String pluginKey) {
        return pluginKeys.contains(pluginKey);
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        if (!pluginKeys.add(pluginKey)) {
            throw new IllegalStateException("Plugin key " + pluginKey + " is already in use");
        }
        ShimRegistrar registrar = new ShimRegistrar();
        aggregate.add(registrar);
        return registrar;
    }

    /**
     * Offers only the messenger and the activity, unlike Flutter's registrar, which also gives a
     * context, textures and hooks for results, permissions and intents.
     */
    private static final class ShimRegistrar implements Registrar, FlutterPlugin, ActivityAware {
        private FlutterPluginBinding pluginBinding;
        private ActivityPluginBinding activityBinding;

        @Override
        public BinaryMessenger messenger() {
            return pluginBinding != null ? pluginBinding.getBinaryMessenger() : null;
        }

        @Override
        public Activity activity() {
            return activityBinding != null ? activityBinding.getActivity() : null;
        }

        @Override
        public void onAttachedToEngine(FlutterPluginBinding binding) {
            pluginBinding = binding;
        }

        @Override
        public void onDetachedFromEngine(FlutterPluginBinding binding) {
            pluginBinding = null;
        }

        @Override
        public void onAttachedToActivity(ActivityPluginBinding binding) {
            activityBinding = binding;
        }

        @Override
        public void onDetachedFromActivityForConfigChanges() {
            activityBinding = null;
        }

        @Override
        public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
            activityBinding = binding;
        }

        @Override
        public void onDetachedFromActivity() {
            activityBinding = null;
        }
    }

    private static final class ShimRegistrarAggregate implements FlutterPlugin, ActivityAware {
        private final List<ShimRegistrar> registrars = new ArrayList<>();
        private FlutterPluginBinding pluginBinding;
        private ActivityPluginBinding activityBinding;

        void add(ShimRegistrar registrar) {
            registrars.add(registrar);
            if (pluginBinding != null) {
                registrar.onAttachedToEngine(pluginBinding);
            }
            if (activityBinding != null) {
                registrar.onAttachedToActivity(activityBinding);
            }
        }

        @Override
        public void onAttachedToEngine(FlutterPluginBinding binding) {
            pluginBinding = binding;
            for (ShimRegistrar registrar : registrars) {
                registrar.onAttachedToEngine(binding);
            }
        }

        @Override
        public void onDetachedFromEngine(FlutterPluginBinding binding) {
            pluginBinding = null;
            for (ShimRegistrar registrar : registrars) {
                registrar.onDetachedFromEngine(binding);
            }
        }

        @Override
        public void onAttachedToActivity(ActivityPluginBinding binding) {
            activityBinding = binding;
            for (ShimRegistrar registrar : registrars) {
                registrar.onAttachedToActivity(binding);
            }
        }

        /**
         * Registrars hear a plain detach or attach here, not Flutter's config-change callbacks;
         * both of theirs only set or clear the binding, so the effect is the same.
         */
        @Override
        public void onDetachedFromActivityForConfigChanges() {
            onDetachedFromActivity();
        }

        @Override
        public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
            onAttachedToActivity(binding);
        }

        @Override
        public void onDetachedFromActivity() {
            activityBinding = null;
            for (ShimRegistrar registrar : registrars) {
                registrar.onDetachedFromActivity();
            }
        }
    }
}
