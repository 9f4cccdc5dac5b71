// Stand-in for the Flutter engine (not available): where plugins register their platform view
// factories by view type.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {

    /** False when the view type already has a factory. */
    boolean registerViewFactory(String viewType, PlatformViewFactory factory);
}
