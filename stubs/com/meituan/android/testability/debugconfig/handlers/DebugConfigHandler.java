// Stand-in for the test-support (testability) SDK (not available): its built-in handler of debug
// configuration actions.
package com.meituan.android.testability.debugconfig.handlers;

public class DebugConfigHandler implements TestabilityActionHandler {
}
