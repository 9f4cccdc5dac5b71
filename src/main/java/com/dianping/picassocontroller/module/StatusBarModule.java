/*
 * Exposes a script-callable statusBar.setHidden that toggles fullscreen on the host view. When the
 * controller is a PicassoHost it changes the system UI flags on the UI thread and then reports
 * success. Any other controller gets an error, and no view is touched.
 */
package com.dianping.picassocontroller.module;

import androidx.annotation.Keep;
import android.view.View;

import com.dianping.picassocontroller.annotation.JsMethod;
import com.dianping.picassocontroller.annotation.JsModule;
import com.dianping.picassocontroller.bridge.JsCallback;
import com.dianping.picassocontroller.vc.PicassoController;
import com.dianping.picassocontroller.vc.PicassoHost;

@JsModule(name = "statusBar")
@Keep
public class StatusBarModule {

    @Keep
    @JsMethod(name = "setHidden")
    public void setHidden(final PicassoController controller, final NavigatorModule.HiddenArgument argument, final JsCallback callback) {
        if (controller instanceof PicassoHost) {
            PicassoHost host = (PicassoHost) controller;
            // View flags must be changed on the UI thread, so the callback fires later, only after
            // the flag change has run.
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View decorView = ((PicassoHost) controller).getHostView();
                    if (argument.hidden) {
                        // setSystemUiVisibility replaces the whole flag value, so any other system
                        // UI flags set earlier on this view are cleared.
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    } else {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                    callback.success(null);
                }
            });
        } else {
            // Non-host controllers receive an error with no payload.
            callback.error(null);
        }
    }

}
