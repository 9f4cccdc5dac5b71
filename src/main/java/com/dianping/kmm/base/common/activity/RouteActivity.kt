/*
 * Acts as a routing trampoline: it reads the "type" query parameter of its launching URI and opens
 * the main screen for "close_then_open" or "homepage". It always finishes itself and does nothing
 * more for other or missing types.
 */
package com.dianping.kmm.base.common.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dianping.kmm.base.common.route.KmmRouter

class RouteActivity : AppCompatActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent?.data?.getQueryParameter("type") == "close_then_open") {
            KmmRouter.goKmmMain(this, null)
            // The optional "url" is opened after the main screen; if no app can handle it, the
            // error is ignored.
            intent.data!!.getQueryParameter("url")?.let {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                } catch (e: ActivityNotFoundException) {
                }
            }
        } else if (intent?.data?.getQueryParameter("type") == "homepage") {
            KmmRouter.goKmmMain(this, null)
        }
        finish()
    }
}
