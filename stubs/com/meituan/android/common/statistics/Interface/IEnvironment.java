// Stand-in for the statistics SDK (not available): the app environment the SDK attaches to
// every event.
package com.meituan.android.common.statistics.Interface;

public interface IEnvironment {

    String getAppName();

    int getAppId();

    String getCityId();

    String getLat();

    String getLng();

    String getSubcid();

    String getMno();

    String getImsi();

    String getUid();

    String getLch();

    String getCh();

    String getPushId();

    String getPs();

    String getLoginType();
}
