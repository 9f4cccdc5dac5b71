/*
 * Assembles the S3-style string to sign. The method, Content-MD5, Content-Type and date each take
 * their own line, followed by the canonical x-amz- headers and the canonical resource. Headers are
 * filtered by that prefix, then lower-cased, sorted and merged. The resource keeps the URL path
 * plus only the query names found in the fixed subresource list. That list is its only state.
 */
package com.meituan.android.mss.net;

import android.net.Uri;

import com.meituan.android.mss.utils.CollectionUtils;
import com.meituan.android.mss.utils.Logger;
import com.meituan.android.mss.utils.StringUtils;
import com.sankuai.meituan.retrofit2.Header;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SignatureBuilder {

    /**
     * Query names kept in the canonical resource; any other name, such as prefix or marker, is
     * dropped. Matching is exact and case-sensitive.
     */
    private static List<String> subResources = new ArrayList<String>();

    static {
        subResources.add("acl");
        subResources.add("uploads");
        subResources.add("location");
        subResources.add("cors");
        subResources.add("logging");
        subResources.add("website");
        subResources.add("lifecycle");
        subResources.add("delete");
        subResources.add("uploadId");
        subResources.add("partNumber");
        subResources.add("response-content-type");
        subResources.add("response-content-language");
        subResources.add("response-expires");
        subResources.add("response-cache-control");
        subResources.add("response-content-disposition");
        subResources.add("response-content-encoding");
        subResources.add("domain");
        subResources.add("notification");
        subResources.add("policy");
        subResources.add("requestPayment");
        subResources.add("torrent");
        subResources.add("versionId");
        subResources.add("versioning");
        subResources.add("versions");
        subResources.add("security-token");
    }

    public static String buildStringToSign(String requestMethod, String contentMD5, String contentType, String date, String resourcePath, List<Header> headers) {
        String stringToSign = requestMethod + "\n" + contentMD5 + "\n" + contentType + "\n" + date + "\n" +
                canonicalizeAmzHeaders(headers) + canonicalizeResource(resourcePath);
        return stringToSign;
    }

    private static String canonicalizeAmzHeaders(List<Header> headers) {
        if (CollectionUtils.isEmpty(headers))
            return "";

        // String.compareTo ordering on already lower-cased keys, so x-amz-a sorts before x-amz-b
        // whatever their original case.
        Map<String, String> params = new TreeMap<String, String>(new KeyComparator());
        String key = "";
        String val = "";
        for (Header header : headers) {
            key = header.getName().toLowerCase();
            if (!key.startsWith("x-amz-"))
                continue;
            val = header.getValue();
            // Repeated names are joined with commas in arrival order: x-amz-meta-a: 1 and
            // X-Amz-Meta-A: 2 become x-amz-meta-a:1,2.
            if (params.containsKey(key))
                params.put(key, params.get(key) + "," + val);
            else
                params.put(key, val);
        }
        StringBuilder sb = new StringBuilder();
        // Each entry ends with a newline, so the block joins straight onto the resource that
        // follows it.
        for (String k : params.keySet())
            sb.append(k).append(":").append(params.get(k)).append("\n");

        String sv = sb.toString();
        // Empty when no header had the x-amz- prefix.
        if (StringUtils.isEmpty(sv))
            return "";

        Logger.log("mss_android", "CanonicalizedAmzHeaders = " + sv);
        return sv;
    }

    /**
     * 由请求地址的路径（为空时为 "/"）加上其中的子资源查询参数组成
     *
     * @param resourcePath 请求地址
     * @return CanonicalizedResourcePath
     */
    private static String canonicalizeResource(String resourcePath) {
        // A null or empty URL contributes nothing, not even the "/" default.
        if (StringUtils.isEmpty(resourcePath))
            return "";

        Uri uri = Uri.parse(resourcePath);
        Set<String> paramsNames = uri.getQueryParameterNames();
        StringBuilder queryParams = new StringBuilder();
        for (String paramName : paramsNames) {
            if (subResources.contains(paramName)) {
                queryParams.append(paramName);
                String paramValue = uri.getQueryParameter(paramName);
                // A subresource with no value, like ?acl, appears as its bare name; otherwise it
                // appears as name=value, using the value getQueryParameter decodes.
                if (!StringUtils.isEmpty(paramValue))
                    queryParams.append("=").append(paramValue);
                queryParams.append("&");
            }
        }
        String queryString = queryParams.toString();
        // Strips the separator the loop leaves after the last entry: uploadId=u&partNumber=2&
        // becomes uploadId=u&partNumber=2.
        if (queryString.endsWith("&"))
            queryString = queryString.substring(0, queryString.length() - 1);

        // An empty path falls back to "/", and "?" is added only when at least one subresource was
        // found.
        String uriPath = StringUtils.isEmpty(uri.getPath()) ? "/" : uri.getPath();
        if (!StringUtils.isEmpty(queryString))
            uriPath += "?" + queryString;

        Logger.log("mss_android", "CanonicalizedResource = " + uriPath);

        return uriPath;
    }

    /**
     * Raw Comparator that casts both keys to String and orders the header TreeMap by
     * String.compareTo.
     */
    static class KeyComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareKeys((String) o1, (String) o2);
        }

        public int compareKeys(String key1, String key2) {
            return key1.compareTo(key2);
        }
    }

}
