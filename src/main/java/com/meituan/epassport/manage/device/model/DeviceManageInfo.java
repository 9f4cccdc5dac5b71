package com.meituan.epassport.manage.device.model;

/**
 * Devices the account is signed in on; no screen of this build reads them.
 */
public class DeviceManageInfo implements java.io.Serializable {
}
