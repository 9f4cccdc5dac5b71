// Stand-in for the Picasso engine (not available): how a module answers one call of the page's
// script (success, failure or error, each with a JSON object; invoke hands back any value). The
// answers go to the call's record (vc.PicassoHost.ModuleCall), which the script reads.
package com.dianping.picassocontroller.callback;

import com.dianping.picassocontroller.vc.PicassoHost;

import org.json.JSONObject;

public class JsCallback {

    private final PicassoHost.ModuleCall call;

    public JsCallback(PicassoHost.ModuleCall call) {
        this.call = call;
    }

    public void onSuccess(JSONObject result) {
        call.answer("success", result);
    }

    public void onFail(JSONObject result) {
        call.answer("fail", result);
    }

    public void onError(JSONObject result) {
        call.answer("error", result);
    }
}
