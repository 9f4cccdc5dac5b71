// Stand-in for the statistics SDK (not available): one reporting channel; every written event is
// kept in order, with the environment's uid and channel at the time of writing.
package com.meituan.android.common.statistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Channel {

    /** One recorded event. type is "PV" (page view), "MC" (module click) or "MV" (module view). */
    public static final class Event {
        public final String channel;
        public final String type;
        public final String pageInfoKey;
        public final String bid;
        public final String cid;
        public final Map<String, Object> lab;
        public final String uid;
        public final long time;

        Event(String channel, String type, String pageInfoKey, String bid, String cid, Map<String, Object> lab,
              String uid) {
            this.channel = channel;
            this.type = type;
            this.pageInfoKey = pageInfoKey;
            this.bid = bid;
            this.cid = cid;
            this.lab = lab == null ? Collections.<String, Object>emptyMap() : new HashMap<>(lab);
            this.uid = uid;
            this.time = System.currentTimeMillis();
        }
    }

    private final String name;
    private final List<Event> events = new ArrayList<>();

    Channel(String name) {
        this.name = name;
    }

    public void writePageView(String pageInfoKey, String cid, Map<String, Object> lab) {
        add(new Event(name, "PV", pageInfoKey, null, cid, lab, Statistics.currentUid()));
    }

    public void writeModelClick(String pageInfoKey, String bid, Map<String, Object> lab, String cid) {
        add(new Event(name, "MC", pageInfoKey, bid, cid, lab, Statistics.currentUid()));
    }

    public void writeModelView(String pageInfoKey, String bid, Map<String, Object> lab, String cid) {
        add(new Event(name, "MV", pageInfoKey, bid, cid, lab, Statistics.currentUid()));
    }

    private synchronized void add(Event event) {
        events.add(event);
    }
}
