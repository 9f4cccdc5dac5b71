/*
 * Reacts to the RECEIVE_TOKEN broadcast by calling PushManager.onTokenReceived; broadcasts with
 * any other action are ignored.
 */
package com.dianping.kmm.base_module.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 自定义广播-接收推送Token
 */
public class PushTokenReceiver extends BroadcastReceiver { 
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.dianping.dpmtpush.RECEIVE_TOKEN".equals(intent.getAction())) {
			PushManager.onTokenReceived();
		}
	}
}
