package com.dianping.kmm.base.common.eventbus;

/**
 * Posted on the event bus when a long operation (a picture upload) starts (true) and ends (false).
 */
public class FlagEvent {

    private final boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
