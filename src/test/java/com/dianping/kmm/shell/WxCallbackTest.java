/*
 * Checks how WXEntryActivity handles the messaging app's callback under Robolectric. answer packs
 * a response with the SDK's own toBundle and MMessageActV2.send, takes the activity intent the SDK
 * started, adds the token extra the real callback carries, and builds the activity from it. The
 * tests then read the broadcasts the application sent: one "weixinshare" with the result for a
 * real answer, none for a hand-built intent.
 */
package com.dianping.kmm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dianping.kmm.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The messaging app's callback: its answer is rebroadcast as "weixinshare". */
@RunWith(RobolectricTestRunner.class)
public class WxCallbackTest {

    /** Sends the answer the way the messaging app does, through its SDK's channel. */
    private WXEntryActivity answer(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The response writes itself into the bundle, so the extras are laid out the way the SDK's
        // receiving side reads them.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        assertTrue(MMessageActV2.send(app, args));
        // the messaging app marks its callbacks with the SDK's token
        Intent callback = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXEntryActivity.class, callback).setup().get();
    }

    @Test
    public void shareAnswerIsRebroadcastWithItsResultAndTheScreenCloses() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity activity = answer(resp);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("weixinshare", sent.get(0).getAction());
        // The default 0 differs from ERR_USER_CANCEL, so a missing result extra would fail this
        // check.
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, sent.get(0).getIntExtra("result", 0));
        assertFalse(sent.get(0).hasExtra("openid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void intentNotFromTheMessagingAppIsIgnored() {
        // Built by hand with response extras but without the token extra: the activity sends no
        // broadcast and stays open.
        Intent forged = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 18).putExtra("_wxapi_baseresp_errcode", 0);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, forged).setup().get();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertFalse(activity.isFinishing());
    }
}
