package com.meituan.epassport.manage.device.model;

/**
 * Sign-in log of the account; no screen of this build reads it.
 */
public class DeviceLogInfo implements java.io.Serializable {
}
