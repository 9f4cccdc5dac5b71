/*
 * Implements the testability action handler interface without adding any members here.
 */
package com.dianping.kmm.main.report

import com.meituan.android.testability.debugconfig.handlers.TestabilityActionHandler

class ReportDebugHandler : TestabilityActionHandler
