/*
 * Loads the page named by the "url" argument. The value is URL-decoded as UTF-8, rewritten by the
 * base class's getParam and loaded into the KNB web view. If the argument is missing or empty,
 * nothing is loaded.
 */
package com.dianping.kmm.base.tiansx.fragment

import android.os.Bundle
import android.text.TextUtils

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * 自己调用到 web 页面的 Fragment
 */
class UrlWebFragment : BaseWebFragment() {



    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The safe call skips hiding the progress bar when there is no title bar host.
        knbWebCompat.titleBarHost?.showProgressBar(false)
        try {
            val targetPage = URLDecoder.decode(getArgument("url"), "utf-8")
            // getArgument returns "" when there are no arguments or no "url" key. It decodes to
            // "", so no page loads.
            if (!TextUtils.isEmpty(targetPage)) {
                try {
                    // Errors from the domain rewrite or from loading are printed and otherwise
                    // ignored.
                    knbWebCompat.loadUrl(getParam(targetPage!!))

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }


    }

    private fun getArgument(key: String?): String? {
        val args = arguments
        var url: String? = ""
        if (args != null) {
            if (args.containsKey(key)) {
                url = args.getString(key)
            }
        }
        return url
    }

    private var pageCache: HashMap<Any?, Any?>? = null
    /**
     * Overrides the base clearCache. This class's onDestroyView and the base one each call it, so
     * it runs twice per view teardown.
     */
    override fun clearCache() {
        if (pageCache != null) {
            pageCache!!.clear()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
