/*
 * Static helpers for the network layer. They pick the H5 domain from the debug environment stored
 * in SharedPreferences and check the active connection through ConnectivityManager. They also join
 * parameter maps into query strings and turn failure status codes into user-facing Chinese
 * messages. KmmRequestManage uses getParams to build GET URLs and getError for failure texts.
 */
package com.dianping.kmm.base.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dianping.kmm.base.common.BasicApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NetWorkUtil {

    /**
     * User-facing failure texts returned by getError: one for a server problem, one for a network
     * problem, and one for a network problem that asks the user to check the connection.
     */
    public static final String ERROR_SERVER = "服务出现问题，请稍后再试";
    public static final String ERROR_NETWORK = "网络连接出现问题，请稍后再试";
    public static final String ERROR_NETWORK_CHECK = "网络连接出现问题，请检查网络";

    public static String getH5Prefix(){
        // Reads debug_environment from the debug-agent preferences: beta or QA gives the beta H5
        // domain, channel2 gives the channel 2.0 domain, and a missing or other value gives the
        // release domain.
        SharedPreferences mPrefs = BasicApplication.getInstance().getSharedPreferences("com.dianping.mapidebugagent", Context.MODE_PRIVATE);
        String env=mPrefs.getString("debug_environment",null);
        if(TextUtils.equals(env,"beta")||TextUtils.equals(env,"QA")){
            return KmmDomainUtils.H5_DOMAIN_BETA;
        }else if(TextUtils.equals(env,"channel2") ){
            return KmmDomainUtils.getKmmDomainChannel20();
        }else {
            return KmmDomainUtils.H5_DOMAIN_RELEASE;
        }
    }

    public static boolean isEnvOnline(){
        SharedPreferences mPrefs = BasicApplication.getInstance().getSharedPreferences("com.dianping.mapidebugagent", Context.MODE_PRIVATE);
        // A missing key counts as online, so only an explicitly stored other value returns false.
        String env = mPrefs.getString("debug_environment", "online");
        return "online".equals(env);
    }

    /**
     * wifi网络
     */
    public static boolean isWifi(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // No active network returns false.
        if(activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){
            return true;
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context paramContext){
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager localObject = (ConnectivityManager)paramContext.getSystemService("connectivity");
        NetworkInfo localNetworkInfo = localObject.getActiveNetworkInfo();
        // Only the CONNECTED state counts, so a connection still being set up returns false.
        if ((localNetworkInfo != null) && (localNetworkInfo.getState() == NetworkInfo.State.CONNECTED))
        {
            return true;
        }
        return false;
    }

    public static boolean isNetwork2G(Context paramContext){
        ConnectivityManager localObject = (ConnectivityManager)paramContext.getSystemService("connectivity");
        NetworkInfo localNetworkInfo = localObject.getActiveNetworkInfo();
        if ((localNetworkInfo != null) && (localNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE))
        {
            // Only mobile networks with a GPRS, EDGE or CDMA subtype count as 2G; Wi-Fi or no
            // network returns false.
            if((localNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS)||(localNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE)
                    ||(localNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA)){
                return true;
            }else {
                return false;
            }
        }
        return false;
    }

    /**
     * 检测网络连接
     */
    public static boolean isNetWorkConnected(Context context){
        boolean flag=false;
        // A null context or no active network returns false; otherwise the answer comes from
        // NetworkInfo.isAvailable, not from the connected state.
        if(context != null){
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo=manager.getActiveNetworkInfo();
            if(netInfo != null){
                return netInfo.isAvailable();
            }
        }
        return flag;
    }

    /**给get接口拼接url用的，上层提供参数键值对后会把url以键值对的形式进行拼接
     */
    public static String getParams(Map<String, String> params) {
        // Joins the pairs as key=value separated by &, in the map's iteration order; a null or
        // empty map gives "". Example: {id=5, page=2} may give "id=5&page=2", and a null value
        // becomes "null".
        if (null == params)
            return "";
        String paramStr = "";
        for (Object key : params.keySet()) {
            if (paramStr .equals(""))
                paramStr += key + "=" + String.valueOf(params.get(key));
            else
                paramStr += "&" + key + "=" + String.valueOf(params.get(key));
        }
        return paramStr;
    }

    // 按照key值的顺序拼接url的参数
    public static String getParamsOrderByKey(String method,Map<String, String> params){
        params.keySet();
        String result="";
        String split="";
        // Only a GET, matched case-insensitively, starts the result with "?", and keys are sorted
        // in natural order first. Example: GET {b=2, a=1} gives "?a=1&b=2", POST gives "a=1&b=2",
        // and an empty map gives "" without "?".
        if(method.equalsIgnoreCase("get")){
            split="?";
        }
        List keys=new ArrayList(params.size());
        keys.addAll(params.keySet());
        Collections.sort(keys);
        Object key;
        Iterator i=keys.iterator();
        while (i.hasNext()){
            key=i.next();
            if(result.equals(""))
                result+=split+key + "=" + params.get(key);
            else
                result+="&"+key + "=" + params.get(key);
        }
        return result;
    }



    public static String getError(int errorCode){
        // Codes below 400 count as network problems, with -102 getting the check-network text; 400
        // and above count as server problems. Example: -100 gives ERROR_NETWORK and 404 gives
        // ERROR_SERVER.
        if(errorCode< 400){
            if(errorCode==-102){
                return NetWorkUtil.ERROR_NETWORK_CHECK;
            }
            return NetWorkUtil.ERROR_NETWORK;
        }else {
            return NetWorkUtil.ERROR_SERVER;
        }
    }
}
