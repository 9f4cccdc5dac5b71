// Stand-in for the statistics SDK (not available): what a view reports with an event (its bid and
// values).
package com.meituan.android.common.statistics.entity;

import java.util.HashMap;
import java.util.Map;

public class EventInfo {
    public String val_bid;
    public Map<String, Object> val_lab = new HashMap<>();
}
