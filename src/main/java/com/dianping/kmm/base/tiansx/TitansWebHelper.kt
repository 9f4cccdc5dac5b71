/*
 * Sets up web-container pages. setupTitleBar installs a custom title bar and a back icon through a
 * TitansUIManager, and setSessionCookies writes shop, session, swimlane and business-type cookies.
 * replaceH5Domain rewrites known H5 hosts to the current environment's prefix. The cookie values
 * are read from shop and login state at the time of the call.
 */
package com.dianping.kmm.base.tiansx

import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import com.dianping.kmm.base.AppResources
import com.dianping.kmm.base.common.shop.ShopInfoHelp
import com.dianping.kmm.base.common.user.UserLoginHelp
import com.dianping.kmm.base.network.KmmDomainUtils
import com.dianping.kmm.base.network.NetWorkUtil
import com.dianping.titans.adapters.TitansCookie
import com.dianping.titans.ui.TitansUIManager
import com.dianping.titans.utils.CookieUtil
import com.sankuai.meituan.android.knb.KNBWebCompat

class TitansWebHelper {

    /**
     * 配置自定义标题栏
     */
    fun setupTitleBar(context: Context, knbWebCompat: KNBWebCompat, backListener: KnbTitleBar.BackClickListener) {
        val manager = TitansUIManager()

        //设置自定义标题栏
        val titleBar = KnbTitleBar(context)

        titleBar.setOnBackListener(backListener)

        titleBar.setBackgroundColor(context.resources.getColor(AppResources.ColorRes.kmm_background_white))

        // None of these manager settings reach the page until the manager is set on webSettings at
        // the end.
        manager.defaultTitleBar = titleBar

        //设置返回按钮图标
        manager.backIconId = AppResources.DrawableRes.base_icon_back

        manager.setTitlePadding(40, 0, 40, 0)

        knbWebCompat.webSettings.setUIManager(manager)
    }


    /**
     * 供给cookie
     */
    fun setSessionCookies(token: String?) {
        val cookieMgr = CookieManager.getInstance()
        cookieMgr.setAcceptCookie(true)

        val shopInfo = ShopInfoHelp.getInstance()
        val shopId = shopInfo.shopId
        // A shop id or business type of zero or below writes no cookie.
        if (shopId > 0) {
            CookieUtil.setCookie(TitansCookie("saas-shopid", shopId.toString(), "titans"))
        }
        // The same token is written to both the saas-bsid cookie and the edper cookie.
        CookieUtil.setCookie(TitansCookie("saas-bsid", token, "titans"))

        val h5Domain = NetWorkUtil.getH5Prefix()
        // A prefix containing "-sl-" marks a swimlane environment, and only then is the swimlane
        // cookie added.
        val isBetaDomain = h5Domain.contains("-sl-")
        if (isBetaDomain) {
            CookieUtil.setCookie(TitansCookie("swimlane", KmmDomainUtils.getSwimlane(), "titans"))
        }
        CookieUtil.setCookie(TitansCookie("edper", token, "titans"))

        val userLoginHelp = UserLoginHelp.getInstance()
        val businessType = userLoginHelp.businessType
        if (businessType > 0) {
            CookieUtil.setCookie(TitansCookie("saas-businesstype", businessType.toString(), "titans"))
        }
    }

    /**
     * 域名替换
     */
    fun replaceH5Domain(url: String): String {
        var url = url
        try {
            // A URL on none of the three known hosts is returned unchanged.
            if (!url.contains(KmmDomainUtils.H5_DOMAIN_RELEASE) && !url.contains(KmmDomainUtils.H5_DOMAIN_BETA) && !url.contains(
                    KmmDomainUtils.H5_DOMAIN_RELEASE_OLD
                )
            ) {
                return url
            }
            val uri = Uri.parse(url)
            val targetDomainUrl = NetWorkUtil.getH5Prefix()
            val target = Uri.parse(targetDomainUrl)
            val h5UrlBuilder = uri.buildUpon()
            // Only the scheme and authority are replaced; the path, query and fragment stay, so a
            // release URL keeps its path on the host that getH5Prefix returns.
            url = h5UrlBuilder.scheme(target.scheme).authority(target.authority).build().toString()
        } catch (exception: Exception) {
        }
        return url
    }
}
