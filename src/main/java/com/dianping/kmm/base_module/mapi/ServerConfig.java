package com.dianping.kmm.base_module.mapi;

import com.dianping.kmm.base.network.KmmDomainUtils;

/**
 * Hosts of the web pages the old screens open (recharge, member detail, order detail).
 */
public class ServerConfig {

    public static String getBaseUrl() {
        return KmmDomainUtils.H5_DOMAIN_RELEASE;
    }

    public static String getWebBaseUrl() {
        return KmmDomainUtils.H5_DOMAIN_RELEASE;
    }
}
