// Stand-in for the crash-report SDK (not available): its configuration; every setting keeps the
// SDK default unless an app subclass overrides it.
package com.meituan.crashreporter;

public class d {
}
