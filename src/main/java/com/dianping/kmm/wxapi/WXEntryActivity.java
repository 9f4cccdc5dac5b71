/*
 * Receives callbacks from the WeChat SDK and relays the outcome inside the app as a broadcast.
 * onCreate and onNewIntent both pass the current intent to the SDK's handleIntent, with this
 * activity as the handler for onReq and onResp. onResp packs the error code, plus
 * subscription-message fields when the response is a SubscribeMessage.Resp, into a weixinshare
 * broadcast limited to this app's package, then finishes.
 */
package com.dianping.kmm.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    private static final String TAG = "WXEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The true argument turns on signature checking in the WeChat SDK.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged; no broadcast is sent and the activity is not
        // finished.
        Log.d(TAG, "req");
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "resp");
        Intent intent = new Intent();
        intent.setAction("weixinshare");
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(getPackageName());
        // result holds errCode for every response type; the extras that follow are added only for
        // subscription responses.
        intent.putExtra("result", resp.errCode);
        if (resp instanceof SubscribeMessage.Resp) {
            intent.putExtra("openid",resp.openId);
            SubscribeMessage.Resp subscribeMsgRsp = (SubscribeMessage.Resp) resp;
            intent.putExtra("templateId",subscribeMsgRsp.templateID);
            intent.putExtra("action", subscribeMsgRsp.action);
            intent.putExtra("scene", subscribeMsgRsp.scene);
            intent.putExtra("reserved", subscribeMsgRsp.reserved);
        }

        this.sendBroadcast(intent);
        // Finishes straight after broadcasting, so this activity does not stay on screen.
        this.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent; the wxApi created in
        // onCreate is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
}
