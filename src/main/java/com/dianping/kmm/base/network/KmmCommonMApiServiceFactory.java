/*
 * Builds the MApi service and its provider for the app, leaving token lookup, URL rewriting, the
 * user agent and the monitoring app id to subclasses. Every request through the service from
 * getMApiService first gets the headers from getHead and then has its URL replaced by hackRequest.
 * Debug builds also apply a simulated failure rate, a delay and an optional HTTP proxy taken from
 * the debug agent. The provider from getMApiServiceProvider supplies default headers, tokens, ids,
 * the debug preferences file and the monitoring endpoint, calling the abstract methods again each
 * time a value is asked for.
 */
package com.dianping.kmm.base.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.apache.http.NameValuePair;
import com.dianping.configservice.ConfigService;
import com.dianping.dataservice.mapi.MApiServiceProvider;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base.common.user.RootManager;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.lib.DeviceInfo;
import com.dianping.kmm.base.lib.DpIdManager;
import com.dianping.kmm.base.lib.MApiFactory;
import com.dianping.kmm.base.lib.StatisticsManager;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.Request;
import com.meituan.epassport.base.EPassportSdkManager;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class KmmCommonMApiServiceFactory implements MApiFactory {

    /**
     * Returns the URL the request is sent to; both branches of transferRequest use its result as
     * the new request URL.
     */
    public abstract String hackRequest(final Request request);

    public abstract String getToken(Context context);

    public abstract String getNewToken(Context context);

    public abstract String userAgent();

    public abstract int getNetSdkAppId();

    /**
     * Extra headers appended after the provider's defaults; null, the result here, adds nothing.
     */
    public List<NameValuePair> getDefaultHeaders() {
        return null;
    }

    @Override
    public DefaultMApiService getMApiService(Context context) {
        return new DefaultMApiService(context) {
            @Override
            protected com.dianping.nvnetwork.Request transferRequest(com.dianping.nvnetwork.Request request) {
                // Headers from getHead are added on every call, before the debug/release split, so
                // both kinds of build send the token, shop and account headers.
                request.addHeaders(getHead());
                if (DeviceInfo.isDebug()) {
                    // debug builds apply the debug agent's failure rate, delay and proxy
                    String url;

                    // The error rate is set on every request, and the else branch sets it back to
                    // 0, so turning failHalf off takes effect on the next request.
                    if (KmmCommonMApiServiceFactory.this.getMApiDebugAgent().failHalf()) {
                        NVGlobal.debugErrorPercent(50);
                    } else {
                        NVGlobal.debugErrorPercent(0);
                    }
                    // The delay is read from the agent on each request and narrowed from long to
                    // int before it is applied.
                    NVGlobal.debugDelay(Long.valueOf(KmmCommonMApiServiceFactory.this.getMApiDebugAgent().delay()).intValue()); //设置接口延迟
                    url = hackRequest(request);
                    Log.i("MJJ", "after url --->> " + url);
                    Proxy proxy = null;
                    String proxyS = KmmCommonMApiServiceFactory.this.getMApiDebugAgent().proxy();
                    int port = KmmCommonMApiServiceFactory.this.getMApiDebugAgent().proxyPort();
                    // A proxy is set only when the host is non-empty and the port is positive; for
                    // example, a host with port 0 leaves proxy null.
                    if (!TextUtils.isEmpty(proxyS) && port > 0) {
                        InetSocketAddress sa = new InetSocketAddress(proxyS, port);
                        proxy = new Proxy(Proxy.Type.HTTP, sa);
                    }
                    // The debug branch returns the rebuilt request directly, without passing it
                    // through super.transferRequest as the release branch does.
                    return request.newBuilder().url(url).proxy(proxy).build();
                } else {
                    String url = hackRequest(request);
                    return super.transferRequest(request.newBuilder()
                            .url(url)
                            .build());
                }
            }
        };
    }

    @Override
    public MApiServiceProvider getMApiServiceProvider(final Context context, final ConfigService configService) {
        // Read once when the provider is created, so later changes in userAgent() are not seen by
        // defaultHeaders.
        final String userAgent = userAgent();
        return new MApiServiceProvider() {

            @Override
            public int monitorServiceAppId() {
                return getNetSdkAppId();
            }

            @Override
            public String monitorServiceUrl() {
                return "http://203.0.113.10/broker-service/api/batch?";
            }

            @Override
            public ConfigService configService() {
                return configService;
            }

            @Override
            public String token() {
                return getToken(context);
            }

            @Override
            public String newToken() {
                return getNewToken(context);
            }

            @Override
            public SharedPreferences debugSharedPreferences() {
                // Debug settings live in their own private preferences file, separate from the
                // default preferences that getHead reads.
                return context.getSharedPreferences("com.dianping.mapidebugagent", Context.MODE_PRIVATE);
            }

            @Override
            public String unionid() {
                return StatisticsManager.getInstance().getUid2();
            }

            @Override
            public String dpid(boolean load) {
                return DpIdManager.getInstance().resolveDpid(load);
            }

            @Override
            public List<NameValuePair> defaultHeaders() {
                // Five headers are always present; dpid, token and newtoken follow only when
                // non-null, then the subclass extras. Extras are appended rather than merged, so a
                // name already in the list is sent twice.
                List<NameValuePair> result = new ArrayList<>(7);

                result.add(new com.dianping.apache.http.message.BasicNameValuePair("User-Agent", userAgent));
                result.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-os", userAgent));
                result.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-device", dpid()));
                result.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-uuid", dpid()));
                result.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-unionid", unionid()));

                // Presence is decided with dpid(true), while the value written comes from dpid().
                if (dpid(true) != null) {
                    result.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-dpid", dpid()));
                }
                // token() and newToken() are each evaluated twice, once for the null check and
                // once for the value.
                if (token() != null) {
                    result.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-token", token()));
                }
                if (newToken() != null) {
                    result.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-newtoken", newToken()));
                }

                List<NameValuePair> extra = getDefaultHeaders();
                if (extra != null) {
                    result.addAll(extra);
                }

                return result;
            }
        };
    }

    private HashMap<String, String> getHead() {
        String token;
        // Debug-login and cloud-test sessions use the RootManager token instead of the EPassport
        // one; the token is put into the map even when it is null.
        if (RootManager.getInstance().isDebugLogin() || RootManager.getInstance().isCloudTest()) {
            token = RootManager.getInstance().getToken();
        } else {
            token = EPassportSdkManager.getToken();
        }
        HashMap<String, String> head = new HashMap<String, String>();
        head.put("pragma-token", token);
        String currentShopId = PreferenceManager.getDefaultSharedPreferences(BasicApplication.getInstance()).getString(
            "SHOP_ID", null);
        int newShopId = ShopInfoHelp.getInstance().getShopId();
        if (!TextUtils.isEmpty(currentShopId)) {
            head.put("pragma-shopid", currentShopId);
        } else if (newShopId > 0) {
            head.put("pragma-shopid", String.valueOf(newShopId));
        }
        int userAccountType = UserLoginHelp.getInstance().getUserAccountType();
        if (userAccountType > 0) {
            head.put("pragma-accountType", String.valueOf(userAccountType));
        }
        int businessType = UserLoginHelp.getInstance().getBusinessType();
        if (businessType > 0) {
            head.put("pragma-businesstype", String.valueOf(businessType));
        }
        return head;
    }
}
