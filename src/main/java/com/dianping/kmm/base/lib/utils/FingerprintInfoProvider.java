/*
 * Answers the provider interface a with fixed values for most slots, the device UUID, IMEI and
 * dpid fetched through FingerprintHelper on each call, and the extraInfo text that
 * FingerprintHelper sets before each request.
 */
package com.dianping.kmm.base.lib.utils;

import com.meituan.android.common.fingerprint.info.f;
import com.meituan.android.common.fingerprint.provider.a;

import java.util.ArrayList;
import java.util.List;

public class FingerprintInfoProvider implements a {

    public final static List<Object> sharedExtras = new ArrayList<Object>();

    /**
     * Starts empty; FingerprintHelper overwrites it with the caller's text before each request,
     * and h() returns it.
     */
    public String extraInfo = "";

    public FingerprintInfoProvider() {
    }

    @Override
    public long a() {
        return 0;
    }

    @Override
    public String b() {
        return "021012";
    }

    @Override
    public String c() {
        return "unknow";
    }

    @Override
    public String d() {
        return "unknow";
    }

    @Override
    public String f() {
        return FingerprintHelper.getDeviceUuid();
    }

    @Override
    public String g() {
        return FingerprintHelper.getDeviceIdOrEmpty();
    }

    @Override
    public String h() {
        return extraInfo;
    }

    @Override
    public String i() {
        return FingerprintHelper.getDpid2();
    }

    @Override
    public String j() {
        return "kwBq8snI";
    }

    @Override
    public f e() {
        return null;
    }
}
