// Stand-in for the log-report (babel) SDK (not available): keeps every logged metric with its
// tags and the reporting identity (config a()) at the time of logging.
package com.meituan.android.common.babel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BabelLogger {

    /** One logged metric. */
    public static final class Entry {
        public final String type;
        public final String key;
        public final String value;
        public final Map<String, Object> tags;
        public final String appKey;
        public final boolean testEnv;
        public final long time;

        Entry(String type, String key, String value, Map<String, Object> tags) {
            this.type = type;
            this.key = key;
            this.value = value;
            this.tags = tags == null ? Collections.<String, Object>emptyMap() : new HashMap<>(tags);
            b cfg = a.config();
            this.appKey = cfg == null ? null : cfg.a();
            this.testEnv = a.isTestEnv();
            this.time = System.currentTimeMillis();
        }
    }

    private static final List<Entry> entries = new ArrayList<>();

    private BabelLogger() {
    }

    /**
     * A real-time metric: key, its value (sub key) and tags.
     */
    public static void logRT(String key, String value, Map<String, Object> tags) {
        synchronized (entries) {
            entries.add(new Entry("RT", key, value, tags));
        }
    }
}
