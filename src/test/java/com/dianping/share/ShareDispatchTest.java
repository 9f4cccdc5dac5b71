/*
 * Calls ShareDispatcher.share with the application context and checks the side effects for each
 * channel: clipboard contents, the started intent and the listener callbacks. The listener records
 * "CHANNEL:result" strings in heard, so tests can check how many callbacks came and in what order.
 * bean builds the same title, text and link every time, and passes null for the last two
 * constructor arguments.
 */
package com.dianping.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.dianping.kmm.TestSupport;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareAction.ShareChannel;
import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.b.a;
import com.sankuai.android.share.redirect.ShareRedirectHandler;
import com.sankuai.android.share.util.ShareDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The share dispatcher: each channel the code names gets the content its own way. */
@RunWith(RobolectricTestRunner.class)
public class ShareDispatchTest {

    private Application app;
    private final List<String> heard = new ArrayList<>();
    private final ShareListener listener = (channel, result) -> heard.add(channel + ":" + result);

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static ShareBaseBean bean() {
        return new ShareBaseBean("春季会员日", "全场八折", "https://shop.example/activity/1", null, null);
    }

    @Test
    public void copyPutsTheLinkOnTheClipboard() {
        ShareBaseBean bean = bean();
        // COPY needs no app installed. It puts only the link on the clipboard, reports COMPLETE
        // and gives the bean a share id.
        ShareDispatcher.share(app, ShareChannel.COPY, bean, listener);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://shop.example/activity/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("COPY:COMPLETE", heard.get(0));
        assertFalse(TextUtils.isEmpty(bean.getShareId()));
    }

    @Test
    public void appChannelsNeedTheirAppAndARedirectHandlerOnlyHearsTheShare() {
        // With the microblog app's package not installed, the channel fails at once and the
        // listener hears FAILED.
        ShareDispatcher.share(app, ShareChannel.SINA_WEIBO, bean(), listener);
        assertEquals("SINA_WEIBO:" + a.FAILED, heard.get(0));

        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Once the package is installed the share can go through; this call passes a redirect
        // handler in place of the listener.
        shadowOf(app.getPackageManager()).installPackage(weibo);
        List<String> redirected = new ArrayList<>();
        ShareRedirectHandler handler = new ShareRedirectHandler() {
            @Override
            public void onShare() {
                redirected.add("shared");
            }

            @Override
            public void onShareResult(ShareChannel channel, a result) {
                redirected.add(channel + ":" + result);
            }
        };
        ShareDispatcher.share(app, ShareChannel.SINA_WEIBO, bean(), handler);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getPackage());
        // The title, text and link are joined with single spaces into EXTRA_TEXT.
        assertEquals("春季会员日 全场八折 https://shop.example/activity/1", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The redirect handler hears onShare exactly once and gets no result callback. Only one
        // activity is started, and the listener from the first call hears nothing more.
        assertEquals(1, redirected.size());
        assertEquals("shared", redirected.get(0));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, heard.size());
    }
}
