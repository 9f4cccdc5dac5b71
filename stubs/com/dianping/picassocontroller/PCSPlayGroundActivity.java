// Stand-in for the Picasso engine (not available): the engine's playground, where a developer
// runs scripts from a development server (a host). It shows a plain view naming itself and the
// link it was opened with.
package com.dianping.picassocontroller;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class PCSPlayGroundActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText("Picasso 调试页" + (getIntent().getData() == null ? "" : "\n" + getIntent().getData()));
        setContentView(view);
    }
}
