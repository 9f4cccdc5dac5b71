/*
 * Sends the launching activity to login when no user is logged in, to the main screen when shop id
 * and current module are both positive, otherwise to the shop chooser, then finishes it.
 */
package com.dianping.kmm.main

import android.app.Activity
import android.os.Bundle
import com.dianping.kmm.base.common.route.KmmRouter
import com.dianping.kmm.base.common.shop.ShopInfoHelp
import com.dianping.kmm.base.common.user.UserLoginHelp

class LaunchRouter(private val activity: Activity) {

    fun route() {
        if (!UserLoginHelp.getInstance().isLogin) {
            //login
            KmmRouter.goLogin(activity, Bundle(), true)
        } else {
            if (ShopInfoHelp.getInstance().shopId > 0 && ShopInfoHelp.getInstance().currentModule > 0) {
                //kmm
                KmmRouter.goKmmMain(activity, null)
                activity.finish()
                // Returns early so finish runs only once on this path.
                return;
            } else {
                //shop list
                KmmRouter.goChooseShop(activity, Bundle())
            }
        }
        activity.finish()
    }
}
