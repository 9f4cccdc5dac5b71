/*
 * Subclass of the testability config that adds nothing to its parent class.
 */
package com.dianping.kmm.main.report;

import com.meituan.android.testability.utils.TestabilityConfig;

public class ReportTestabilityConfig extends TestabilityConfig{
}
