package com.dianping.kmm.member.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * The member list's filter, shared by the filter popup, the members tab and the tab host: the
 * visit count (ConsumeNumEnum id), the time since the last visit (DaoDianTimeEnum id) and the
 * member sources (MemberSourceEnum ids). 0 and an empty list mean no filter.
 */
public class FilterManager {

    private static FilterManager sInstance;

    private int consumeNumId;
    private int daoDianTimeId;
    private List<Integer> sourceIds = new ArrayList<>();

    public static synchronized FilterManager getInstance() {
        if (sInstance == null) {
            sInstance = new FilterManager();
        }
        return sInstance;
    }

    public void reset() {
        consumeNumId = 0;
        daoDianTimeId = 0;
        sourceIds = new ArrayList<>();
    }

    public int getConsumeNumId() {
        return consumeNumId;
    }

    public void setConsumeNumId(int consumeNumId) {
        this.consumeNumId = consumeNumId;
    }

    public int getDaoDianTimeId() {
        return daoDianTimeId;
    }

    public void setDaoDianTimeId(int daoDianTimeId) {
        this.daoDianTimeId = daoDianTimeId;
    }

    /** A copy: callers keep it while the popup changes the filter. */
    public List<Integer> getSourceIds() {
        return new ArrayList<>(sourceIds);
    }

    public void setSourceIds(List<Integer> sourceIds) {
        this.sourceIds = new ArrayList<>(sourceIds);
    }

    public int getPrimaryFilter() {
        return getConsumeNumId();
    }

    public int getSecondaryFilter() {
        return getDaoDianTimeId();
    }

    public List<Integer> getSelectedIds() {
        return getSourceIds();
    }
}
