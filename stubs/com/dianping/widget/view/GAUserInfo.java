// Stand-in for the UI-widget SDK's page-statistics record (not available): the values a page
// reports with its page view, kept in one map that callers reach as extras, customInfo or params.
package com.dianping.widget.view;

import java.util.HashMap;
import java.util.Map;

public class GAUserInfo {

    public final Map<String, Object> extras = new HashMap<>();
    public final Map<String, Object> customInfo = extras;
    public final Map<String, Object> params = extras;
}
