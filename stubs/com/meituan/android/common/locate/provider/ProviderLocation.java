// Stand-in for the location SDK (not available): a location provider's status change, as handed
// to a LocatorCallback.
package com.meituan.android.common.locate.provider;

public class ProviderLocation {
}
