/*
 * Supplies KNB's URL white lists: http and https as allowed schemes, twenty fixed prefixes and an
 * empty host set.
 */
package com.dianping.kmm.base.tiansx;

import com.sankuai.meituan.android.knb.KNBWebManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class WhiteListProvider implements KNBWebManager.IWhiteSet {

    private static final List<String> SCHEME_WHITE_LIST = Arrays.asList("http", "https");

    private final List<String> PREFIX_WHITE_LIST =
            Arrays.asList("tel", "geo", "mailto", "imeituan", "meituanpayment", "weixin", "mqqapi",
                    "alipay", "alipays", "mttower", "wtloginmqq", "qqmap", "bizmeituan", "baidumap",
                    "iosamap", "comgooglemaps", "paesuperbank", "kemanman", "dianping", "dpmer");

    @Override
    public Set<String> getSchemeWhiteSet() {
        // Each getter returns a new HashSet copy, so a caller that edits the result does not
        // change the backing list.
        return new HashSet<>(SCHEME_WHITE_LIST);
    }

    @Deprecated
    @Override
    public Set<String> getHostWhiteSet() {
        // Always empty; a new set is returned on each call.
        return new HashSet<>();
    }

    @Override
    public Set<String> getPrefixWhiteSet() {
        return new HashSet<>(PREFIX_WHITE_LIST);
    }
}
