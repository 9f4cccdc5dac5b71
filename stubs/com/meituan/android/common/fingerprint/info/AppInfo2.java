// Stand-in for the device-fingerprint SDK (not available): one installed app in the fingerprint.
package com.meituan.android.common.fingerprint.info;

public class AppInfo2 {
}
