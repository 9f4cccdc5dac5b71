/*
 * Base activity that owns one PicassoHost for its lifetime. A subclass calls initPicassoVC with a
 * URL and JSON data, which builds the host, gives it a full-screen FrameLayout container, starts
 * it and may connect to a live-load debug server. The later lifecycle callbacks forward resume,
 * pause, destroy and activity results to that host. initPicassoVC must therefore run before
 * onResume, or mHost is still null there.
 */
package com.dianping.picassocontroller.vc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dianping.picassocontroller.debug.LiveLoadManager;
import com.dianping.picassocontroller.event.PerfListener;

import java.util.Locale;

import org.json.JSONObject;

public abstract class PicassoBaseActivity extends Activity {

    protected PicassoHost mHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initPicassoVC(String mtwebUrl, JSONObject jsonObject) {
        // A new Point has both coordinates 0 and is handed to the host constructor unchanged.
        Point point = new Point();
        mHost = new PicassoHost(this, mtwebUrl, point, jsonObject);
        mHost.tag = "__for_playground_only__";

        mHost.getPerfMonitor().setPerfListener(new PerfListener() {
            @Override
            public void onCost(String s, int cost, long prepared) {
                // Each performance report is logged at debug level, for example "load,cost 12
                // ms,prepared 30 ms".
                String log = String.format(Locale.getDefault(), "%s,cost %d ms,prepared %d ms", s, cost, prepared);
                Log.d("AnchorHook", log);
            }
        });
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(frameLayout);
        // By the time setContainer runs, the container is already the activity's content view, and
        // it is set before start() is called.
        mHost.setContainer(frameLayout);

        mHost.start();

        // The default debugServer returns null, so needLiveLoad is false and no connection is
        // made; a subclass overrides debugServer to turn live load on.
        if (needLiveLoad()) {
            String server = debugServer();
            if (server != null) {
                LiveLoadManager.getInstance().connect(server);
            }
        }
    }

    protected boolean needLiveLoad() {
        return !TextUtils.isEmpty(debugServer());
    }

    protected String debugServer() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHost.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHost.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHost.destroy();
    }

    /**
     * Reads the intent extra first and falls back to the data URI's query string when the extra is
     * missing or empty. For example, a URI ending in ?id=5 with no "id" extra yields "5", and null
     * comes back if neither source has the parameter.
     */
    protected String getParam(String param) {
        String value = getIntent().getStringExtra(param);
        if (TextUtils.isEmpty(value)) {
            Uri data = getIntent().getData();
            if (data != null) {
                value = data.getQueryParameter(param);
            }
        }
        return value;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super.onActivityResult is not called, so results go only to the host.
        mHost.onActivityResult(requestCode, resultCode, data);
    }
}
