/*
 * Configures the MApi network stack for the hardware app. Requests pass through the service from
 * getMApiService. There, transferRequest adds the token and account headers from buildHeaders.
 * hackRequest then signs the request with MTGuard through signRequest and rewrites its URL with an
 * optional mock prefix and, in debug builds, debug domains. Debug builds also get injected
 * failures, delay and an HTTP proxy, all read from the single BasicMApiDebug that
 * getMApiDebugAgent creates lazily. getMApiServiceProvider supplies ids, tokens and default
 * headers to the service, using a user agent cached by the factory.
 */
package com.dianping.kmm.hardware.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.configservice.ConfigService;
import com.dianping.dataservice.mapi.MApiServiceProvider;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.common.user.RootManager;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.lib.DeviceInfo;
import com.dianping.kmm.base.lib.DpIdManager;
import com.dianping.kmm.base.lib.StatisticsManager;
import com.dianping.kmm.base.network.BasicMApiDebug;
import com.dianping.kmm.base.network.KmmCommonMApiServiceFactory;
import com.dianping.kmm.base.network.KmmDomainUtils;
import com.dianping.kmm.hardware.initial.HardwareHelper;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.Request;
import com.dianping.util.IdGenerator;
import com.dianping.util.Logger;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.epassport.base.EPassportSdkManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HardwareMApiServiceFactory extends KmmCommonMApiServiceFactory {

    /**
     * Null until getMApiDebugAgent is first called; hackRequest and userAgent skip their debug
     * overrides while it is null.
     */
    private BasicMApiDebug mApiDebug;

    @Override
    public String hackRequest(Request request) {
        // Signing comes before any rewrite, so the signature covers the URL as requested, not the
        // mock or debug URL that is returned.
        Request signedRequest = signRequest(request);

        String mockPrefix;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BasicApplication.getInstance());

        // The empty default means no prefix. When set, the prefix is glued directly in front of
        // the full URL in every branch, so prefix P and URL U return PU.
        mockPrefix = sharedPreferences.getString("ADB_DEBUG_MOCK_URL", "");

        String baseUrl = signedRequest.url();
        if (DeviceInfo.isDebug()) {

            // String.replace swaps every occurrence of mainsite in the URL, not only the host
            // part.
            if (baseUrl.contains("picassojs") || baseUrl.contains("loadjs.bin")) {
                baseUrl = baseUrl.replace("mainsite", "betasite");
            }

            // Without a debug agent the debug path returns early, with no domain switch and none
            // of the MK headers below.
            if (mApiDebug == null) {
                return mockPrefix + baseUrl;
            }

            // each matching debug domain replaces the release domain of the original url; the last match wins
            String hackedUrl = baseUrl;
            // Only URLs that start with the release domain are switched, and an empty debug domain
            // leaves its branch off.
            if (!TextUtils.isEmpty(mApiDebug.getKmmBetaDomain()) && baseUrl.startsWith(KmmDomainUtils.KMM_DOMAIN_RELEASE)) {
                hackedUrl = baseUrl.replace(KmmDomainUtils.KMM_DOMAIN_RELEASE, mApiDebug.getKmmBetaDomain());
            }
            if (!TextUtils.isEmpty(mApiDebug.getKmmChannel2Domain()) && baseUrl.startsWith(KmmDomainUtils.KMM_DOMAIN_RELEASE)) {
                hackedUrl = baseUrl.replace(KmmDomainUtils.KMM_DOMAIN_RELEASE, mApiDebug.getKmmChannel2Domain());
            }
            if (!TextUtils.isEmpty(mApiDebug.getKmmQADomain()) && baseUrl.startsWith(KmmDomainUtils.KMM_DOMAIN_RELEASE)) {
                hackedUrl = baseUrl.replace(KmmDomainUtils.KMM_DOMAIN_RELEASE, mApiDebug.getKmmQADomain());
            }

            Logger.warn("kemanman-hardware", "拦截后URL-->" + hackedUrl + "\n");

            HashMap<String, String> headMap = new HashMap<>();
            //add host,schema
            headMap.put("MKOriginHost", "kmm.mainsite.example");
            headMap.put("MKScheme", "http");
            headMap.put("MKUnionId", DeviceInfo.getUuid());
            headMap.put("MKAppID", "YOUR_APP_ID");


            // Added after signing to the request object that was passed in, since signRequest
            // returns that same object.
            signedRequest.addHeaders(headMap);
            return mockPrefix + hackedUrl;

        } else {
            return mockPrefix + baseUrl;
        }
    }

    @Override
    public BasicMApiDebug getMApiDebugAgent() {
        // Created on first call and then reused, so settings on it stay with this factory. Because
        // transferRequest calls this before hackRequest, the debug path of hackRequest sees a
        // non-null agent there.
        if (mApiDebug == null) {
            mApiDebug = new BasicMApiDebug();
        }
        return mApiDebug;
    }

    @Override
    public String userAgent() {
        // A non-empty debug user agent overrides the device one.
        if (mApiDebug != null && !TextUtils.isEmpty(mApiDebug.userAgentDebug())) {
            return mApiDebug.userAgentDebug();
        }
        return DeviceInfo.getUserAgent();
    }

    @Override
    public int getNetSdkAppId() {
        // Throws from HardwareHelper's constructor if the helper has not been initialised.
        return HardwareHelper.getInstance().getAppIdProvider().getAppId();
    }

    @Override
    public String getToken(Context context) {
        return EPassportSdkManager.getToken();
    }

    @Override
    public String getNewToken(Context context) {
        // Returns the same passport token as getToken.
        return EPassportSdkManager.getToken();
    }

    /**
     * 自定义每次request接口请求
     */
    @Override
    public DefaultMApiService getMApiService(final Context context) {
        // Overrides transferRequest so each request it receives gets headers and URL rewriting
        // before it is sent.
        DefaultMApiService defaultMApiService = new DefaultMApiService(context) {

            @Override
            protected Request transferRequest(Request request) {
                // Headers are added before hackRequest, so the debug MK headers and the signature
                // headers come on top of these.
                request.addHeaders(buildHeaders());
                Request myRequest = request;
                if (DeviceInfo.isDebug()) {
                    //设置请求成功率
                    if (getMApiDebugAgent().failHalf()) {
                        NVGlobal.debugErrorPercent(50);
                    } else {
                        NVGlobal.debugErrorPercent(0);
                    }
                    // 设置接口请求耗时
                    NVGlobal.debugDelay((int) getMApiDebugAgent().delay());
                    String url = hackRequest(myRequest);
                    Log.i("MJJ", "after url ---" +
                            ">> " + url);
                    String proxy = getMApiDebugAgent().proxy();
                    int proxyPort = getMApiDebugAgent().proxyPort();

                    java.net.Proxy debugProxy = null;
                    // A proxy is used only with a non-empty host and a positive port; otherwise
                    // null is passed to the builder.
                    if (!TextUtils.isEmpty(proxy) && proxyPort > 0) {
                        InetSocketAddress address = new InetSocketAddress(proxy, proxyPort);
                        debugProxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, address);
                    }
                    // The debug path returns the rebuilt request directly and does not pass it to
                    // super.transferRequest, unlike the release path below.
                    return myRequest.newBuilder().url(url).proxy(debugProxy).build();
                }
                String url = hackRequest(myRequest);
                myRequest = myRequest.newBuilder().url(url).build();
                return super.transferRequest(myRequest);
            }
        };
        return defaultMApiService;
    }

    private HashMap<String, String> buildHeaders() {
        String token = "";
        // Debug logins and cloud tests use the token kept by RootManager instead of the passport
        // token.
        if (RootManager.getInstance().isDebugLogin() || RootManager.getInstance().isCloudTest()) {
            token = RootManager.getInstance().getToken();
        } else {
            token = EPassportSdkManager.getToken();
        }
        HashMap<String, String> result = new HashMap<>();
        result.put("pragma-token", token);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BasicApplication.getInstance());

        if (HardwareHelper.getInstance().getHeaderProvider() != null) {
            HardwareHelper.getInstance().getHeaderProvider().fillHeaders(result);
        }

        int accountType = UserLoginHelp.getInstance().getUserAccountType();
        if (accountType > 0) {
            result.put("pragma-accountType", String.valueOf(accountType));
        }
        int businessType = UserLoginHelp.getInstance().getBusinessType();
        if (businessType > 0) {
            result.put("pragma-businesstype", String.valueOf(businessType));
        }


        return result;
    }

    @Override
    public MApiServiceProvider getMApiServiceProvider(final Context context, final ConfigService mTimeoutCallback) {

        // Read once here, so every defaultHeaders call from this provider uses the same user agent
        // even if it changes later. This local shadows the field of the same name.
        String cachedUserAgent = getUserAgent();

        return new MApiServiceProvider() {

            @Override
            public int monitorServiceAppId() {
                return getNetSdkAppId();
            }

            @Override
            public ConfigService configService() {
                return mTimeoutCallback;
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
                // A private preferences file, separate from the default preferences that
                // hackRequest reads the mock prefix from.
                return context.getSharedPreferences("com.dianping.mapidebugagent", Context.MODE_PRIVATE);
            }

            @Override
            public String unionid() {
                return StatisticsManager.getInstance().getUid2();
            }

            @Override
            public String dpid(boolean commonDpid) {
                return DpIdManager.getInstance().resolveDpid(commonDpid);
            }

            @Override
            public List<com.dianping.apache.http.NameValuePair> defaultHeaders() {
                List<com.dianping.apache.http.NameValuePair> headers = new ArrayList<com.dianping.apache.http.NameValuePair>();
                headers.add(new com.dianping.apache.http.message.BasicNameValuePair("User-Agent", cachedUserAgent));
                headers.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-os", cachedUserAgent));
                headers.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-device", dpid()));
                headers.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-uuid", dpid()));
                headers.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-unionid", unionid()));
                headers.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-network", IdGenerator.getNetworkType(context)));
                headers.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-osversion", Build.VERSION.RELEASE));
                headers.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-appversion", DeviceInfo.getVersionName()));
                headers.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-devmodel", Build.MODEL));
                headers.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-brand", Build.BRAND));
                // The fallback swimlane applies when there is no provider or when it returns null
                // or an empty string.
                String swimlane = HardwareHelper.getInstance().getHeaderProvider() == null ? "1960-ionpn" : HardwareHelper.getInstance().getHeaderProvider().getSwimlane();
                if (swimlane == null || swimlane.isEmpty()) {
                    swimlane = "1960-ionpn";
                }
                headers.add(new com.dianping.apache.http.message.BasicNameValuePair("swimlane", swimlane));
                if (dpid(true) != null) {
                    headers.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-dpid", dpid()));
                }
                if (newToken() != null) {
                    headers.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-newtoken", newToken()));
                }
                return headers;
            }

            @Override
            public String monitorServiceUrl() {
                return "http://203.0.113.63/broker-service/api/batch?";
            }

        };
    }

    private String cachedUserAgent;

    private String getUserAgent() {
        // Keeps the first non-empty user agent; an empty result is fetched again on the next call.
        if (cachedUserAgent == null || TextUtils.isEmpty(cachedUserAgent)) {
            cachedUserAgent = KmmDomainUtils.getUserAgent();
        }
        return cachedUserAgent;
    }

    /**
     * Reads the whole stream into memory for signing. When the stream supports mark, it is marked
     * with no read limit and reset afterwards, so the body can still be read when the request is
     * sent; otherwise the stream is left consumed. Capacity starts at available() bytes, or 4096
     * when that reports zero. Any exception returns null.
     */
    private static byte[] readBytes(InputStream in) {
        if (in == null) return new byte[10];
        try {
            if (in.markSupported()) {
                in.mark(Integer.MAX_VALUE);
            }
            int size = in.available();
            ByteArrayOutputStream bout = new ByteArrayOutputStream(size > 0 ? size : 4096);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bout.write(buffer, 0, count);
            }
            if (in.markSupported()) {
                in.reset();
            }
            return bout.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static Request signRequest(Request request) {
        String url = request.url();
        // Used only when the request has no headers at all; otherwise the User-Agent header value
        // is taken as it is.
        String userAgent = "MApi 1.0 (com.dianping.v1 9.1.6 null null; Android " + Build.VERSION.RELEASE + ")";
        String contentEncoding = null;
        String contentType = null;
        if (request.headers() != null) {
            userAgent = request.headers().get("User-Agent");
            contentEncoding = request.headers().get("Content-Encoding");
            contentType = request.headers().get("Content-Type");
        }

        // A missing encoding is signed as an empty string, and a missing type as text/html.
        if (TextUtils.isEmpty(contentEncoding)) {
            contentEncoding = "";
        }
        if (TextUtils.isEmpty(contentType)) {
            contentType = "text/html";
        }

        byte[] bytes = readBytes(request.input());
        try {
            java.util.Map<String, String> signedHeaders = null;
            // Each header in the returned map is added to the request. Any Throwable, from signing
            // or from a null result, is logged and the request goes on unsigned. The same request
            // object is returned, not a copy.
            signedHeaders = MTGuard.requestSignatureForBabelV4(request.method(), url, userAgent, contentEncoding, contentType, bytes);
            for (java.util.Map.Entry<String, String> entry : signedHeaders.entrySet()) {
                String headerKey = entry.getKey();
                String headerValue = entry.getValue();
                request.addHeaders(headerKey, headerValue);
            }
        } catch (Throwable e) {
            Logger.error(e.toString());
        }

        return request;
    }
}
