// Stand-in for the statistics SDK (not available): the base of the builders that fill an event's
// inner data (lx_inner_data); mNeedReport says whether the builder's data is reported.
package com.meituan.android.common.statistics.InnerDataBuilder;

import org.json.JSONObject;

public abstract class BaseBuilder {

    protected boolean mNeedReport;

    protected abstract boolean checkIfNeedReport();

    protected abstract JSONObject onProcessData(JSONObject jsonObject, JSONObject innerData, JSONObject isControl, long currentTime);
}
