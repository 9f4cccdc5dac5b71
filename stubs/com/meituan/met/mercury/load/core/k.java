// Stand-in for the dynamic resource delivery (DD) SDK (not available): the outcome of loading one
// bundle, called on a background thread.
package com.meituan.met.mercury.load.core;

public interface k {

    void onSuccess(DDResource resource);

    void onFail(Exception e);
}
