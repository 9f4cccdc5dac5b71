// Stand-in for the UI-widget SDK's statistics dotter (not available): clicks on views that carry a
// statistics name and recorded user actions go to the default statistics channel as module clicks
// (bid: the view's name or the action's element id).
package com.dianping.widget.view;

import android.content.Context;
import android.view.View;

import com.dianping.judas.interfaces.GAViewDotter;
import com.meituan.android.common.statistics.Channel;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.entity.EventName;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class DotterManager {

    private static final DotterManager INSTANCE = new DotterManager();

    public static DotterManager getInstance() {
        return INSTANCE;
    }

    /** A click (MGE) on the view, reported under the view's statistics name when it has one. */
    public void sendEvent(View view, String action, EventName name) {
        if (!(view instanceof GAViewDotter)) {
            return;
        }
        GAViewDotter dotter = (GAViewDotter) view;
        String bid = dotter.getGAString(GAViewDotter.EventType.CLICK);
        if (bid == null) {
            return;
        }
        Map<String, Object> lab = new HashMap<>(dotter.getGAUserInfo().extras);
        lab.put("action", action);
        lab.put("event", name.name());
        write(AppUtil.generatePageInfoKey(view.getContext()), bid, lab);
    }

    /** A user action on an element of the page (its index, e.g. the position picked). */
    public void record(Context context, String elementId, String title, int index, String action) {
        Map<String, Object> lab = new HashMap<>();
        lab.put("title", title);
        lab.put("index", index);
        lab.put("action", action);
        write(AppUtil.generatePageInfoKey(context), elementId, lab);
    }

    /** The same as record. */
    public void track(Context context, String elementId, String title, int index, String action) {
        record(context, elementId, title, index, action);
    }

    private static void write(String pageKey, String bid, Map<String, Object> lab) {
        Channel channel = Statistics.getChannel(null);
        if (channel != null) {
            channel.writeModelClick(pageKey, bid, lab, null);
        }
    }
}
