/*
 * On any broadcast, removes the stored current-shop entry and opens the shop-selection page by
 * deep link with a "store does not exist" notice. The intent starts as a new task because the
 * receiver's context need not be an activity.
 */
package com.dianping.kmm.base.tiansx

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dianping.kmm.base.utils.storage.PreferenceUtils

class ShopReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        PreferenceUtils.remove(context?.applicationContext, PreferenceUtils.currentShopInfoKey)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("kemanman://kmmflutter?page=home_select_shop"))
        intent.putExtra("alert_msg", "门店不存在")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context!!.startActivity(intent)
    }
}
