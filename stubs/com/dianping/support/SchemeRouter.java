// Stand-in for the support SDK's scheme router (not available): when no screen takes a link, the
// user is told that the page cannot be opened.
package com.dianping.support;

import android.app.Activity;
import android.widget.Toast;

public class SchemeRouter {

    public void onActivityNotFound(String scheme, Activity activity) {
        if (activity != null) {
            Toast.makeText(activity, "无法打开该页面", Toast.LENGTH_SHORT).show();
        }
    }
}
