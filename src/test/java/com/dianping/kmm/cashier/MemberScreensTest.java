package com.dianping.kmm.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.member.activities.MemberDetailActivity;
import com.dianping.kmm.member.activities.MemberSearchActivity;
import com.dianping.kmm.tiansx.ActivityBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** The members tab (hosted as Android hosts a fragment) and the member search. */
@RunWith(RobolectricTestRunner.class)
public class MemberScreensTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CashierTestSupport.start();
    }

    @Test
    public void membersTabListsTheShopsMembersAndARowOpensTheMemberPage() {
        Activity activity = Robolectric.buildActivity(MemberDetailActivity.class).setup().get();
        TestSupport.until(() -> CashierTestSupport.screen(activity).contains("王丽"));
        String shown = CashierTestSupport.screen(activity);
        assertTrue(shown, shown.contains("李强") && shown.contains("张敏") && !shown.contains("赵云"));

        RecyclerView list = activity.findViewById(R.id.rv_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityBridge.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").endsWith("/member-detail/index?id=4003"));
    }

    @Test
    public void theFilterNarrowsTheListByVisitsLastVisitAndSource() {
        Activity activity = Robolectric.buildActivity(MemberDetailActivity.class).setup().get();
        TestSupport.until(() -> CashierTestSupport.screen(activity).contains("王丽"));
        activity.findViewById(R.id.filter).performClick();
        CashierTestSupport.clickInWindow("超过10次");
        CashierTestSupport.click(CashierTestSupport.latestWindow(), "确定");
        TestSupport.until(() -> CashierTestSupport.screen(activity).contains("李强")
                && !CashierTestSupport.screen(activity).contains("王丽"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_gou).getVisibility());

        activity.findViewById(R.id.filter).performClick();
        CashierTestSupport.clickInWindow("超过10次");
        CashierTestSupport.click(CashierTestSupport.latestWindow(), "7天内");
        CashierTestSupport.click(CashierTestSupport.latestWindow(), "自然到店");
        CashierTestSupport.click(CashierTestSupport.latestWindow(), "确定");
        // 张敏 came on her own and has not been back since; 王丽 was in 3 days ago but from another source
        TestSupport.until(() -> CashierTestSupport.screen(activity).contains("暂无会员"));
        BackendServer.Recorded last = server.lastRequest("rest/saas/client/list");
        assertEquals("7", last.query.get("daoDianTime"));
        assertEquals("3", last.query.get("sources"));
        assertEquals("0", last.query.get("consumeNum"));
    }

    @Test
    public void searchRunsOnceTheTypingHasStoppedFor350ms() {
        Activity activity = Robolectric.buildActivity(MemberSearchActivity.class).setup().get();
        TestSupport.until(() -> server.lastRequest("rest/saas/client/search") != null);
        int before = count("rest/saas/client/search");
        EditText keyword = activity.findViewById(R.id.et_keyword);
        keyword.setText("138");
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        keyword.setText("1380000000");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(before, count("rest/saas/client/search"));

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        TestSupport.until(() -> count("rest/saas/client/search") == before + 1
                && !CashierTestSupport.screen(activity).contains("张敏"));
        assertEquals("1380000000", server.lastRequest("rest/saas/client/search").query.get("keyword"));
        assertTrue(CashierTestSupport.screen(activity).contains("李强"));
    }

    private int count(String path) {
        int n = 0;
        for (BackendServer.Recorded r : server.requests()) {
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }
}
