/*
 * A lazily created singleton that turns raw sensor degrees into one of four screen orientations
 * and tells its listeners only when that orientation changes. The first register that finds the
 * application creates the sensor listener on it. Each register enables the sensor if the device
 * can detect orientation, and removing the last listener disables it. The last orientation starts
 * as portrait, so a first reading of portrait notifies nobody.
 */
package com.dianping.imagemanager.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners which way up the device is held (an ActivityInfo.SCREEN_ORIENTATION_ value),
 * from the orientation sensor, while anyone listens.
 */
public class OrientationManager {

    public interface OrientationListener {
        void onOrientationChanged(int orientationStraight);
    }

    private static OrientationManager instance;

    private final List<OrientationListener> listeners = new ArrayList<>();
    private OrientationEventListener sensor;
    private int current = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public static synchronized OrientationManager getInstance() {
        if (instance == null) {
            instance = new OrientationManager();
        }
        return instance;
    }

    /** The sensor is read through the application, set up by the first video view. */
    public synchronized void register(OrientationListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // If the application instance is not available yet, no sensor is made; listeners are still
        // kept, but get no updates until a later register finds the application.
        if (sensor == null && com.dianping.kmm.base.common.BasicApplication.getInstance() != null) {
            Context context = com.dianping.kmm.base.common.BasicApplication.getInstance();
            sensor = new OrientationEventListener(context) {
                @Override
                public void onOrientationChanged(int degrees) {
                    dispatch(degrees);
                }
            };
        }
        // Enabling is repeated for each new listener. This also re-enables a sensor that was
        // disabled when the list last emptied.
        if (sensor != null && sensor.canDetectOrientation()) {
            sensor.enable();
        }
    }

    public synchronized void unregister(OrientationListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && sensor != null) {
            sensor.disable();
        }
    }

    /** 0 portrait, 90 reverse landscape, 180 reverse portrait, 270 landscape (within 30 degrees). */
    void dispatch(int degrees) {
        int orientation;
        // Readings in the gaps between the bands are dropped and the last orientation stays, so it
        // does not flicker near a boundary. For example, 45 or 135 returns here, while 100 gives
        // reverse landscape.
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        } else if (degrees <= 30 || degrees >= 330) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (degrees >= 60 && degrees <= 120) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees >= 150 && degrees <= 210) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (degrees >= 240 && degrees <= 300) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return;
        }
        List<OrientationListener> targets;
        // The compare, the update and the copy of the list happen under the lock. Listeners are
        // called outside it, so they may register or unregister during the call.
        synchronized (this) {
            if (orientation == current) {
                return;
            }
            current = orientation;
            targets = new ArrayList<>(listeners);
        }
        for (OrientationListener listener : targets) {
            listener.onOrientationChanged(orientation);
        }
    }
}
