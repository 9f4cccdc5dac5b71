/*
 * Exposes a JS method that reads a "show" flag and shows or hides the host activity's loading
 * dialog, switching to the UI thread for the dialog calls.
 */
package com.dianping.kmm.picasso.commonbridge;

import androidx.annotation.Keep;

import com.dianping.kmm.picasso.controller.KmmBoxActivity;
import com.dianping.picassocontroller.annotation.JsMethod;
import com.dianping.picassocontroller.annotation.JsModule;
import com.dianping.picassocontroller.callback.JsCallback;
import com.dianping.picassocontroller.vc.PicassoController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 显示或隐藏加载框
 */
@JsModule(name = "loadingView", stateless = true)
@Keep
public class LoadingModule {

    @JsMethod(name = "showActivityLoading")
    @Keep
    public void showActivityLoading(final PicassoController controller, final JSONObject jsonObject, JsCallback jsCallback) {
        // The controller's context must be a KmmBoxActivity, or this cast throws.
        final KmmBoxActivity activity = (KmmBoxActivity) controller.getContext();
        try {
            // A missing or non-boolean "show" throws JSONException, which is only printed. In that
            // case the dialog does not change and jsCallback is never called.
            final boolean show = jsonObject.getBoolean("show");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        activity.showLoadingDialog();
                    } else {
                        activity.hideLoadingDialog();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
