// Stand-in for the test-support (testability) SDK (not available): its configuration; every
// setting keeps the SDK default unless an app subclass overrides it.
package com.meituan.android.testability.utils;

public class TestabilityConfig {
}
