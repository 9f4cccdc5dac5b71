/*
 * Bridges script timer calls to the controller. setTimeout and setInterval register the callback
 * with a TimerHost for argument.time, and differ only in the repeat flag passed to addTimer. Both
 * return the callback id, which script later passes back as handleId to clearTimer.
 */
package com.dianping.picassocontroller.module;

import androidx.annotation.Keep;

import com.dianping.picassocontroller.annotation.JsArgument;
import com.dianping.picassocontroller.annotation.JsMethod;
import com.dianping.picassocontroller.annotation.JsModule;
import com.dianping.picassocontroller.bridge.JsCallback;
import com.dianping.picassocontroller.vc.PicassoController;
import com.dianping.picassocontroller.vc.TimerHost;

@JsModule(name = "timer")
@Keep
public class TimerModule {

    @Keep
    @JsMethod(name = "setTimeout")
    public String setTimeout(PicassoController controller, final TimerArgument argument, final JsCallback callback) {
        // The callback id is returned even when the controller is not a TimerHost and no timer was
        // registered, so the caller gets the same result in both cases.
        if (controller instanceof TimerHost) {
            ((TimerHost) controller).addTimer(argument.time, callback, false);
        }
        return callback.getCallbackId();
    }

    @Keep
    @JsMethod(name = "setInterval")
    public String setInterval(PicassoController controller, final TimerArgument argument, final JsCallback callback) {
        if (controller instanceof TimerHost) {
            ((TimerHost) controller).addTimer(argument.time, callback, true);
        }
        return callback.getCallbackId();
    }

    @Keep
    @JsMethod(name = "clearTimer")
    public void clearTimer(PicassoController controller, final TimerArgument argument, final JsCallback callback) {
        // For controllers that are not a TimerHost this does nothing, and no path here ever
        // invokes the callback.
        if (controller instanceof TimerHost) {
            ((TimerHost) controller).clearTimer(argument.handleId);
        }
    }

    @Keep
    @JsArgument
    public static class TimerArgument {

        public long time;

        /**
         * The id previously returned by setTimeout or setInterval; only clearTimer reads it.
         */
        public String handleId;
    }

}
