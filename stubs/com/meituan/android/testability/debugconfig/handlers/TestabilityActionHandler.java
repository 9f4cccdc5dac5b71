// Stand-in for the test-support (testability) SDK (not available): marks a handler of debug
// actions sent to the app (e.g. over adb).
package com.meituan.android.testability.debugconfig.handlers;

public interface TestabilityActionHandler {
}
