// Stand-in for the Picasso engine (not available): the bridge's callback of one script call, with
// the id the script holds for it (a timer's handle, for instance). Answers go to the call's record
// (vc.PicassoHost.ModuleCall).
package com.dianping.picassocontroller.bridge;

import com.dianping.picassocontroller.vc.PicassoHost;

public class JsCallback {

    private final PicassoHost.ModuleCall call;

    public JsCallback(PicassoHost.ModuleCall call) {
        this.call = call;
    }

    public void success(Object result) {
        call.answer("success", result);
    }

    public void error(Object result) {
        call.answer("error", result);
    }

    public String getCallbackId() {
        return call.callbackId;
    }
}
