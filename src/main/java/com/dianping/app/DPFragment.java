/*
 * Base fragment that routes activity launches through an attachment check, an intent-preparation
 * hook and failure handling, and resolves shared services from the host activity or the
 * application. The mapi and location services are looked up once and cached. The fragment listens
 * for location updates only between onResume and onPause. It releases its subscription and
 * resource holder when the view is destroyed, and it leaves the application event bus in
 * onDestroy.
 */
package com.dianping.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dianping.dataservice.mapi.MApiService;
import com.dianping.resource.ResourceHolder;
import com.dianping.support.ExceptionReporter;
import com.dianping.support.SchemeRouter;
import com.dianping.locationservice.LocationListener;
import com.dianping.locationservice.LocationService;
import com.dianping.model.Location;
import com.dianping.util.LogUtil;
import com.dianping.util.subscription.Subscription;

public class DPFragment extends Fragment implements LocationListener {
    private static final String TAG = DPFragment.class.getSimpleName();
    private MApiService mapiService;
    private ResourceHolder resourceHolder;
    private LocationService locationService;

    private boolean locationPending;

    private Subscription subscription;

    @Override
    public void startActivity(Intent intent) {
        // Launching from a detached fragment would throw IllegalStateException in the support
        // library, so the launch is logged and skipped instead.
        if (isAdded()) {
            // A null intent is silently ignored.
            if (intent != null) {
                prepareIntent(intent);
                try {
                    super.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No activity matched the intent, so its scheme is handed to SchemeRouter
                    // along with the host activity.
                    new SchemeRouter().onActivityNotFound(intent.getScheme(), getActivity());
                } catch (Exception e) {
                    // Any other launch failure is reported by its message instead of being thrown
                    // to the caller.
                    ExceptionReporter.report(e.getMessage());
                }
            }
        } else {
            LogUtil.e(TAG, "startActivity java.lang.IllegalStateException: Fragment xxx not attached to Activity ");
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Uses the same guard and error handling as startActivity; requestCode is passed through
        // unchanged.
        if (isAdded()) {
            if (intent != null) {
                prepareIntent(intent);
                try {
                    super.startActivityForResult(intent, requestCode);
                } catch (ActivityNotFoundException e) {
                    new SchemeRouter().onActivityNotFound(intent.getScheme(), getActivity());
                } catch (Exception e) {
                    ExceptionReporter.report(e.getMessage());
                }
            }
        } else {
            LogUtil.e(TAG, "startActivity java.lang.IllegalStateException: Fragment xxx not attached to Activity ");
        }
    }

    /**
     * Runs before every launch; a subclass override replaces IntentUtils.prepare unless it calls
     * super.
     */
    protected void prepareIntent(Intent intent) {
        IntentUtils.prepare(intent);
    }

    @Override
    public void onDestroyView() {
        // Either field may still be null, so each one is checked before it is released.
        if (subscription != null) {
            subscription.unsubscribe();
        }

        if (resourceHolder != null) {
            resourceHolder.release();
        }

        super.onDestroyView();
    }

    public Object getService2(String name) {
        // A null activity fails the instanceof test, so a detached fragment falls back to the
        // application registry.
        return getActivity() instanceof DPActivity ? ((DPActivity) getActivity()).getService(name)
                : DPApplication.instance().getService(name);
    }

    public MApiService getMapiService() {
        // Resolved lazily on first use and cached afterwards, so later calls return the same
        // instance even if the host changes.
        if (mapiService == null) {
            mapiService = (MApiService) getService2("mapi");
        }

        return mapiService;
    }

    public LocationService getLocationService() {
        if (locationService == null) {
            locationService = (LocationService) getService2("location");
        }
        return locationService;
    }

    public void requestLocation() {
        if (getLocationService().status() <= 0 && !getLocationService().isLocating()) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is added here and removed in onPause, so updates arrive only while the
        // fragment is resumed.
        getLocationService().addListener(this);
        // A location that is already known is delivered at once, without waiting for the next
        // update.
        if (getLastLocation() != null) {
            onLocationChanged(getLocationService());
        }

        if (isLocationRequired()) {
            requestLocation();
        }

        if (locationPending) {
            // The flag is cleared before the request, so the pending request fires on only one
            // resume.
            locationPending = false;
            requestLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getLocationService().removeListener(this);
    }

    public Location getLastLocation() {
        // location() is called again below, so a null check here guards the decode.
        if (getLocationService().location() == null) {
            return null;
        }
        // a location that cannot be decoded counts as none
        try {
            return getLocationService().location().decode(Location.FACTORY);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isLocationRequired() {
        // The default is false; a subclass that returns true gets requestLocation on every resume.
        return false;
    }

    @Override
    public void onLocationChanged(LocationService locationService) {
        if (!isLocationRequired()) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.squareup.otto.Bus eventBus = DPApplication.eventBus();
        // eventBus() may return null, so unregister is called only when a bus exists.
        if (eventBus != null) {
            eventBus.unregister(this);
        }
    }
}
