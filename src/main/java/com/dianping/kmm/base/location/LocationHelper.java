package com.dianping.kmm.base.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.dianping.kmm.base.common.BasicApplication;
import com.meituan.android.common.locate.MtLocation;

/**
 * One-shot location for the web pages: the freshest fix the platform has, from GPS or network.
 */
public class LocationHelper {

    public interface LocationCallback {
        void onLocationLoaded(MtLocation location);
    }

    private static LocationManager locationManager;

    public static void init() {
        locationManager = (LocationManager) BasicApplication.getInstance()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Answers on the main thread; a null location when no fix is known or location is denied.
     */
    public static void requestLocation(Activity activity, String sceneToken, LocationCallback callback) {
        MtLocation result = null;
        if (locationManager != null) {
            Location best = null;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                try {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    // permission missing or provider absent
                }
            }
            if (best != null) {
                result = new MtLocation(best);
            }
        }
        final MtLocation location = result;
        new Handler(Looper.getMainLooper()).post(() -> callback.onLocationLoaded(location));
    }
}
