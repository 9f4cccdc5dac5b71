/*
 * Supplies the app's MApi network configuration: a fixed SDK app id, a service provider whose
 * default headers carry device, identity and token values, a lazily built debug agent, and a
 * request hook. hackRequest signs the request with a Babel v4 signature through MTGuard and
 * returns the URL to use. In debug builds that URL may point at a debug domain and the request
 * gains routing headers. The debug agent is shared by userAgent and hackRequest, and both skip
 * debug overrides until getMApiDebugAgent has created it. Both token slots come from
 * EPassportSdkManager.
 */
package com.dianping.kmm.base.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dianping.configservice.ConfigService;
import com.dianping.dataservice.mapi.MApiServiceProvider;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.lib.DeviceInfo;
import com.dianping.kmm.base.lib.DpIdManager;
import com.dianping.kmm.base.lib.StatisticsManager;
import com.dianping.nvnetwork.Request;
import com.dianping.util.Logger;
import com.dianping.util.NetworkUtils;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.epassport.base.EPassportSdkManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BasicMApiServiceFactory extends KmmCommonMApiServiceFactory {
    private BasicMApiDebug basicMApiDebug;
    /**
     * Cached user agent from KmmDomainUtils. It is fetched again only while it is null or empty.
     */
    private String kmmUa;

    @Override
    public int getNetSdkAppId() {
        // hackRequest sends the same id as the MKAppID header, so the two values must change
        // together.
        return 111;
    }


    @Override
    public MApiServiceProvider getMApiServiceProvider(final Context context, final ConfigService configservice) {
        // Captured once when the provider is built, then reused by every defaultHeaders call of
        // that provider.
        final String uaString = getKmmUserAgent();
        return new MApiServiceProvider() {

            @Override
            public int monitorServiceAppId() {
                return BasicMApiServiceFactory.this.getNetSdkAppId();
            }

            @Override
            public ConfigService configService() {
                return configservice;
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
                // Debug settings persist in a private preferences file of the given context.
                return context.getSharedPreferences("com.dianping.mapidebugagent", Context.MODE_PRIVATE);
            }

            @Override
            public String monitorServiceUrl() {
                return "http://203.0.113.10/broker-service/api/batch?";
            }

            @Override
            public String unionid() {
                return StatisticsManager.getInstance().getUid2();
            }

            @Override
            public String dpid(boolean checkExpired) {
                return DpIdManager.getInstance().resolveDpid(checkExpired);
            }

            @Override
            public List<com.dianping.apache.http.NameValuePair> defaultHeaders() {//请求的交互头
                List<com.dianping.apache.http.NameValuePair> list = new ArrayList<com.dianping.apache.http.NameValuePair>();
                list.add(new com.dianping.apache.http.message.BasicNameValuePair("User-Agent", uaString));
                list.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-os", uaString));
                // The device and uuid headers both carry the no-argument dpid value.
                list.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-device", this.dpid()));

                list.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-uuid", this.dpid()));
                list.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-unionid", this.unionid()));

                list.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-network", NetworkUtils.getNetworkType(context)));
                list.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-osversion", Build.VERSION.RELEASE));
                list.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-appversion", DeviceInfo.getVersionName()));
                list.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-devmodel", Build.MODEL));
                list.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-brand", Build.BRAND));
                // Optional headers are added only when their value is non-null. The check passes
                // checkExpired as true, but the header value itself comes from dpid().
                if (dpid(true) != null) {
                    list.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-dpid", dpid()));
                }
                // token() and newToken() are each called twice, once for the check and once for
                // the value; both resolve to EPassportSdkManager.getToken().
                if (token() != null) {
                    list.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-token", token()));
                }
                if (newToken() != null) {
                    list.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-newtoken", newToken()));
                }
                return list;
            }
        };
    }


    private String getKmmUserAgent() {
        if (kmmUa == null || TextUtils.isEmpty(kmmUa)) {
            kmmUa = KmmDomainUtils.getUserAgent();
        }

        return kmmUa;
    }

    @Override
    public String userAgent() {
        // The debug override wins only when the agent exists and its user agent is non-empty;
        // otherwise the device user agent is used.
        if (basicMApiDebug != null && !TextUtils.isEmpty(basicMApiDebug.userAgentDebug())) {
            return basicMApiDebug.userAgentDebug();
        }
        return DeviceInfo.getUserAgent();
    }

    @Override
    public BasicMApiDebug getMApiDebugAgent() {

        // Created on the first call and reused afterwards. Until this runs once, userAgent and
        // hackRequest ignore debug settings.
        if (basicMApiDebug == null) {
            basicMApiDebug = new com.dianping.kmm.base_module.mapi.DebugAgent();
        }
        return basicMApiDebug;
    }

    /**
     * Reads the whole body into memory. When the stream supports mark, it is marked first and
     * reset afterwards, so the body can still be read when the request is sent. The buffer starts
     * at available() bytes, or 4096 when that is zero or less. A read error yields null, and that
     * null is passed on to the signer as the body.
     */
    private static byte[] transferBody(InputStream in) {
        if (in == null) {
            return new byte[10];
        } else {
            try {
                if (in.markSupported()) in.mark(Integer.MAX_VALUE);

                int available = in.available();
                ByteArrayOutputStream out = new ByteArrayOutputStream(available > 0 ? available : 4096);
                byte[] buf = new byte[4096];

                while (true) {
                    int n = in.read(buf);
                    if (n == -1) {
                        byte[] result = out.toByteArray();
                        if (in.markSupported()) {
                            in.reset();
                        }

                        return result;
                    }

                    out.write(buf, 0, n);
                }
            } catch (Exception ex) {
                return null;
            }
        }
    }

    /**
     * 给request添加babel4.0 签名
     *
     * @param request 待签名的 request
     * @return 添加签名后的 request
     */
    public static Request signRequestForBabel(Request request) {
        // This fallback user agent is kept only when the request has no headers map. If it has
        // one, the User-Agent header value is used as is.
        String userAgent = "MApi 1.0 (com.dianping.v1 9.1.6 null null; Android " + Build.VERSION.RELEASE + ")";
        String contentEncoding = null;
        String contentType = null;
        if (request.headers() != null) {
            userAgent = request.headers().get("User-Agent");
            contentEncoding = request.headers().get("Content-Encoding");
            contentType = request.headers().get("Content-Type");
        }
        // 如果contentEncoding为null，则使用""
        if (TextUtils.isEmpty(contentEncoding)) {
            contentEncoding = "";
        }
        // 如果contentType为null，则使用一个默认的内容
        if (TextUtils.isEmpty(contentType)) {
            contentType = "text/html";
        }
        // The signature covers method, URL, user agent, content headers and body bytes.
        byte[] body = transferBody(request.input());
        // 生成babel4.0的签名，添加到request中
        try {
            // Each entry of the returned map becomes a request header. Any failure while signing
            // is logged, and the request goes on without signature headers.
            Map<String, String> requestSignatureMap = MTGuard.requestSignatureForBabelV4(request.method(),
                    request.url(), userAgent, contentEncoding, contentType, body);
            Iterator<Map.Entry<String, String>> iterator = requestSignatureMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                request.addHeaders(next.getKey(),  next.getValue());
            }
        } catch (Throwable e) {
            Logger.error(e.toString());
        }
        // 返回添加签名的request
        return request;
    }

    /**
     * 这里设置token
     */
    @Override
    public String getToken(Context context) {
        return EPassportSdkManager.getToken();
    }

    @Override
    public String getNewToken(Context context) {
        return EPassportSdkManager.getToken();
    }

    @Override
    public String hackRequest(Request request) {

        // Read on every call, so a changed preference affects the next request. The stored value
        // is prepended to the returned URL in both return paths.
        String mockUrl = PreferenceManager.getDefaultSharedPreferences(BasicApplication.getInstance())
                .getString("ADB_DEBUG_MOCK_URL", "");

        // Signing runs before any rewrite, so the signature is computed over the original URL, not
        // the debug one.
        Request requestNew = signRequestForBabel(request);

        String url = requestNew.url();
        if (DeviceInfo.isDebug()) {


            // Script-bundle URLs switch host segment by plain substring replacement, which changes
            // every occurrence in the URL.
            if (url.contains("picassojs") || url.contains("loadjs.bin")) {
                url = url.replace("example-prod", "example-test");
            }

            if (basicMApiDebug != null) {
                // 每个调试域名都基于原始 URL 替换，后面的配置优先
                String targetUrl = url;
                // Example: with both the beta and QA domains set and a URL starting with the
                // release domain, targetUrl ends as the QA replacement. With none set, targetUrl
                // equals url.
                if (!TextUtils.isEmpty(basicMApiDebug.getKmmBetaDomain()) && url.startsWith(KmmDomainUtils.KMM_DOMAIN_RELEASE)) {
                    targetUrl = url.replace(KmmDomainUtils.KMM_DOMAIN_RELEASE, basicMApiDebug.getKmmBetaDomain());
                }

                if (!TextUtils.isEmpty(basicMApiDebug.getKmmChannel2Domain()) && url.startsWith(KmmDomainUtils.KMM_DOMAIN_RELEASE)) {
                    targetUrl = url.replace(KmmDomainUtils.KMM_DOMAIN_RELEASE, basicMApiDebug.getKmmChannel2Domain());
                }

                if (!TextUtils.isEmpty(basicMApiDebug.getKmmQADomain()) && url.startsWith(KmmDomainUtils.KMM_DOMAIN_RELEASE)) {
                    targetUrl = url.replace(KmmDomainUtils.KMM_DOMAIN_RELEASE, basicMApiDebug.getKmmQADomain());
                }

                Logger.warn("kemanman", "拦截后URL-->" + targetUrl + "\n");

                // Routing headers are added to the signed request only on this debug path.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("MKOriginHost", "origin.example");
                headers.put("MKScheme", "http");
                headers.put("MKUnionId", DeviceInfo.getUuid());
                headers.put("MKAppID", "111");
                if (!TextUtils.isEmpty(basicMApiDebug.getKmmSwimLane())) {
                    headers.put("swimlane", basicMApiDebug.getKmmSwimLane());
                }
                requestNew.addHeaders(headers);
                // Debug builds with an agent return targetUrl here. Without an agent, only the
                // script-host change above reaches the caller through url.
                return mockUrl + targetUrl;
            }
        }

        return mockUrl + url;
    }


}
