/*
 * Receives callbacks from the WeChat open SDK. Each incoming intent is handed to the SDK's
 * handleIntent with this activity as handler. A request simply closes the activity. A response
 * shows a toast matching its error code, then closes.
 */
package com.dianping.crm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dianping.utils.ToastHelper;
import com.dianping.share.thirdparty.wxapi.WXApiHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		handleIntent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed because handleIntent reads getIntent(), which would otherwise still
		// return the first intent.
		setIntent(intent);
		handleIntent();
	}

	void handleIntent() {
		if (WXApiHelper.getApi(this) != null)
			WXApiHelper.getApi(this).handleIntent(getIntent(),
					this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		String msg = "";
		// Codes 0, -2 and -4 each get their own success, cancel or refused text. Any other code
		// falls to a generic text.
		switch (resp.errCode) {
		case 0:
			msg = "分享成功";
			break;
		case -2:
			msg = "分享取消";
			break;
		case -4:
			msg = "分享被拒绝";
			break;
		default:
			msg = "分享返回";
		}
		ToastHelper.showToast(this, msg);
		finish();
	}
}
