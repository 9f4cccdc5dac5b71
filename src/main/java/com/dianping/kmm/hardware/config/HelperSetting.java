/*
 * Marker type with no methods; HardwareHelper will not build until one is set.
 */
package com.dianping.kmm.hardware.config;

public interface HelperSetting {
}
