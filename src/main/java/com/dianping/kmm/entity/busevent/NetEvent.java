/*
 * Carries one fact, whether the network is now connected, to the event's subscribers.
 */
package com.dianping.kmm.entity.busevent;

/**
 * 网络连接状态变更通知
 */
public class NetEvent {

    private boolean isConnected;

    public NetEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isConnected() {
        return isConnected;
    }
}
