/*
 * Marker type; when HardwareHelper holds one, the Flutter activity runs an upgrade check.
 */
package com.dianping.kmm.hardware.config;

public interface UpgradeConfig {
}
