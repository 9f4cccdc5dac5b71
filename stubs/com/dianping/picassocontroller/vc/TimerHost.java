// Stand-in for the Picasso engine (not available): a page that runs timers for its script; a
// timer is known by the id of the callback it answers.
package com.dianping.picassocontroller.vc;

import com.dianping.picassocontroller.bridge.JsCallback;

public interface TimerHost {

    void addTimer(long delayMillis, JsCallback callback, boolean repeat);

    void clearTimer(String handleId);
}
