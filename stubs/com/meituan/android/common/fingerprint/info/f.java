// Stand-in for the device-fingerprint SDK (not available): optional extra info a provider may
// hand over (see provider.a.e()).
package com.meituan.android.common.fingerprint.info;

public interface f {
}
