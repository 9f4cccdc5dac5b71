/*
 * Names the Pike setup; its presence turns on Pike messaging in the Flutter activity.
 */
package com.dianping.kmm.hardware.config;

public interface PikeConfig {

    String getPikeName();
}
