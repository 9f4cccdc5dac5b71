/*
 * Testability action handler that holds only the key string for a mock URL.
 */
package com.dianping.kmm.main.report;

import com.meituan.android.testability.debugconfig.handlers.TestabilityActionHandler;

public class ReportMockUrlHandler implements TestabilityActionHandler {
    // mock url 的key
    private String mockUrlKey = "ADB_DEBUG_MOCK_URL";

}
