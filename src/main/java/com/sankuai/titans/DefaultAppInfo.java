/*
 * Default app information for Titans. File access is always denied, geolocation follows the live
 * config switch, and slow draw is off. The allowed URL schemes and CDN domains come from
 * per-instance sets that are returned directly to callers.
 */
package com.sankuai.titans;

import com.sankuai.titans.config.ConfigManager;
import com.sankuai.titans.protocol.adaptor.IAppTitansInfo;
import com.sankuai.titans.protocol.adaptor.IFileAccess;

import java.util.HashSet;
import java.util.Set;

/**
 * App侧默认的信息
 * app侧依赖Titans，需要实现`IAppTitansInfo`接口。
 * 这里提供默认的实现。
 */
public abstract class DefaultAppInfo implements IAppTitansInfo {

    /**
     * Built with an anonymous HashSet subclass initializer. The set belongs to each instance and
     * is returned as is, so callers that add or remove schemes change what later calls see.
     */
    private final Set<String> DEFAULT_SUPPORTED_SCHEMES = new HashSet<String>() {{
        add("tel");
        add("sms");
        add("geo");
        add("mailto");
        add("imeituan");
        add("meituanpayment");
        add("weixin");
        add("mqqapi");
        add("alipay");
        add("alipays");
        add("mttower");
        add("wtloginmqq");
        add("qqmap");
        add("bizmeituan");
        add("baidumap");
        add("iosamap");
        add("comgooglemaps");
        add("paesuperbank");
        add("meituanwaimai");
        add("market");
        add("dianping");
        add("mobike");
        add("yoda");
    }};

    private final Set<String> domainCDN = new HashSet<>();

    @Override
    public IFileAccess getFileAccess() {
        // A new object on every call, with all three file access checks answering false.
        return new IFileAccess() {
            @Override
            public boolean isFileAccessAllowed() {
                return false;
            }

            @Override
            public boolean isFileAccessFromFileUrlsAllowed() {
                return false;
            }

            @Override
            public boolean isUniversalAccessFromFileURLSAllowed() {
                return false;
            }
        };
    }

    @Override
    public boolean geolocationEnable() {
        // Read from the current config on each call rather than cached.
        return ConfigManager.getConfig().switcher.allowGeolocation;
    }

    /**
     * 需要支持的URL schemes
     *
     * @return 返回的是支持的URL的scheme
     */
    @Override
    public Set<String> getSchemeWhiteSet() {
        return DEFAULT_SUPPORTED_SCHEMES;
    }

    /**
     * CDN域名
     *
     * @return Set
     */
    @Override
    public Set<String> CDNDomain() {
        // Filled on the first call. If a caller empties the set, the next call adds the two
        // defaults again.
        if (domainCDN.size() == 0) {
            domainCDN.add(".cdn-assets.example");
            domainCDN.add(".static-files.example");
        }
        return domainCDN;
    }

    @Override
    public boolean usingSlowDraw() {
        return false;
    }
}
