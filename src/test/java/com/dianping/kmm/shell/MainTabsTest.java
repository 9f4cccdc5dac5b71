/*
 * Tests MainActivity as the shop choice screen opens it, with its overview, members and analysis
 * tabs run against the backend and the account's menu permissions. setUp resets the server and
 * seeds today's report for shop 1001 with one order and one card opening, so the overview shows
 * known figures. openTabs signs in, copies the account into UserLoginHelp, clicks a row on the
 * shop list and builds the MainActivity intent that click started. overview() waits until the
 * first page shows its figures. page() reads the fragment's private page list. requests() counts
 * recorded calls to one path, so tests can check how often a load ran.
 */
package com.dianping.kmm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.activities.MainActivity;
import com.dianping.kmm.activities.ShopChooseActivity;
import com.dianping.kmm.activities.cashier.ItemSelectActivity;
import com.dianping.kmm.appointment.activities.AppointIndexActivity;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.dianping.kmm.base.tiansx.activity.CommonWebActivity;
import com.dianping.kmm.fragment.main.AnalyseFragment;
import com.dianping.kmm.fragment.main.OverViewFragment;
import com.dianping.kmm.member.activities.AddMemberActivity;
import com.dianping.kmm.member.fragment.MemberMainFragment;
import com.dianping.kmm.order.OrderMainActivity;
import com.dianping.kmm.report.activities.FullReportOverviewActivity;
import com.dianping.kmm.report.activities.ShopOperateAnalyseActivity;
import com.dianping.kmm.tiansx.ActivityBridge;
import com.google.gson.JsonArray;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.List;

import server.BackendServer;

/** The old tabs (MainActivity as the shop choice opens it): overview, members, analysis, by permission. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private Application app;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("PRIVACY_AGREE"));
        // today's business, early enough to have happened whenever the test runs
        JsonObject report = server.state().getAsJsonObject("report");
        // The expected figures follow from this seed: 128.00 cash plus the 1000.00 card opening
        // gives the 1128 turnover. The 68.00 line paid by card is the consumption figure and is
        // not part of the turnover. There is one order and one server.
        report.add("orders", JsonParser.parseString("[{\"orderId\": 9101, \"shopID\": 1001, \"day\": 0, \"time\": \"00:00\","
                + " \"memberId\": 4001, \"employeeId\": 4101, \"refund\": \"0.00\", \"lines\": ["
                + "{\"itemID\": 702, \"count\": 1, \"money\": \"128.00\", \"pay\": \"cash\"},"
                + "{\"itemID\": 701, \"count\": 1, \"money\": \"68.00\", \"pay\": \"card\"}]}]"));
        report.add("cards", JsonParser.parseString("[{\"shopID\": 1001, \"day\": 0, \"time\": \"00:00\", \"memberId\": 4003,"
                + " \"type\": \"open\", \"money\": \"1000.00\", \"times\": 0, \"employeeId\": 4103}]"));
    }

    /**
     * Signs the account in as the old login leaves it (the app server's account data kept), then
     * picks the shop of the given row on the shop choice (kmm://shop) and starts the screen it opens.
     */
    static MainActivity openTabs(BackendServer server, String login, int shopRow) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server's account JSON supplies every field below; a field missing from it makes get
        // return null and the getAs call throw.
        JsonObject account = TestSupport.signIn(server, login, 0);
        UserLoginHelp.getInstance().updateUserInfo(new DPObject("UserAccountDTO").edit()
                .put("userAccountType", account.get("userAccountType").getAsInt())
                .put("employeeID", account.get("employeeID").getAsInt())
                .put("businessType", account.get("businessType").getAsInt())
                .put("userAccountID", account.get("userAccountID").getAsInt())
                .put("userAccountName", account.get("userAccountName").getAsString())
                .put("roleName", account.get("roleName").getAsString()).generate());
        Intent toShops = new Intent(Intent.ACTION_VIEW, Uri.parse("kmm://shop")).setPackage(app.getPackageName());
        ShopChooseActivity shops = Robolectric.buildActivity(ShopChooseActivity.class, toShops).setup().get();
        RecyclerView list = (RecyclerView) shops.findViewById(R.id.rv_list);
        // The shop list loads after setup, so the test waits until it holds more than shopRow
        // rows.
        TestSupport.until(() -> list.getAdapter().getItemCount() > shopRow);
        // RecyclerView creates child views only during a layout pass. The explicit measure and
        // 480x800 layout make rows available to getChildAt, and a row below that height would not
        // exist.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(shopRow).performClick();
        // The row click starts MainActivity; the real tabs are built from that exact intent, so
        // any shop data it carries is kept.
        Intent toTabs = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toTabs.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, toTabs).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private OverViewFragment overview(MainActivity tabs) {
        // Fragment 1 is the overview; the wait ends only when today's turnover text is filled and
        // the expand arrow is visible, so callers can click it.
        OverViewFragment overview = (OverViewFragment) tabs.getFragment(1);
        TestSupport.until(() -> !text(page(overview, 0), R.id.turnover).isEmpty()
                && overview.getView().findViewById(R.id.report_expand_img).getVisibility() == View.VISIBLE);
        return overview;
    }

    /** The overview page of today (0), this week (1) or this month (2). */
    @SuppressWarnings("unchecked")
    private static View page(OverViewFragment overview, int index) {
        try {
            // The pages come from the private overviewPages field; a renamed field or wrong type
            // surfaces as an AssertionError instead of a checked exception.
            java.lang.reflect.Field pages = OverViewFragment.class.getDeclaredField("overviewPages");
            pages.setAccessible(true);
            return ((List<View>) pages.get(overview)).get(index);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private int requests(String path) {
        int n = 0;
        for (BackendServer.Recorded r : server.requests()) {
            // Paths are compared whole; query parameters are recorded separately and do not affect
            // the count.
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void shopChoiceOpensTheOverviewOfTheShopWithTodaysFiguresAndTheTrend() throws Exception {
        MainActivity tabs = openTabs(server, "owner01", 0);
        OverViewFragment overview = overview(tabs);
        View today = page(overview, 0);

        assertEquals("城南旗舰店", text(overview.getView(), R.id.shop_name));
        // The turnover is split into its integer part and ".00", each in its own view.
        assertEquals("1128", text(today, R.id.turnover));
        assertEquals(".00", text(today, R.id.dot));
        assertEquals("68.00", text(today, R.id.turnover_consume));
        assertEquals("1000.00", text(today, R.id.turnover_income));
        assertEquals("1", text(today, R.id.order_count));
        assertEquals("1", text(today, R.id.server_count));
        // The first row's shop, 1001, is sent as the shopid query parameter of the overview load.
        assertEquals("1001", server.lastRequest("rest/saas/shopstatistics/queryoverview").query.get("shopid"));
        // The visibility of the refresh layout is checked only after the account refresh request
        // has reached the server.
        TestSupport.until(() -> server.lastRequest("rest/saas/useraccount/get") != null);
        assertEquals(View.VISIBLE, overview.getView().findViewById(R.id.swipeLayout).getVisibility());

        overview.getView().findViewById(R.id.report_expand_img).performClick();
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(FullReportOverviewActivity.class.getName(), full.getComponent().getClassName());
        // The full report opens on chart 0 with seven trend entries, of which the last (index 6)
        // is today's 1128.00.
        assertEquals(0, full.getIntExtra("chartindex", -1));
        List<?> trend = (List<?>) full.getSerializableExtra("chartData");
        assertEquals(7, trend.size());
        assertEquals("1128.00", ((DPObject) trend.get(6)).getString("turnover"));
    }

    @Test
    public void choosingAnotherPeriodLoadsItOnceAndAnotherShopReloadsForIt() throws Exception {
        MainActivity tabs = openTabs(server, "owner01", 0);
        OverViewFragment overview = overview(tabs);
        // Baseline count of overview loads after the initial load, before the period changes.
        int loads = requests("rest/saas/shopstatistics/queryoverview");

        ((ViewPager) overview.getView().findViewById(R.id.guide_viewPager)).setCurrentItem(2);
        // Switching to the month page (index 2) triggers a load; after it arrives and the looper
        // idles, exactly one more is recorded, so the switch never loads twice.
        TestSupport.until(() -> requests("rest/saas/shopstatistics/queryoverview") > loads);
        ShadowLooper.idleMainLooper();
        assertEquals(loads + 1, requests("rest/saas/shopstatistics/queryoverview"));

        overview.getView().findViewById(R.id.shop_name).performClick();
        // Clicking the shop name shows a popup held in the private tipPopup field; the shop
        // buttons are searched in its content view once loaded.
        java.lang.reflect.Field popup = OverViewFragment.class.getDeclaredField("tipPopup");
        popup.setAccessible(true);
        View shops = ((android.widget.PopupWindow) popup.get(overview)).getContentView();
        TestSupport.until(() -> ShopChooseTest.findButton(shops, "城北店") != null);
        ShopChooseTest.findButton(shops, "城北店").performClick();
        // Picking 城北店 changes the shared shop to 1002 and the header at once; the reload for 1002
        // is only awaited afterwards.
        assertEquals(1002, ShopInfoHelp.getInstance().getShopId());
        assertEquals("城北店", text(overview.getView(), R.id.shop_name));
        TestSupport.until(() -> "1002".equals(server.lastRequest("rest/saas/shopstatistics/queryoverview").query.get("shopid")));
    }

    @Test
    public void tilesOpenTheOldScreensAsTheAccountMay() throws Exception {
        MainActivity tabs = openTabs(server, "owner01", 0);
        OverViewFragment overview = overview(tabs);
        // Tiles check permissions through UIHelper.authorization, so the clicks wait until menu
        // "1" is granted; before then they could be refused.
        TestSupport.until(() -> com.dianping.kmm.utils.UIHelper.authorization("1"));
        View root = overview.getView();

        root.findViewById(R.id.billing_ll).performClick();
        Intent billing = shadowOf(app).getNextStartedActivity();
        assertEquals(ItemSelectActivity.class.getName(), billing.getComponent().getClassName());
        // Billing opens ItemSelectActivity with record_ordre 0.
        assertEquals(0, billing.getIntExtra("record_ordre", -1));
        root.findViewById(R.id.top_order).performClick();
        assertEquals(OrderMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.opencard_ll).performClick();
        assertEquals(AddMemberActivity.OPEN_CARD, shadowOf(app).getNextStartedActivity().getStringExtra("type"));
        root.findViewById(R.id.recharge_ll).performClick();
        Intent recharge = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityBridge.class.getName(), recharge.getComponent().getClassName());
        // Recharge goes through ActivityBridge with a url ending in /recharge instead of a native
        // screen.
        assertTrue(recharge.getStringExtra("url").endsWith("/recharge"));
        root.findViewById(R.id.appoint_ll).performClick();
        assertEquals(AppointIndexActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.performance_ll).performClick();
        // For the owner, performance opens a link ending in the boss summary bundle; a staff
        // account gets a different one (next test).
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("KMMPerformanceSummaryBoss-bundle.js"));
    }

    @Test
    public void aStaffAccountGetsItsOwnAppointmentsAndPerformanceAndNoCardOpening() throws Exception {
        // an earlier test's menu stays in the singleton until the staff's own menu replaces it
        com.dianping.kmm.base.common.user.PermissionManager.getsInstance().clearPermission();
        // staff01 signs in on the same first shop, so only the menu differs from the owner tests.
        MainActivity tabs = openTabs(server, "staff01", 0);
        OverViewFragment overview = overview(tabs);
        TestSupport.until(() -> com.dianping.kmm.utils.UIHelper.authorization("1"));
        View root = overview.getView();

        root.findViewById(R.id.appoint_ll).performClick();
        // A staff account's appointment tile opens its own appointment list, and performance opens
        // the employee bundle for employee 4002.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("KMMMyAppointmentList-bundle.js"));
        root.findViewById(R.id.performance_ll).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("Employee-bundle.js&employeeID=4002"));
        root.findViewById(R.id.opencard_ll).performClick();
        // A refused tile shows the no-permission dialog and starts nothing, as the null next
        // activity below confirms.
        assertNotNull(ShopChooseTest.findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "您没有该功能的权限，请联系管理员"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // the analysis tab is not the staff's either: the overview stays
        tabs.findViewById(R.id.layout_tab3).performClick();
        assertNotNull(ShopChooseTest.findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "您没有该功能的权限，请联系管理员"));
        // Tab 1 stays selected and fragment 3 is never created, so the refusal happens before any
        // tab switch.
        assertTrue(tabs.findViewById(R.id.tv_tab1).isSelected());
        assertEquals(null, tabs.getFragment(3));
    }

    @Test
    public void membersTabShowsTheShopsMembers() throws Exception {
        MainActivity tabs = openTabs(server, "owner01", 0);
        // Waits for menu "9" before clicking, so the members tab is not refused for lack of the
        // menu.
        TestSupport.until(() -> com.dianping.kmm.utils.UIHelper.authorization("9"));

        tabs.findViewById(R.id.layout_tab2).performClick();
        // Idling the looper runs the fragment transaction, so getFragment(2) and the visibility
        // checks see the switched tab.
        ShadowLooper.idleMainLooper();
        Fragment members = tabs.getFragment(2);
        assertTrue(members instanceof MemberMainFragment);
        assertTrue(members.isVisible());
        assertFalse(tabs.getFragment(1).isVisible());
        TestSupport.until(() -> server.lastRequest("rest/saas/client/list") != null);
        assertEquals("1001", server.lastRequest("rest/saas/client/list").headers.get("pragma-shopid"));
    }

    @Test
    public void analysisTabListsTheSubMenusWhichOpenReportsOrWebPages() throws Exception {
        MainActivity tabs = openTabs(server, "owner01", 0);
        TestSupport.until(() -> com.dianping.kmm.utils.UIHelper.authorization("5"));

        tabs.findViewById(R.id.layout_tab3).performClick();
        ShadowLooper.idleMainLooper();
        AnalyseFragment analyse = (AnalyseFragment) tabs.getFragment(3);
        RecyclerView menu = (RecyclerView) analyse.getView().findViewById(R.id.rv_list);
        // Six sub-menus are expected; they are asked for with menuid 5, the menu awaited above.
        TestSupport.until(() -> menu.getAdapter().getItemCount() == 6);
        assertEquals("5", server.lastRequest("rest/saas/permission/getsubpermission").query.get("menuid"));
        menu.measure(0, 0);
        menu.layout(0, 0, 480, 800);
        assertEquals("经营分析", text(menu.getChildAt(0), R.id.menu_title));

        menu.getChildAt(0).performClick();
        assertEquals(ShopOperateAnalyseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        menu.getChildAt(5).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("app://web?url=" + URLEncoder.encode("https://service.example/activity/801", "utf-8"), web.getDataString());
        assertEquals(CommonWebActivity.class.getName(),
                app.getPackageManager().resolveActivity(web.setPackage(app.getPackageName()), 0).activityInfo.name);
    }

    @Test
    public void aFailedMenuReloadDoesNotStopTheNextPull() throws Exception {
        MainActivity tabs = openTabs(server, "owner01", 0);
        TestSupport.until(() -> com.dianping.kmm.utils.UIHelper.authorization("5"));
        tabs.findViewById(R.id.layout_tab3).performClick();
        ShadowLooper.idleMainLooper();
        View analyse = tabs.getFragment(3).getView();
        RecyclerView menu = (RecyclerView) analyse.findViewById(R.id.rv_list);
        MultipleStatusView status = (MultipleStatusView) analyse.findViewById(R.id.multiple_status_view);
        SmartRefreshLayout pull = (SmartRefreshLayout) analyse.findViewById(R.id.swipeLayout);
        TestSupport.until(() -> menu.getAdapter().getItemCount() == 6);

        // the shop is taken from the account: the reload is refused
        JsonArray shops = server.accountByLogin("owner01").getAsJsonArray("shopIDs");
        // accountByLogin is changed in place, so the next request sees the account without shop
        // 1001 and no new sign-in is needed.
        shops.remove(0);
        pull.autoRefresh();
        TestSupport.until(() -> status.getViewStatus() == MultipleStatusView.STATUS_ERROR);

        // With 1001 back, the second pull must send a new request and return to content with six
        // items. This holds only if the earlier failure left pulling enabled.
        shops.add(1001);
        int asked = requests("rest/saas/permission/getsubpermission");
        pull.autoRefresh();
        TestSupport.until(() -> requests("rest/saas/permission/getsubpermission") > asked
                && status.getViewStatus() == MultipleStatusView.STATUS_CONTENT);
        assertEquals(6, menu.getAdapter().getItemCount());
    }

    @Test
    public void theOverviewOffersANewerVersionAtMostOnceAnHour() throws Exception {
        JsonObject version = new JsonObject();
        // Version code 2 is newer than the build's code 1, and forceUpdate 0 makes the offer one
        // that can be dismissed.
        version.addProperty("versionCode", 2);
        version.addProperty("versionName", "1.1.0");
        version.addProperty("changeLog", "新增会员标签");
        version.addProperty("forceUpdate", 0);
        server.state().getAsJsonObject("appUpdate").add("default", version);
        openTabs(server, "owner01", 0);
        // The first opening shows the offer, titled with the version name.
        TestSupport.until(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        android.app.AlertDialog offer = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本：1.1.0", shadowOf(offer).getTitle().toString());
        offer.dismiss();

        // A second opening within the hour checks again (two checks in total), but once that check
        // is answered only one AlertDialog has ever been shown.
        openTabs(server, "owner01", 0);
        TestSupport.until(() -> requests("appupdate/check") == 2);
        MineTabTest.updateCheckAnswered();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof android.app.AlertDialog).count());
    }
}
