// Stand-in for the exposure/click statistics SDK (not available): keeps a view's statistics name
// and event values, per kind of event (the plain name is the click's).
package com.dianping.judas;

import android.view.View;

import com.dianping.judas.interfaces.GAViewDotter;
import com.dianping.widget.view.GAUserInfo;
import com.meituan.android.common.statistics.entity.EventInfo;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps one statistics name and one EventInfo per event type in two EnumMaps, replacing on each
 * set; the one-argument name methods use CLICK.
 */
public class GAViewDotterHelper {

    private final View view;
    private final GAUserInfo userInfo;
    private final Map<GAViewDotter.EventType, String> names = new EnumMap<>(GAViewDotter.EventType.class);
    private final Map<GAViewDotter.EventType, EventInfo> infos = new EnumMap<>(GAViewDotter.EventType.class);

    public GAViewDotterHelper(View view, GAUserInfo userInfo) {
        this.view = view;
        this.userInfo = userInfo;
    }

    public void setGAString(String name) {
        setGAString(name, GAViewDotter.EventType.CLICK);
    }

    public String getGAString() {
        return getGAString(GAViewDotter.EventType.CLICK);
    }

    public GAUserInfo getGAUserInfo() {
        return userInfo;
    }

    public void setGAString(String name, GAViewDotter.EventType type) {
        names.put(type, name);
    }

    public String getGAString(GAViewDotter.EventType type) {
        return names.get(type);
    }

    public void setEventInfo(EventInfo info, GAViewDotter.EventType type) {
        infos.put(type, info);
    }

    public EventInfo getEventInfo(GAViewDotter.EventType type) {
        return infos.get(type);
    }
}
