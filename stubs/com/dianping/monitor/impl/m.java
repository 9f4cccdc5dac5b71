// Stand-in for the monitoring SDK (not available): collects custom metrics (named value
// lists and tags) and, on a(), hands the batch to the log and starts a new one.
package com.dianping.monitor.impl;

import android.content.Context;
import android.util.Log;

import com.dianping.monitor.config.MonitorSwitch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class m {

    private final int appId;
    private final String unionId;
    private final Map<String, List<Float>> values = new LinkedHashMap<>();
    private final Map<String, String> tags = new LinkedHashMap<>();

    public m(int appId, Context context) {
        this(appId, context, null);
    }

    public m(int appId, Context context, String unionId) {
        this.appId = appId;
        this.unionId = unionId;
    }

    public synchronized m a(String key, List<Float> list) {
        List<Float> current = values.get(key);
        if (current == null) {
            current = new ArrayList<>();
            values.put(key, current);
        }
        current.addAll(list);
        return this;
    }

    public synchronized m a(String key, String value) {
        tags.put(key, value);
        return this;
    }

    public synchronized void a() {
        if (MonitorSwitch.isEnabled() && !values.isEmpty()) {
            Log.d("monitor", appId + " " + unionId + " values=" + values + " tags=" + tags);
        }
        values.clear();
        tags.clear();
    }
}
