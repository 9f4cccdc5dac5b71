// Stand-in for the exposure/click statistics SDK (not available): a view that carries its
// statistics name and event values, per kind of event.
package com.dianping.judas.interfaces;

import com.dianping.widget.view.GAUserInfo;
import com.meituan.android.common.statistics.entity.EventInfo;

public interface GAViewDotter {

    enum EventType {
        CLICK, VIEW
    }

    String getGAString();

    GAUserInfo getGAUserInfo();

    void setGAString(String valueName, EventType eventType);

    String getGAString(EventType eventType);

    void setEventInfo(EventInfo eventInfo, EventType eventType);

    EventInfo getEventInfo(EventType eventType);
}
