// Stand-in for the share SDK (not available): how a share ended.
package com.sankuai.android.share.interfaces.b;

public enum a {
    COMPLETE,
    FAILED,
    CANCEL
}
