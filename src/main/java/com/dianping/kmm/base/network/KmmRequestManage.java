/*
 * Singleton that builds MApi GET and POST requests against the KMM release domain, runs them on
 * the application's MApi service and routes each reply to an IRequestCallBack. The public exe
 * methods assemble the URL, headers and decoding factory, then hand off to exeHttpRequest or
 * exeRequest. Those wrap the callback in a WeakReference, create a RequestHandler, register it in
 * mRequestMap under the calling context's hash code, and only then execute the request. The
 * handlers read the "code" and "msg" fields of the DPObject result to choose between
 * onRequestFinish and onRequestFailed. abortCurrentActivitRequest uses the same context key to
 * cancel the requests a screen started, and writes are refused while RootManager reports a debug
 * login.
 */
package com.dianping.kmm.base.network;

import android.content.Context;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request2;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.Response;
import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.common.user.RootManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KmmRequestManage<T> {

    /**
     * Business codes read from the "code" field of a response body, alongside 200 for success; the
     * shown handlers single out only 200, 1000 and, for order creation, 103.
     */
    public static final int REQUEST_CODE_COMMON_ERROR = 1000;       // 其它错误
    public static final int REQUEST_CODE_SHOPID_INVALID = 1001;     // 门店id不存在
    public static final int REQUEST_CODE_TOKEN_REPLACE = 1002;      // Token被顶
    public static final int REQUEST_CODE_TOKEN_INVALID = 1003;      // Token 过期 需要重新登录
    public static final int REQUEST_CODE_ACTION_INVALID = 403;      // 无权限操作
    public static final int REQUEST_CODE_NO_SHOP = 1004;            // 无门店
    public static final int REQUEST_CODE_PSD_ERROR = 7001;          // 密码错误

    public static final int REQUEST_CODE_PSD_NUM_ERROR = 7003;      //密码连续错误

    public static final String ALERT_MSG = "alert_msg";

    /**
     * Groups the token-replaced, token-expired and no-shop codes as the replies that call for a
     * fresh login.
     */
    public int[] sNeedLoginCode = {
            REQUEST_CODE_TOKEN_REPLACE, REQUEST_CODE_TOKEN_INVALID, REQUEST_CODE_NO_SHOP
    };

    /**
     * Raw-typed single instance, created lazily by getsInstanse.
     */
    private static KmmRequestManage sInstanse;

    /**
     * In-flight requests per screen: the key is String.valueOf(context.hashCode()) and the value
     * holds the RequestBeans in issue order; addRequest fills it and abortCurrentActivitRequest
     * drains it.
     */
    public HashMap<String, List<RequestBean>> mRequestMap = new HashMap<>();

    private KmmRequestManage() {
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances; the result is
     * raw-typed, so callers get no compile-time binding of T.
     */
    public static synchronized KmmRequestManage getsInstanse() {
        if (sInstanse == null) {
            sInstanse = new KmmRequestManage();
        }
        return sInstanse;
    }

    public void exeGetRequest(Context activityContext, String url, final IRequestCallBack callBack) {
        // This overload passes CacheType.DISABLED as the cache type; the params overload below
        // passes null.
        exeGetRequest(activityContext, url, null, callBack, CacheType.DISABLED, false, null);
    }

    public void exeGetRequest(Context activityContext, String url, Map<String, String> params, final IRequestCallBack callBack) {
        // A null cache type is passed on to BasicMApiRequest.create unchanged.
        exeGetRequest(activityContext, url, params, callBack, null, false, null);
    }


    public void exeModeleGetRequest(Context activityContext, String url, Map<String, String> params, com.dianping.archive.DecodingFactory<T> creator, final IRequestCallBack callBack) {
        // Same as the params GET, but the reply is decoded through creator.
        exeGetRequest(activityContext, url, params, callBack, null, false, creator);
    }

    public void exeGetRequest(Context activityContext, String url, Map<String, String> params,final IRequestCallBack<MApiRequest,MApiResponse> callBack,CacheType cacheType,boolean isPicasso,com.dianping.archive.DecodingFactory<T> creator) {
        // A null map becomes empty, so getParams yields "" and the URL ends in a bare "?".
        if(params==null)
            params=new HashMap<>();
        // Example: url "shop/list" with params {id=5} becomes KMM_DOMAIN_RELEASE +
        // "shop/list?id=5"; parameter order follows the HashMap's iteration order.
        url=KmmDomainUtils.KMM_DOMAIN_RELEASE+url+"?"+NetWorkUtil.getParams(params);
        MApiRequest request;
        // With a creator the reply is decoded through it; otherwise the two-argument create is
        // used.
        if(creator!=null){
            request=BasicMApiRequest.create(url,cacheType,creator);
        }else {
            request= BasicMApiRequest.create(url,cacheType);
        }
        // Picasso requests carry the header picasso: no-js; others get an empty header list.
        request.setHeaders(getHead(isPicasso));
        // checkData is true, so the reply's code field decides between success and failure.
        exeHttpRequest(activityContext,url,callBack,request,true,isPicasso);
    }

    /**
     * checkData selects whether the body code is inspected at all; isPicasso bypasses that
     * inspection and also suppresses the non-200 log line.
     */
    private void exeHttpRequest(Context activityContext, final String url,final IRequestCallBack<MApiRequest,MApiResponse> callBack,MApiRequest request,final boolean checkData,final boolean isPicasso){

        // The handler holds the callback only weakly, so once the callback is gone results are
        // logged and dropped. The RequestBean stored by addRequest still refers to it strongly
        // until abortCurrentActivitRequest clears that field.
        final WeakReference<IRequestCallBack<MApiRequest,MApiResponse>> callBackRef = new WeakReference<IRequestCallBack<MApiRequest,MApiResponse>>(callBack);
        RequestHandler requestHandler = new RequestHandler() {
            @Override
            public void onRequestFailed(Request2 request, Response response) {
                handleFailed((MApiRequest)request,(MApiResponse)response);
            }

            @Override
            public void onRequestFinish(Request2 request, Response response) {
                handleFinish((MApiRequest)request,(MApiResponse)response);
            }

            public void handleFinish(MApiRequest request, MApiResponse response) {
                final IRequestCallBack<MApiRequest,MApiResponse> handler = callBackRef.get();
                // The result is cast to DPObject, and its "code" and "msg" fields are read before
                // the callback is looked at.
                DPObject object=((DPObject) response.result());
                int code=object.getInt("code");
                String msg=object.getString("msg");
                if(handler==null){
                    com.dianping.codelog.CodeLog.error(KmmRequestManage.class,"onRequestFinish handler null " + url);
                    return;
                }
                // Non-200 replies are logged together with the push token, except for Picasso
                // calls and the logout URL.
                if(code!=200&&!isPicasso&&!url.contains("useraccount/logout")) {
                    // getLogClass picks the log tag, so logout and receipt-prepare entries carry
                    // their LogMark marker interfaces.
                    com.dianping.codelog.CodeLog.info(getLogClass(url), "kmm_onRequestFinish\nurl--->" + url.replace(KmmDomainUtils.KMM_DOMAIN_RELEASE,"") + "\ncode->" + code + "\nmessage->" +
                            msg+"\npushtoken->"+com.dianping.base.push.pushservice.PushServiceHelper.getPushToken(BasicApplication.getInstance()));
                }
                // Order creation answering 103 is reported as a failure whose message is the JSON
                // {"msg":..., "error":...}, built from msg and errorData; if building it throws,
                // the callback is not called.
                if(code==103&&url.contains("order/create/v2")){
                    try {
                        String error=object.getString("errorData");
                        JSONObject o=new JSONObject();
                        o.put("msg",msg);
                        o.put("error",error);
                        handler.onRequestFailed(code,o.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Routing works as follows. Without checkData every reply finishes, and
                    // Picasso replies finish whatever their code. Otherwise only 200 finishes,
                    // while 1000 or any other code goes to onRequestFailed with msg; for example,
                    // code 1001 calls onRequestFailed(1001, msg).
                    if (checkData) {
                        if (isPicasso) {
                            handler.onRequestFinish(request, response);
                        } else {
                            if (code == KmmRequestManage.REQUEST_CODE_COMMON_ERROR) {
                                handler.onRequestFailed(code, msg);
                            } else if (code == 200) {
                                handler.onRequestFinish(request, response);
                            } else {
                                handler.onRequestFailed(code, msg);
                            }
                        }
                    } else {
                        handler.onRequestFinish(request, response);
                    }
                }
            }

            // Transport-level failure: the HTTP status and message are logged, then the callback
            // gets the status plus a user text from NetWorkUtil.getError, for example the
            // check-network text for -102 and the server text for 500.
            public void handleFailed(MApiRequest request, MApiResponse response){
                String urlStr=url.replace(KmmDomainUtils.KMM_DOMAIN_RELEASE,"");
                int code=response.statusCode();
                // String.valueOf makes a null message log as "null".
                String msg=String.valueOf(response.message());
                String token=com.dianping.base.push.pushservice.PushServiceHelper.getPushToken(BasicApplication.getInstance());
                com.dianping.codelog.CodeLog.error(KmmRequestManage.class,"kmm_onRequestFailed\nurl--->"+urlStr+"\ncode->"+code+"\nmessage->"+msg+"\npushtoken->"+token);

                final IRequestCallBack<MApiRequest,MApiResponse> handler;
                handler = callBackRef.get();
                if(handler==null){
                    com.dianping.codelog.CodeLog.error(KmmRequestManage.class,"onRequestFailed handler null");
                    return;
                }
                handler.onRequestFailed(response.statusCode(), NetWorkUtil.getError(response.statusCode()));
            }
        };
        // Registering before exec lets abortCurrentActivitRequest find the request while it is
        // still running; because the key is the context's hash code, contexts with equal hash
        // codes share one list.
        addRequest(String.valueOf(activityContext.hashCode()),request,callBack,requestHandler);
        BasicApplication.getInstance().getMApiService().exec(request,requestHandler);
    }

    /**
     * Chooses the class passed to CodeLog as the tag: the logout and receipt-prepare URLs map to
     * marker interfaces in LogMark, and every other URL maps to this class.
     */
    private Class getLogClass(String url){
        if(url.contains("useraccount/logout")){
            return LogMark.ILogoutLog.class;
        }else if(url.contains("receipt/prepare")){
            return LogMark.IReceiptLog.class;
        }else {
            return KmmRequestManage.class;
        }
    }

    public void exeCommonRequest(Context activityContext, String url, HashMap<String, String> params, final IRequestCallBack<MApiRequest,MApiResponse> callBack, CacheType cacheType) {
        // Runs url as given, with no domain prefix and no headers; a null params map still yields
        // url + "?".
        url = url + "?" + NetWorkUtil.getParams(params);
        // checkData is false, so every decoded reply reaches onRequestFinish whatever its code.
        exeHttpRequest(activityContext,url,callBack,BasicMApiRequest.create(url,cacheType),false,false);
    }

    /**
     * Appends to the context's list, creating the list on first use; entries leave only through
     * abortCurrentActivitRequest.
     */
    private void addRequest(String key,MApiRequest apiRequest,IRequestCallBack requestCallBack,RequestHandler apiHandler){
        if(mRequestMap.containsKey(key)){
            mRequestMap.get(key).add(new RequestBean(apiRequest,requestCallBack,apiHandler));
        }else {
            List<RequestBean> requestBeanList=new ArrayList<>();
            requestBeanList.add(new RequestBean(apiRequest,requestCallBack,apiHandler));
            mRequestMap.put(key,requestBeanList);
        }
    }

    /**
     * Call this when a screen goes away. Each non-null entry is aborted on the MApi service with
     * its handler, has its callback field cleared and is removed from the list; the emptied list
     * stays in the map.
     */
    public void abortCurrentActivitRequest(Context context){
        String key=String.valueOf(context.hashCode());
        List<RequestBean> requestBeanList=mRequestMap.get(key);
        if(com.dianping.util.CollectionUtils.isNotEmpty((Collection) requestBeanList)){
            Iterator<RequestBean> it=requestBeanList.iterator();
            while (it.hasNext()){
                RequestBean requestBean=it.next();
                if(requestBean!=null){
                    BasicApplication.getInstance().getMApiService().abort(requestBean.apiRequest,requestBean.apiHandler,true);
                    requestBean.callBack=null;
                    it.remove();
                }
            }
        }
    }

    public void exePostRequest(Context activityContext, String url, String[] params, final IRequestCallBack<MApiRequest,MApiResponse> callBack) {
        // Plain POST: no decoding factory, no Picasso header, and the body code is checked.
        exePostRequest(activityContext, url, params, null, callBack,false);
    }

    public void exePicassoPostRequest(Context activityContext, String url, String[] params, final IRequestCallBack<MApiRequest,MApiResponse> callBack) {
        // POST with the Picasso header, so every decoded reply goes to onRequestFinish.
        exePostRequest(activityContext, url, params, null, callBack,true);
    }

    public void exePostModelRequest(Context activityContext, String url, String[] params, com.dianping.archive.DecodingFactory<T> creator, final IRequestCallBack<MApiRequest,MApiResponse> callBack) {
        exePostRequest(activityContext, url, params, creator, callBack,false);
    }

    public void exePostRequest(Context activityContext, String url, String[] params, com.dianping.archive.DecodingFactory<T> creator, final IRequestCallBack<MApiRequest,MApiResponse> callBack,boolean isPicasso) {
        // While RootManager reports a debug login, nothing is sent; the callback gets 9999 with a
        // message saying that this login may only read and may not write. Otherwise the params
        // array goes to createPost and the reply is routed like a GET.
        if(!RootManager.getInstance().isDebugLogin()) {
            url = KmmDomainUtils.KMM_DOMAIN_RELEASE + url;
            MApiRequest request = BasicMApiRequest.createPost(url, params);
            request.setHeaders(getHead(isPicasso));
            exeHttpRequest(activityContext,url,callBack,request,true,isPicasso);
        }else {
            callBack.onRequestFailed(9999, "超级登录只能读操作，不允许写操作");
            com.dianping.codelog.CodeLog.error(KmmRequestManage.class,"超级登录只能读操作，不允许写操作");
        }
    }

    /**
     * Like exePostRequest, but decodes through creator and routes via exeRequest.
     */
    public void exePostMapi(Context activityContext, String url, String[] params, com.dianping.archive.DecodingFactory<T> creator, final IRequestCallBack<MApiRequest,MApiResponse> callBack,boolean isPicasso) {
        if(!RootManager.getInstance().isDebugLogin()) {
            url = KmmDomainUtils.KMM_DOMAIN_RELEASE + url;
            MApiRequest request = BasicMApiRequest.createPost(url, creator, params);
            request.setHeaders(getHead(isPicasso));
            // isPicasso is passed on as notifyFinish, so for Picasso every reply finishes, and
            // otherwise only code 1000 counts as a failure.
            exeRequest(activityContext, url, callBack, request, isPicasso);
        }else {
            callBack.onRequestFailed(9999, "超级登录只能读操作，不允许写操作");
            com.dianping.codelog.CodeLog.error(KmmRequestManage.class,"超级登录只能读操作，不允许写操作");
        }
    }

    /**
     * Lighter routing than exeHttpRequest: success replies are not logged, and with notifyFinish
     * false only code 1000 becomes onRequestFailed, so code 1001, for example, still reaches
     * onRequestFinish.
     */
    private void exeRequest(Context activityContext, final String url, final IRequestCallBack<MApiRequest,MApiResponse> callBack, MApiRequest request, final boolean notifyFinish){
        final WeakReference<IRequestCallBack<MApiRequest,MApiResponse>> callBackRef = new WeakReference<IRequestCallBack<MApiRequest,MApiResponse>>(callBack);
        RequestHandler requestHandler = new RequestHandler() {
            @Override
            public void onRequestFailed(Request2 request, Response response) {
                handleFailed((MApiRequest)request,(MApiResponse)response);
            }

            @Override
            public void onRequestFinish(Request2 request, Response response) {
                handleFinish((MApiRequest)request,(MApiResponse)response);
            }

            public void handleFinish(MApiRequest request, MApiResponse response) {
                final IRequestCallBack<MApiRequest,MApiResponse> handler;
                handler = callBackRef.get();
                if (handler!= null) {
                    DPObject object = ((DPObject) response.result());
                    int code = object.getInt("code");
                    String msg = object.getString("msg");
                    if (notifyFinish) {
                        handler.onRequestFinish(request, response);
                        return;
                    }
                    if (code == KmmRequestManage.REQUEST_CODE_COMMON_ERROR) {
                        handler.onRequestFailed(code, msg);
                    } else {
                        handler.onRequestFinish(request, response);
                    }
                } else {
                    com.dianping.codelog.CodeLog.error(KmmRequestManage.class,"kmm_exeRequest handler null");
                }
            }

            public void handleFailed(MApiRequest request, MApiResponse response) {
                int code = response.statusCode();
                // The raw status and response message are passed through, with "" when the
                // response carries no message, instead of the NetWorkUtil texts.
                String message = (response.message() != null) ? response.message().c() : "";
                String urlStr=url.replace(KmmDomainUtils.KMM_DOMAIN_RELEASE,"");
                String token=com.dianping.base.push.pushservice.PushServiceHelper.getPushToken(BasicApplication.getInstance());
                com.dianping.codelog.CodeLog.error(KmmRequestManage.class,"kmm_onRequestFailed\nurl--->"+urlStr+"\ncode->"+code+"\nmessage->"+message+"\npushtoken->"+token);

                final IRequestCallBack<MApiRequest,MApiResponse> handler;
                handler = callBackRef.get();
                if(handler!=null){
                    handler.onRequestFailed(code,message);
                }else {
                    com.dianping.codelog.CodeLog.error(KmmRequestManage.class,"kmm_exeRequest faild handler null");
                }
            }
        };
        // Same registration as exeHttpRequest, so abortCurrentActivitRequest can cancel these
        // requests too.
        addRequest(String.valueOf(activityContext.hashCode()),request,callBack,requestHandler);
        BasicApplication.getInstance().getMApiService().exec(request,requestHandler);
    }

    /**
     * Builds a fresh header list for each request.
     */
    private List<NameValuePair> getHead(boolean isPicasso){
        List<NameValuePair> list=new ArrayList<>();
        if(isPicasso) {
            list.add(new BasicNameValuePair("picasso", "no-js"));
        }
        return list;
    }
}
