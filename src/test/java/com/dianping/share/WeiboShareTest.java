/*
 * WeiboSDKShareActivity reads its content and result listener from static fields of
 * WeiboShareHelper, which setUp fills before each test. On create it either starts the microblog
 * app with the held title, text and link and clears the holder, or finishes at once with a
 * failure. The app's answer arrives as a new intent carrying errCode; the activity then finishes
 * with the channel name and outcome in its result and tells the listener once.
 */
package com.dianping.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dianping.kmm.TestSupport;
import com.dianping.share.activity.WeiboSDKShareActivity;
import com.dianping.share.thirdparty.weibo.WeiboShareHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The microblog share relay: shares what the helper holds and returns how it ended. */
@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {

    private Application app;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        WeiboShareHelper.ShareHolder holder = new WeiboShareHelper.ShareHolder();
        holder.title = "春季会员日";
        holder.desc = "全场八折";
        holder.webUrl = "https://shop.example/activity/1";
        holder.imageUrl = "https://shop.example/activity/1.png";
        // The holder is static and the activity takes it, so it is set again for each test, and a
        // second activity in the same test finds it empty.
        WeiboShareHelper.shareHolder = holder;
        WeiboShareHelper.shareResultListener = (channel, result) -> heard.add(channel + ":" + result);
    }

    private void installWeibo() {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(app.getPackageManager()).installPackage(weibo);
    }

    @Test
    public void sharesTheHeldContentAndReturnsTheAppsAnswer() {
        installWeibo();
        // setup runs create, start and resume, and the share request is sent during that sequence.
        ActivityController<WeiboSDKShareActivity> controller = Robolectric.buildActivity(WeiboSDKShareActivity.class).setup();

        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sina.weibo", request.getPackage());
        assertEquals("春季会员日", request.getStringExtra("title"));
        assertEquals("全场八折", request.getStringExtra("text"));
        assertEquals("https://shop.example/activity/1", request.getStringExtra("url"));
        assertNull(WeiboShareHelper.shareHolder);

        // errCode 0 is the app's success answer, and it is turned into "success" in
        // shareResult_new.
        controller.newIntent(new Intent().putExtra("errCode", 0));
        WeiboSDKShareActivity activity = controller.get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("新浪微博", result.getStringExtra("shareChannel"));
        assertEquals("success", result.getStringExtra("shareResult_new"));
        assertEquals(1, heard.size());
        assertEquals("新浪微博:success", heard.get(0));
    }

    @Test
    public void withoutTheAppOrContentTheShareFails() {
        // With no package installed, the activity finishes with "fail", shows the install toast
        // and tells the listener once.
        WeiboSDKShareActivity noApp = Robolectric.buildActivity(WeiboSDKShareActivity.class).setup().get();
        assertTrue(noApp.isFinishing());
        assertEquals("fail", shadowOf(noApp).getResultIntent().getStringExtra("shareResult_new"));
        assertEquals("请先安装微博客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("新浪微博:fail", heard.get(0));

        // The first activity has already used up the holder, so this one finds no content and
        // finishes with the empty-content toast.
        WeiboSDKShareActivity nothing = Robolectric.buildActivity(WeiboSDKShareActivity.class).setup().get();
        assertTrue(nothing.isFinishing());
        assertEquals("分享内容为空", ShadowToast.getTextOfLatestToast());
    }
}
