package com.meituan.epassport.base;

/**
 * Settings the host app hands to the account component in EPassportSdkManager.install. The
 * request headers carry getAppKey() app key, getAppVersion() app version, getBgSource() business
 * source, getUuid() device uuid, getPartType() part type and getPartKey() part key; isDebug()
 * turns on debug logging. The other getters are host settings this component keeps with the
 * config but does not read.
 */
public interface HostConfig {

    String getAppKey();

    String getAppVersion();

    int getBgSource();

    String getUuid();

    String e();

    String f();

    int getPartType();

    String getPartKey();

    boolean isDebug();

    String j();

    String k();

    String l();

    String m();

    String n();

    String o();

    boolean p();

    String q();

    String r();

    int s();
}
