/*
 * Runs one pending bridge call held by BridgeManager's singleton. On creation the activity binds
 * itself as the context of the current handler, then invokes that handler with the stored method
 * name, arguments, callback id and extra. An activity result is forwarded to the handler, after
 * which the activity finishes. On destroy the handler's context is cleared.
 */
package com.dianping.bridge.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.dianping.bridge.manager.BridgeManager;

public class CNBActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no current handler there is nothing to run, so the activity closes at once and
		// returns before any invoke.
		if (BridgeManager.getInstance().getCurrentHandler() == null) {
			finish();
			return;
		}
		// The context is set before invoke, so the call runs with this activity as its context.
		BridgeManager.getInstance().getCurrentHandler().setContext(this);
		BridgeManager.getInstance().invoke(BridgeManager.getInstance().getCurrentHandler(),
				BridgeManager.getInstance().getMethodName(), BridgeManager.getInstance().getArguments(),
				BridgeManager.getInstance().getCallbackId(), BridgeManager.getInstance().getExtra());
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		boolean flag = true;
		// Any touch that reaches the activity dismisses it.
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
			finish();
		} else {
			flag = super.onTouchEvent(motionevent);
		}
		return flag;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (BridgeManager.getInstance().getCurrentHandler() != null)
			BridgeManager.getInstance().getCurrentHandler().onActivityResult(requestCode, resultCode, data);
		// Finishes after any result, whether or not a handler was there to receive it.
		finish();
	}

	@Override
	public void onDestroy() {
		// Drops the handler's reference to this activity so it does not outlive the destroyed
		// activity.
		if (BridgeManager.getInstance().getCurrentHandler() != null)
			BridgeManager.getInstance().getCurrentHandler().setContext((Context) null);
		super.onDestroy();
	}

}
