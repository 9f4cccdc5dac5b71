// Stand-in for the remote-config (Horn) SDK (not available): the uuid provider Horn is set up with.
package com.meituan.android.common.horn.extra.uuid;

public interface b {
}
