// Stand-in for the Picasso engine (not available): binds a page host to the activity showing it,
// so that the engine finds the page of an activity; a(Activity, e) binds and gives the handle,
// a(handle) releases it.
package com.dianping.picassocontroller.vc;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class c {

    public static final class a {
        final Activity activity;
        final e host;

        a(Activity activity, e host) {
            this.activity = activity;
            this.host = host;
        }
    }

    private static final List<a> bound = new ArrayList<>();

    public static synchronized a a(Activity activity, e host) {
        a handle = new a(activity, host);
        bound.add(handle);
        return handle;
    }

    public static synchronized void a(a handle) {
        bound.remove(handle);
    }

    /** The page last bound to the activity and not released, or null. */
    public static synchronized e host(Activity activity) {
        for (int i = bound.size() - 1; i >= 0; i--) {
            if (bound.get(i).activity == activity) {
                return bound.get(i).host;
            }
        }
        return null;
    }
}
