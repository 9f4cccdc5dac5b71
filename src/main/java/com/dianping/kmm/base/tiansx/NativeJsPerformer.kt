/*
 * Answers JS bridge calls from web pages: each override gets params plus a delegate and replies
 * through successCallback or failCallback. getUserInfo, getFingerprint and logout read or clear
 * local login state. uploadPhoto resolves local ids to files and hands them to ImagePick.
 * getLocation checks a one-time location permission before calling LocationHelper, which answers
 * through LocationLoadCallback. login, pay, bind and getCityInfo have empty bodies.
 */
package com.dianping.kmm.base.tiansx

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.dianping.kmm.base.common.BasicApplication
import com.dianping.kmm.base.common.user.UserLoginHelp
import com.dianping.kmm.base.lib.utils.FingerprintHelper
import com.dianping.kmm.base.location.LocationHelper
import com.dianping.kmm.base.network.ImagePick
import com.dianping.kmm.base.tiansx.entity.LocationResult
import com.dianping.kmm.base.tiansx.entity.UserLoginResult
import com.dianping.titans.js.IJSHandlerDelegate
import com.dianping.titans.js.JsBridgeResult
import com.dianping.titans.js.jshandler.BaseJsHandler
import com.dianping.titans.js.jshandler.JsHandler
import com.dianping.titans.utils.LocalIdUtils
import com.dianping.titansadapter.AbstractJSBPerformer
import com.dianping.titansmodel.apimodel.a
import com.dianping.titansmodel.apimodel.c
import com.dianping.titansmodel.apimodel.e
import com.dianping.titansmodel.apimodel.f
import com.dianping.titansmodel.apimodel.g
import com.dianping.titansmodel.i
import com.meituan.android.common.locate.MtLocation
import com.meituan.android.privacy.interfaces.Privacy
import com.meituan.epassport.base.EPassportSdkManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * JS Bridge Api执行类
 */
class NativeJsPerformer : AbstractJSBPerformer {

    constructor() {}

    override fun login(delegate: IJSHandlerDelegate<com.dianping.titansmodel.f>?) {
    }

    override fun getUserInfo(callback: IJSHandlerDelegate<i>) {
        // The result combines the stored account id, the passport token and the dpid2 value, and
        // it is always sent through successCallback.
        val userInfo = UserLoginResult()
        val userLoginHelp = UserLoginHelp.getInstance()
        userInfo.userId = userLoginHelp.userAccountID.toString()
        userInfo.token = EPassportSdkManager.getToken()
        userInfo.unionId =  FingerprintHelper.getDpid2()
        callback.successCallback(userInfo)
    }

    /**
     * 支付
     */
    override fun pay(params: e?, delegate: IJSHandlerDelegate<Any>?) {
    }

    /**
     * 捆绑事件
     */
    override fun bind(params: a?, delegate: IJSHandlerDelegate<Any>?) {
    }

    /**
     * 获取城市信息
     */
    override fun getCityInfo(delegate: IJSHandlerDelegate<Any>?) {
    }

    override fun getFingerprint(params: c?, delegate: IJSHandlerDelegate<com.dianping.titansmodel.FingerprintResult>?) {
        val fingerprintResult = com.dianping.titansmodel.FingerprintResult()
        // params and delegate must both be non-null here, because !! throws before any callback is
        // made.
        fingerprintResult.fingerprint = FingerprintHelper.getFingerprintInfo(params!!.a)
        delegate!!.successCallback(fingerprintResult)
    }

    /**
     * 上传图片
     */
    override fun uploadPhoto(params: g?, delegate: IJSHandlerDelegate<com.dianping.titansmodel.PicInfoResult>?) {
        // params.a is parsed as a JSON array of local ids; malformed JSON fails the call with a
        // null payload.
        val jsonArray: JSONArray
        try {
            jsonArray = JSONArray(params!!.a)
        } catch (e: JSONException) {
            e.printStackTrace()
            delegate!!.failCallback(null)
            return
        }

        val paths = ArrayList<String>()
        // The delegate must be a BaseJsHandler here and a JsHandler below, because its scene token
        // scopes the local-id lookup.
        val msgId = (delegate as BaseJsHandler).sceneToken
        val len = jsonArray.length()
        for (i in 0 until len) {
            // Ids that resolve to no file are skipped, so three ids with one unknown id give two
            // upload paths.
            val file = LocalIdUtils.getFile(jsonArray.optString(i), msgId)
            if (file != null) {
                paths.add(file.absolutePath)
            }
        }

        // The call fails only when no id resolved; otherwise the paths and the handler go to
        // ImagePick.
        if (paths.size > 0) {
            uploadPictures(paths, delegate as JsHandler)
        } else {
            delegate.failCallback(null)
        }
    }

    fun uploadPictures(pics: List<String>, jsHandler: JsHandler) {
        ImagePick.uploadPic(pics, jsHandler)
    }

    override fun getLocation(params: JSONObject?, delegate: IJSHandlerDelegate<JsBridgeResult>?) {
        // A missing params object leaves sceneToken null, and an absent key gives an empty string.
        var sceneToken: String? = null
        // checkPermResult stays null when no permission guard is created, and that leads to the
        // failure branch.
        var checkPermResult: Int? = null
        if (params != null) {
            sceneToken = params.optString("sceneToken", "")
        }
        Log.d("MTLocation", "MTLocation ======= sceneToken:" + sceneToken)
        val permissionGuard = Privacy.createPermissionGuard()
        if (permissionGuard != null) {
            checkPermResult = permissionGuard.checkPermission(delegate?.jsHost?.activity, "Locate.once", sceneToken)
        }
        Log.d("MTLocation", "MTLocation ======= checkPermResult:" + checkPermResult)
        // Only a positive check result counts as granted; null, zero or negative values fail the
        // call with an error message.
        if (checkPermResult != null && checkPermResult > 0) {
            Log.d("MTLocation", "MTLocation ======= checkPermission success")
            LocationHelper.requestLocation(
                    delegate?.jsHost?.activity,
                    sceneToken, LocationLoadCallback(delegate)
            )
        } else {
            Log.d("MTLocation", "MTLocation ======= checkPermission fail")
            val locationInfo = LocationResult()
            locationInfo.errorMsg = "无单次定位隐私权限"
            delegate!!.failCallback(locationInfo)
        }
    }

    override fun share(params: f?, delegate: IJSHandlerDelegate<com.dianping.titansmodel.g>?){
        ShareHelper.share(params, delegate)
    }

    /**
     * Clears the stored login and then opens the login page by deep link, passing an alert message
     * for that page.
     */
    override fun logout(delegate: IJSHandlerDelegate<com.dianping.titansmodel.f>?) {
        UserLoginHelp.getInstance().clearUserInfo()
        //跳转登陆页面
        val context: Context = BasicApplication.getInstance()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("kemanman://login"))
        intent.putExtra("alert_msg", "账号已经失效，请重新登录")
        // A new task is needed because startActivity is called on the application context, not on
        // an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }


    /**
     * Reports success even when location is null; lat and lng then keep their LocationResult
     * defaults.
     */
    private class LocationLoadCallback(private val delegate: IJSHandlerDelegate<JsBridgeResult>?) : LocationHelper.LocationCallback {

        override fun onLocationLoaded(location: MtLocation?) {
            Log.d("MTLocation", "MTLocation ======= onCustomCallbackLoadComplete")
            val locationInfo = LocationResult()
            if (location != null) {
                Log.d("MTLocation", "MTLocation ======= 经纬度获取成功：lng:" + location.longitude + " lat:" + location.latitude)
                Log.d("MTLocation", "MTLocation ======= 来源:" + location.extras.getString("from"))
                locationInfo.lat = location.latitude
                locationInfo.lng = location.longitude
            }
            delegate!!.successCallback(locationInfo)
        }
    }
}
