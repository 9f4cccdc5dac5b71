/*
 * Bridges a Flutter method channel to a host-supplied MApiService. onMethodCall picks GET or POST
 * from the "isPost" argument, and the two senders build an MApiRequest from the "url" and "param"
 * arguments. executeMapiRequest sends the request and answers the channel's Result from the
 * service callback. On success the response object's data string, or its joined string chunks, is
 * parsed as JSON into a map, and failures are reported through result.error. The static
 * mapiService must be set by the host before any call, otherwise every request gets an "ERROR"
 * reply.
 */
package com.sankuai.kmm_flutter_mapi;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request2;
import com.dianping.dataservice.Response;
import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiService;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class KmmFlutterMapiPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Shared by all plugin instances and read on each request; it is never assigned here, so the
     * host must set it before Flutter issues a call.
     */
    public static MApiService mapiService;

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // The channel name must match the one used on the Dart side, or calls never reach this
        // handler.
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "kmm_flutter_mapi");
        channel.setMethodCallHandler(new KmmFlutterMapiPlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Only "mapiRequest" is handled; any other method name gets notImplemented.
        if (call.method.equals("mapiRequest")) {
            boolean isPost = false;
            // A missing or non-Boolean "isPost" falls back to GET instead of failing on the cast.
            if (call.hasArgument("isPost") && call.argument("isPost") instanceof Boolean) {
                isPost = (Boolean) call.argument("isPost");
            }
            if (isPost) {
                sendPostRequest(call, result);
            } else {
                sendGetRequest(call, result);
            }
        } else {
            result.notImplemented();
        }
    }

    /**
     * 请求mapi get
     *
     * @param call
     * @param result
     */
    private void sendGetRequest(MethodCall call, final MethodChannel.Result result) {
        CacheType cacheType = CacheType.NORMAL;
        // Integer codes map to cache policies: 0 DISABLED, 1 NORMAL, 2 HOURLY, 3 CRITICAL, 4
        // DAILY. Any other integer, e.g. 7, disables caching, while a missing or non-Integer
        // argument keeps NORMAL.
        if (call.hasArgument("cacheType") && call.argument("cacheType") instanceof Integer) {
            int cacheTypeCode = (int) call.argument("cacheType");
            switch (cacheTypeCode) {
                case 0:
                    cacheType = CacheType.DISABLED;
                    break;
                case 1:
                    cacheType = CacheType.NORMAL;
                    break;
                case 2:
                    cacheType = CacheType.HOURLY;
                    break;
                case 3:
                    cacheType = CacheType.CRITICAL;
                    break;
                case 4:
                    cacheType = CacheType.DAILY;
                    break;
                default:
                    cacheType = CacheType.DISABLED;
                    break;
            }
        }

        String url = call.argument("url");
        Map<String, Object> param = call.argument("param");

        // GET parameters travel in the query string. Null values are skipped and others go through
        // toString, so a nested map or list is sent in its Java string form, unlike the POST path,
        // which JSON-encodes it.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (param != null) {
            Set<String> keys = param.keySet();
            for (final String key : keys) {
                if (param.get(key) != null) {
                    String value = param.get(key).toString();
                    builder.appendQueryParameter(key, value);
                    System.out.println(key + " " + value);
                }
            }

            Log.e("flutter mapi plugin", param.toString());
        }

        MApiRequest request = BasicMApiRequest.create(builder.toString(), cacheType);

        executeMapiRequest(request,result);
    }

    private void sendPostRequest(MethodCall call, final MethodChannel.Result result) {
        String url = call.argument("url");
        Map<String, Object> param = call.argument("param");

        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Flat list of alternating keys and values in the map's iteration order, e.g. {"id": 5,
        // "name": "x"} yields ["id", "5", "name", "x"], which is passed to createPost as a string
        // array.
        List<String> paramList = new ArrayList();
        if (param != null) {
            Set<?> keys = param.keySet();
            for (final Object item : keys) {
                final String key = item.toString();
                if (param.get(key) != null) {
                    // Strings pass through unchanged and other values are JSON-encoded, so the
                    // number 5 becomes "5" and the list [1,2] becomes "[1,2]".
                    String value = param.get(key) instanceof String ? param.get(key).toString() : JSON.toJSONString(param.get(key));
                    paramList.add(key);
                    paramList.add(value);
                }
            }

            Log.e("flutter mapi plugin", param.toString());
        }

        String[] paramArray = paramList.toArray(new String[paramList.size()]);

        // Parameters go only into the POST array; the URL is rebuilt without adding a query.
        MApiRequest request = BasicMApiRequest.createPost(builder.toString(), paramArray);

        executeMapiRequest(request,result);
    }

    private void executeMapiRequest(MApiRequest request, final MethodChannel.Result result){
        if (mapiService != null) {
            // Every request, GET or POST, carries this single header pair, set just before
            // execution.
            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            headers.add(new BasicNameValuePair("picasso", "no-js"));
            request.setHeaders(headers);
            // Each branch of the callback below ends in one call to result, which completes the
            // pending Dart future.
            mapiService.exec(request, new com.dianping.dataservice.RequestHandler() {

                @Override
                public void onRequestFailed(Request2 request, Response response) {
                    // The casts assume the service hands back MApiRequest and MApiResponse
                    // objects.
                    handleFailure((MApiRequest) request, (com.dianping.dataservice.mapi.MApiResponse) response);
                }

                @Override
                public void onRequestFinish(Request2 request, Response response) {
                    handleSuccess((MApiRequest) request, (com.dianping.dataservice.mapi.MApiResponse) response);
                }

                public void handleSuccess(MApiRequest mApiRequest, com.dianping.dataservice.mapi.MApiResponse mApiResponse) {
                    // Clears UseBigDecimal from the default parser features so decimals decode as
                    // doubles rather than BigDecimal, which the standard Flutter message codec
                    // cannot encode.
                    int defaultFeatures = JSON.DEFAULT_PARSER_FEATURE;
                    defaultFeatures &= ~Feature.UseBigDecimal.mask;

                    Map<String, Object> feed = new HashMap<>();
                    // Only a DPObject result is unpacked. Otherwise a non-null message() becomes a
                    // structured error, and anything else gets a generic "FAILED".
                    if (mApiResponse != null && mApiResponse.result() != null && mApiResponse.result() instanceof DPObject) {
                        DPObject object = (DPObject) mApiResponse.result();
                        // The payload comes from the "data" string, or from the string-array field
                        // when that string is empty.
                        String dataStr = concatChunks(object.getString("data"), object.getStringArray("fuck64kdatalist"));
                        // The cast assumes the payload's top level is a JSON object.
                        feed = (Map<String, Object>) JSON.parse(dataStr, defaultFeatures);
                        result.success(feed);

                    } else if (mApiResponse != null && mApiResponse.message() != null) {
                        feed.put("errMsg", mApiResponse.message().c());
                        feed.put("errCode", mApiResponse.message().a());
                        // The int from a() becomes the error code string and c() becomes the
                        // message, and both are repeated in the details map.
                        result.error(Integer.toString(mApiResponse.message().a()), mApiResponse.message().c(), feed);
                    } else {
                        result.error("FAILED", "mapi request is failed", null);
                    }
                }

                public void handleFailure(MApiRequest mApiRequest, com.dianping.dataservice.mapi.MApiResponse mApiResponse) {

                    // Failure replies are chosen in order: the structured error from message(), then
                    // the raw payload from rawData(), then a generic "FAILED".
                    if (mApiResponse.message() != null) {

                        // The details map carries all five message() values under fixed keys for
                        // the Dart side.
                        Map<String, Object> errorMap = new HashMap<>();
                        errorMap.put("statusCode", mApiResponse.message().a());
                        errorMap.put("title", mApiResponse.message().b());
                        errorMap.put("content", mApiResponse.message().c());
                        errorMap.put("flag", mApiResponse.message().d());
                        errorMap.put("data", mApiResponse.message().e());
                        result.error(Integer.toString(mApiResponse.message().a()), mApiResponse.message().c(), errorMap);
                    } else if (mApiResponse.rawData() != null) {
                        try {
                            // Decodes the raw bytes back into a DPObject with the same
                            // data-or-chunks lookup as the success path. The error code comes from
                            // the JSON "code" field, which optInt turns into 0 when absent, and
                            // the details are the JSON text.
                            DPObject object = (DPObject) com.dianping.dataservice.mapi.impl.f.b(com.dianping.dataservice.mapi.impl.f.a(mApiResponse.rawData()));
                            String dataStr = concatChunks(object.getString("data"), object.getStringArray("fuck64kdatalist"));
                            JSONObject failureJson = TextUtils.isEmpty(dataStr) ? new JSONObject() : new JSONObject(dataStr);
                            result.error(Integer.toString(failureJson.optInt("code")), failureJson.optString("errMsg"), failureJson.toString());
                        } catch (Exception e) {
                            // Any decode, cast or JSON parse failure falls back to "FAILED" with
                            // the exception message as details.
                            result.error("FAILED", "mapi request is failed", e.getMessage());
                        }
                    } else {
                        result.error("FAILED", "mapi request is failed", null);
                    }

                }
            });
        } else {
            result.error("ERROR", "Please initialize mapiService in the host project in advance", null);
        }
    }

    // Uses the data string if present, otherwise joins the chunked list.
    private static String concatChunks(String dataStr, String[] dataChunks) {
        // A non-empty data string wins even when chunks are also present.
        if (!TextUtils.isEmpty(dataStr)) {
            return dataStr;
        } else if (dataChunks != null && dataChunks.length > 0) {
            StringBuilder str = new StringBuilder();
            for (String chunk : dataChunks) {
                str.append(chunk);
            }
            return str.toString();
        }
        // An empty or null string with a null or empty array yields "", which handleFailure turns
        // into an empty JSONObject.
        return "";
    }
}
