// Stand-in for the web container SDK (not available): work to run once with the first Activity that
// hosts the container or its bridge.
package com.sankuai.meituan.android.knb;

import android.app.Activity;

public interface KNBInitCallback {

    void init(Activity activity);
}
