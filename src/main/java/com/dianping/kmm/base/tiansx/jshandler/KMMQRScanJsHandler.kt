/*
 * A JS bridge handler. It opens the QR scan page through a deep link with startActivityForResult,
 * then answers the web page with {"scanResult": text} or an error message. exec starts the scan,
 * and the host must forward the activity result to onActivityResult.
 */
package com.dianping.kmm.base.tiansx.jshandler

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.dianping.titans.js.jshandler.BaseJsHandler

import org.json.JSONException
import org.json.JSONObject

class KMMQRScanJsHandler : BaseJsHandler() {

    companion object {
        /**
         * Lets onActivityResult tell this handler's result from other requests.
         */
        private const val REQUEST_CODE = 1001
    }

    override fun exec() {
        redirectToScanActivity()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == REQUEST_CODE && intent != null) {
            var scanResult = intent.getStringExtra("scanResult")
            // When the FlutterResult extra is present it wins over scanResult, even if it is
            // empty.
            if (intent.hasExtra("FlutterResult")){
                scanResult = intent.getStringExtra("FlutterResult")
            }

            if (!TextUtils.isEmpty(scanResult)) {
                val jsonObject  = JSONObject()
                try {
                    jsonObject.put("scanResult", scanResult)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                jsCallback(jsonObject)
                return
            }
        }

        // Reached when the request code differs, the intent is null or the result is empty; each
        // case yields the same error.
        jsCallbackErrorMsg("Result is empty")
    }

    private fun redirectToScanActivity() {
        val jsHost = jsHost()
        // The cast throws ClassCastException when the host context is not an Activity.
        val activity = jsHost.context as Activity
        val targetUrl = "kemanman://kmmflutter?page=qr_scan"
        activity.startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)), REQUEST_CODE)
    }

}
