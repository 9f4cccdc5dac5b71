/*
 * Turns system connectivity broadcasts into EventBus NetEvent posts. It posts true when a Wi-Fi or
 * mobile network reports CONNECTED and available, and false when the reported network is in any
 * other state.
 */
package com.dianping.kmm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dianping.kmm.entity.busevent.NetEvent;

import org.greenrobot.eventbus.EventBus;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other broadcast action is ignored without posting.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // 从广播中取出网络状态
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // A broadcast without network info posts nothing, so subscribers keep whatever state
            // they last received.
            if (info != null) {
                if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                    // A connected network of another type, such as Ethernet, posts no event at
                    // all, neither true nor false.
                    if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE) {

                        EventBus.getDefault().post(new NetEvent(true));
                    }
                } else {
                    // 网络断开事件
                    EventBus.getDefault().post(new NetEvent(false));
                }
            }
        }
    }
}
