// Stand-in for the dynamic resource delivery (DD) SDK (not available): where a bundle is taken
// from. LOCAL_FIRST and SPECIFIED use the stored copy when there is one; NET_FIRST asks the
// server first and falls back to the stored copy.
package com.meituan.met.mercury.load.core;

public enum DDLoadStrategy {
    LOCAL_FIRST,
    NET_FIRST,
    SPECIFIED
}
