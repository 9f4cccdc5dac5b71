/*
 * Turns a renew push payload into a RenewModel and announces it twice: once as a RenewEvent on the
 * default EventBus and once as a kemanman:renewUpdate action published to the web JS layer.
 */
package com.dianping.kmm.base.sharkpush.handler;

import com.dianping.kmm.base.sharkpush.event.RenewEvent;
import com.dianping.kmm.base.sharkpush.model.RenewModel;
import com.dianping.kmm.base.utils.GsonUtils;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.util.Logger;

import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RenewHandler {
    public static void handleRenew(byte[] bytes) {
        // Null or empty payloads return before any logging or parsing.
        if (bytes == null || bytes.length == 0) {
            return;
        }
        String json = new String(bytes, StandardCharsets.UTF_8);
        Logger.debug("push", "shark push receive renew:" + json);
        try {
            RenewModel renewModel = GsonUtils.getInstance().fromJson(json, RenewModel.class);

            // The event is posted before the JS message is built, so a failure while building or
            // publishing that message still leaves the event delivered. Every exception below is
            // only printed.
            EventBus.getDefault().post(new RenewEvent(renewModel));

            JSONObject renewData = new JSONObject();
            // For the payload {"version":3} the published object carries data 3 with the renew
            // action.
            renewData.put("data", renewModel.getVersion());
            renewData.put("action", "kemanman:renewUpdate");
            JsHandlerFactory.publish(renewData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
