/*
 * Handles taps on push notifications: reads the "content" and "type" extras and, for type 0 or 1,
 * shows a long toast of the content followed by the type, e.g. "hello1".
 */
package com.dianping.kmm.base_module.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class NotifyClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		String content = intent.getStringExtra("content");
		// A missing type gives -1, which falls to the default branch and shows nothing.
		int type = intent.getIntExtra("type", -1);

		switch (type) {
		case 0:
			Toast.makeText(context, content + type, Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(context, content + type, Toast.LENGTH_LONG).show();
			break;

		default:

			break;
		}
	}

}
