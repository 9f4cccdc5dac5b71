/*
 * Wraps one parsed RenewModel so that RenewHandler can post it on the EventBus.
 */
package com.dianping.kmm.base.sharkpush.event;

import com.dianping.kmm.base.sharkpush.model.RenewModel;

public final class RenewEvent {
    private RenewModel renewModel;


    public RenewEvent(RenewModel renewModel) {
        this.renewModel = renewModel;
    }

}
