/*
 * Robolectric tests of MemberDetailActivity, which hosts the members tab, and of
 * MemberSearchActivity, against the in-process BackendServer. Each test waits on the screen text
 * that CashierTestSupport.screen collects. It then checks the query parameters that the server
 * recorded for the list or search request. count tallies the recorded requests per path, to prove
 * that a page load or a typing burst made exactly the expected number of calls.
 */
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

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.apapter.BaseListAdapter;
import com.dianping.kmm.member.activities.MemberDetailActivity;
import com.dianping.kmm.member.activities.MemberSearchActivity;
import com.dianping.kmm.tiansx.ActivityBridge;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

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

    /**
     * Reset in setUp for every test; load-more seeds extra members into its state before the
     * activity is built.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CashierTestSupport.start();
    }

    /**
     * Only the shop's members are listed (赵云 is seeded but must not appear); tapping a row opens
     * the member page in ActivityBridge with that member's id in the URL.
     */
    @Test
    public void membersTabListsTheShopsMembersAndARowOpensTheMemberPage() {
        Activity activity = Robolectric.buildActivity(MemberDetailActivity.class).setup().get();
        TestSupport.until(() -> CashierTestSupport.screen(activity).contains("王丽"));
        String shown = CashierTestSupport.screen(activity);
        assertTrue(shown, shown.contains("李强") && shown.contains("张敏") && !shown.contains("赵云"));

        RecyclerView list = activity.findViewById(R.id.rv_list);
        // measure(0, 0) measures with both specs UNSPECIFIED; the layout that follows gives the
        // list its size, so its rows exist as children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityBridge.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").endsWith("/member-detail/index?id=4003"));
    }

    /**
     * The first round sets only the visit-count option and the filter mark iv_gou appears; the
     * second round adds a last-visit window and a source, and no member matches.
     */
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
        // "超过10次" is tapped a second time in this round, which is why the recorded consumeNum
        // below is "0".
        CashierTestSupport.click(CashierTestSupport.latestWindow(), "7天内");
        CashierTestSupport.click(CashierTestSupport.latestWindow(), "自然到店");
        CashierTestSupport.click(CashierTestSupport.latestWindow(), "确定");
        // 张敏 came on her own and has not been back since; 王丽 was in 3 days ago but from another source
        TestSupport.until(() -> CashierTestSupport.screen(activity).contains("暂无会员"));
        BackendServer.Recorded last = server.lastRequest("rest/saas/client/list");
        // The recorded query shows how the chosen options reach the server: daoDianTime "7",
        // sources "3" and consumeNum "0".
        assertEquals("7", last.query.get("daoDianTime"));
        assertEquals("3", last.query.get("sources"));
        assertEquals("0", last.query.get("consumeNum"));
    }

    /**
     * 22 members are added to the 3 seeded ones, 25 in all. The first request returns a page of
     * 20, and one load-more fetches the remaining 5 from startIndex 21, so the list ends after two
     * requests.
     */
    @Test
    public void loadMoreAsksForTheNextPageAndAppendsItsRows() {
        JsonArray members = server.state().getAsJsonObject("cashier").getAsJsonArray("members");
        // Ids run from 4101 to 4122; the phone is "139000000" followed by 11 to 32, always 11
        // digits.
        for (int i = 1; i <= 22; i++) {
            members.add(JsonParser.parseString("{\"clientId\": " + (4100 + i) + ", \"shopID\": 1001, \"clientName\": \"会员" + i
                    + "\", \"mobilePhone\": \"139000000" + (10 + i) + "\", \"sex\": 1, \"birthday\": 0, \"source\": 1, "
                    + "\"addDay\": -1, \"lastUseDay\": null, \"consumeCount\": 0, \"salesPersonId\": 0}"));
        }
        Activity activity = Robolectric.buildActivity(MemberDetailActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        BaseListAdapter<?> rows = (BaseListAdapter<?>) list.getAdapter();
        // A full page of 20 has arrived, so isEnd is still false and more can be loaded.
        TestSupport.until(() -> rows.getDataCount() == 20);
        assertFalse(rows.isEnd());

        SmartRefreshLayout refresh = activity.findViewById(R.id.swipeLayout);
        // Waits up to 50 steps of 100 ms of looper time for the refresh layout to become idle, so
        // that the load-more call below starts a load.
        for (int i = 0; i < 50 && refresh.getState() != RefreshState.None; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        refresh.autoLoadMore();
        // 25 members in shop 1001, newest first: the second page holds 会员2, 会员1 and the three seeded
        TestSupport.until(() -> rows.getDataCount() == 25);
        // startIndex "21" follows the 20 rows already held, counting from 1.
        assertEquals("21", server.lastRequest("rest/saas/client/list").query.get("startIndex"));
        assertEquals("会员22", ((DPObject) rows.getItem(0)).getString("clientName"));
        assertEquals("会员2", ((DPObject) rows.getItem(20)).getString("clientName"));
        assertEquals("王丽", ((DPObject) rows.getItem(24)).getString("clientName"));
        assertTrue(rows.isEnd());
        assertEquals(2, count("rest/saas/client/list"));
    }

    /**
     * The search runs once on open (counted as before). Typing at 0 ms and again at 200 ms
     * restarts the wait; 300 ms later, 500 ms in total, no new request has gone out; after another
     * 100 ms, 400 ms past the last change, exactly one search with the last keyword is made.
     */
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

    /**
     * Counts the recorded requests whose path equals the given one exactly.
     */
    private int count(String path) {
        int n = 0;
        for (BackendServer.Recorded r : server.requests()) {
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }
}
