// Stand-in for the test-support (testability) SDK (not available): its built-in handler of debug
// links.
package com.meituan.android.testability.debugconfig.handlers;

public class DebugLinkHandler implements TestabilityActionHandler {
}
