// Stand-in for the privacy SDK (not available): the answer to a permission request; code > 0
// means granted.
package com.meituan.android.privacy.interfaces;

public interface d {

    void onResult(String permission, int code);
}
