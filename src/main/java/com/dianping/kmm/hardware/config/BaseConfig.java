/*
 * Marker type with no methods; HardwareHelper requires one before it builds itself.
 */
package com.dianping.kmm.hardware.config;

public interface BaseConfig {
}
