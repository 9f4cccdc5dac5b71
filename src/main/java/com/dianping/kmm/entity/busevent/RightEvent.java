/*
 * Pairs a RightsBean with an int index in one mutable holder; both come from the constructor and
 * can be replaced later through the setters.
 */
package com.dianping.kmm.entity.busevent;

import com.dianping.kmm.entity.cashier.RightsBean;

public class RightEvent {

    RightsBean rightsBean;
    int index;

    public RightEvent(RightsBean rightsBean, int index) {
        this.rightsBean = rightsBean;
        this.index = index;
    }

    public RightsBean getRightsBean() {
        return rightsBean;
    }

    public void setRightsBean(RightsBean rightsBean) {
        this.rightsBean = rightsBean;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
