// Stand-in for the remote-config (Horn) SDK (not available): receives a config type's value.
package com.meituan.android.common.horn;

public interface HornCallback {

    /**
     * enable is true when a value is present; result is the raw config string (null when none).
     */
    void onChanged(boolean enable, String result);
}
