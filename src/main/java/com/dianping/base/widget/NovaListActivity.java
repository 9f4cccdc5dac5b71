package com.dianping.base.widget;

import android.os.Bundle;

import com.dianping.base.app.NovaActivity;
import com.dianping.lib.R;

/**
 * A titled screen holding a list, with an action bar at the bottom that stays hidden until the
 * screen shows it.
 */
public class NovaListActivity extends NovaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity);
    }
}
