// Stand-in for the unified-id (OneId) SDK (not available): hears a new device id.
package com.meituan.android.common.unionid.oneid.cache;

public interface DpidCallback {

    void call(String dpid);
}
