// Stand-in for the remote-config (Horn) SDK (not available): the push channel provider Horn is set up with.
package com.meituan.android.common.horn.extra.sharkpush;

public interface b {
}
