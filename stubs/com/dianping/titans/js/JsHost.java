// Stand-in for the web container SDK (not available): what hosts a JS bridge call (the screen of
// the page or of the caller).
package com.dianping.titans.js;

import android.app.Activity;
import android.content.Context;

public interface JsHost {

    Context getContext();

    Activity getActivity();
}
