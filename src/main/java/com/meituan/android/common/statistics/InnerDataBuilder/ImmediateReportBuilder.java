/*
 * Marks an event's inner data with an immediate-report flag and can later strip that flag, through
 * one lazily created shared instance. onProcessData adds the flag to the given inner data and
 * returns that same object. removeImmediateReportFlag deletes the flag from an event's
 * "lx_inner_data" child.
 */
package com.meituan.android.common.statistics.InnerDataBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ImmediateReportBuilder extends BaseBuilder {

    private static final String IMMEDIATE_REPORT = "immediateReport";

    public static ImmediateReportBuilder getInstance() {
        return Holder.instance;
    }

    @Override
    protected boolean checkIfNeedReport() {
        return mNeedReport;
    }

    @Override
    protected JSONObject onProcessData(final JSONObject jsonObject, final JSONObject innerData, final JSONObject isControl, long currentTime) {
        // Null inner data yields null, so nothing is flagged.
        if (innerData == null) {
            return null;
        }
        try {
            innerData.put(IMMEDIATE_REPORT, 1);
        } catch (JSONException e) {
            // ignore
        }
        return innerData;
    }

    public void removeImmediateReportFlag(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // While mNeedReport is false, the flag is left in place.
        if (checkIfNeedReport()) {
            JSONObject innnerData = jsonObject.optJSONObject("lx_inner_data");
            if (innnerData != null && innnerData.has(IMMEDIATE_REPORT)) {
                innnerData.remove(IMMEDIATE_REPORT);
            }
        }
    }

    private static class Holder {
        /**
         * The instance is built on the first getInstance call, when the JVM initializes Holder,
         * and is then shared.
         */
        static ImmediateReportBuilder instance = new ImmediateReportBuilder();
    }
}
