/*
 * Base fragment for KNB web pages. onCreate sets session cookies from the login token, and
 * onWebCompatCreated wires the title bar, URL prefix and a shop-invalid broadcast receiver.
 * onDestroy undoes that registration, and each view teardown calls clearCache. Subclasses load
 * pages through getParam, react to the title bar's back button by overriding handleBackClick, and
 * may override clearCache to drop their own page data.
 */
package com.dianping.kmm.base.tiansx.fragment

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Bundle

import com.dianping.kmm.base.common.user.RootManager
import com.dianping.kmm.base.tiansx.KnbTitleBar
import com.dianping.kmm.base.tiansx.ShopReceiver
import com.dianping.kmm.base.tiansx.TitansWebHelper
import com.meituan.epassport.base.EPassportSdkManager
import com.sankuai.meituan.android.knb.KNBWebFragment
import com.sankuai.meituan.android.knb.listener.OnFilterTouchListener

/**
 * 接入 Knb 库的 web 页面
 */
abstract class BaseWebFragment : KNBWebFragment(), OnFilterTouchListener {

    private var shopReceiver: BroadcastReceiver? = null

    private lateinit var mDelegate: TitansWebHelper

    /**
     * mDelegate must be created here, before super.onCreate, because onWebCompatCreated and
     * getParam use it and a lateinit read before assignment throws.
     */
    override fun onCreate(bundle: Bundle?) {
        var token = EPassportSdkManager.getToken()
        // 调试登录或云测时使用 RootManager 中的 token
        if (RootManager.getInstance().isDebugLogin || RootManager.getInstance().isCloudTest) {
            token = RootManager.getInstance().token
        }
        mDelegate = TitansWebHelper()
        // In debug login or cloud test the RootManager token replaces the EPassport one, so
        // cookies follow whichever login mode is active.
        mDelegate.setSessionCookies(token)
        super.onCreate(bundle)

    }

    override fun onWebCompatCreated() {
        super.onWebCompatCreated()
        // context!! throws if the fragment is not attached when the web view is created.
        mDelegate.setupTitleBar(context!!,knbWebCompat, object : KnbTitleBar.BackClickListener {
            override fun onBackClick() {
                handleBackClick()
            }
        })
        knbWebCompat.setPrefixURL("kemanman://web")


        shopReceiver = ShopReceiver()
        // Registered on the hosting activity; onDestroy unregisters through the same activity, so
        // the two must see the same one.
        activity?.registerReceiver(shopReceiver, IntentFilter("kemanman:shopInvalid"))
    }






    override fun onDestroy() {
        super.onDestroy()
        // 取消广播
        if (shopReceiver != null) {
            // Skipped when onWebCompatCreated never ran and no receiver exists.
            activity?.unregisterReceiver(shopReceiver)
        }

    }

    /**
     * Rewrites the H5 domain of a URL through the helper; subclasses call it before loading.
     */
    protected fun getParam(url: String): String {
        return mDelegate.replaceH5Domain(url)
    }

    /**
     * Does nothing by default; subclasses override it to react to the title bar's back button.
     */
    protected open fun handleBackClick() {

    }

    override fun onFilterWebViewMoveEvent(): Boolean {
        return false
    }

    private val cache: HashMap<Any?, Any?>? = null
    /**
     * 清理缓存
     */
    open fun clearCache() {
        if (cache != null) {
            cache.clear()
        }

    }

    /**
     * Each view teardown calls clearCache, so an override drops its data together with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
