/*
 * Reads the "url" parameter, resolves it, URL-decodes it as UTF-8 and passes it to whatever app
 * handles an ACTION_VIEW Intent for that address. It calls finish() on every path, so it never
 * stays on screen as a page of its own.
 */
package com.dianping.kmm.base.tiansx.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * 自己调用到 web 页面的 Activity
 */
class CommonBrowserActivity : KNBActivity() {

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        webCompat.titleBarHost.showProgressBar(false)
        var targetPage: String? = null
        try {
            val url = resolveUrl(getStringParam("url") ?: "")
            targetPage = URLDecoder.decode(url, "utf-8")

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            finish()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            finish()
        }

        // A failed decode leaves targetPage null, so this check also ends the activity before any
        // Intent is built.
        if (TextUtils.isEmpty(targetPage)) {
            finish()
            return
        }

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(targetPage))

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        // Runs whether or not an app accepted the Intent; a missing handler is only printed.
        finish()

    }


}
