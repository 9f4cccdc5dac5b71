package com.dianping.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.dianping.kmm.base.common.BasicApplication;

/**
 * Base of the old-framework screens: applies the screen's own theme before the window is made,
 * and hands out the app's services.
 */
public class DPActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = activityTheme();
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * The screen's theme; 0 keeps the app's theme.
     */
    protected int activityTheme() {
        return 0;
    }

    /**
     * The app's service of that name ("mapi", "monitor", ...), or null when it has none.
     */
    public Object getService(String name) {
        return DPApplication.instance().getService(name);
    }

    /**
     * The app's shared settings of the old framework.
     */
    public static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(BasicApplication.getInstance());
    }
}
