/*
 * Supplies the integer app id that the network factory reports as its own.
 */
package com.dianping.kmm.hardware.config;

public interface AppIdProvider {

    int getAppId();
}
