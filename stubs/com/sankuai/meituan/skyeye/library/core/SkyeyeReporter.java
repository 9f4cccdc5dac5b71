// Stand-in for the business-monitoring SDK (not available): records each report in the code log.
package com.sankuai.meituan.skyeye.library.core;

import com.dianping.codelog.CodeLog;

import java.util.Map;

/**
 * Writes each report to the code log: successes info, failures error.
 */
public final class SkyeyeReporter {

    private SkyeyeReporter() {
    }

    public static void reportSuccess(String business, String module, String type, Map<String, String> tags) {
        CodeLog.info(SkyeyeReporter.class, business, module + " " + type + " success " + tags);
    }

    public static void reportFailure(String business, String module, String type, String description,
                                     Map<String, String> tags) {
        CodeLog.error(SkyeyeReporter.class, business, module + " " + type + " " + description + " " + tags);
    }
}
