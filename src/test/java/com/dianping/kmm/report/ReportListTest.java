/*
 * Checks the paged detail lists reached from the report overviews, against a server that is reset
 * and signed in as owner01 of shop 1001 before each test. Screens are opened in two ways: built
 * directly with range extras, or reached by tapping an overview and letting follow build whichever
 * activity the tap started. pullUp waits for the refresh layout to come to rest before asking it
 * to load more. rowCount then shows how many rows have arrived, while lastRows scrolls to the end
 * so the last rows' texts can be read. The last recorded query shows which page was requested, and
 * request counts taken before and after show that no further page was asked for.
 */
package com.dianping.kmm.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.dianping.kmm.report.activities.CustomerDetailActivity;
import com.dianping.kmm.report.activities.CustomersAnalyzeActivity;
import com.dianping.kmm.report.activities.EmployeePerfAnalyzeActivity;
import com.dianping.kmm.report.activities.EmployeePerfDetailActivity;
import com.dianping.kmm.report.activities.ItemProductDetailActivity;
import com.dianping.kmm.report.activities.ItemProductSellAnalyzeActivity;
import com.dianping.kmm.report.activities.ShopBusinesDetailActivity;
import com.dianping.kmm.report.activities.ShopOperateAnalyseActivity;
import com.dianping.kmm.report.activities.VipIndexActivity;
import com.dianping.kmm.report.activities.VipListViewActivity;
import com.dianping.kmm.utils.DateUtil;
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

import java.util.List;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/**
 * Job 2: the detail lists the overviews open, paged ten days at a time as the list is pulled up,
 * and one employee's figures from the performance list.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportListTest {

    /**
     * Tests append orders and employees to this server's JSON state before opening screens, so the
     * added rows are part of the responses.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts from the reset state and from shop 1001's
        // data.
        server = TestSupport.reset();
        TestSupport.signIn(server, "owner01", 1001);
    }

    /** One cash order on each of the 24 days before today. */
    private void anOrderEachDay() {
        // Days are counted from today, negative for past days, matching the range the tests pick
        // with DateUtil.dayStart.
        JsonArray orders = server.state().getAsJsonObject("report").getAsJsonArray("orders");
        for (int day = -24; day <= -1; day++) {
            // orderId 9100 - day gives 9124 down to 9101, one distinct id per day; each order is a
            // single 10.00 cash line for employee 4103 with no member.
            orders.add(JsonParser.parseString("{\"orderId\": " + (9100 - day) + ", \"shopID\": 1001, \"day\": " + day
                    + ", \"time\": \"12:00\", \"memberId\": 0, \"employeeId\": 4103, \"refund\": \"0.00\", \"lines\": "
                    + "[{\"itemID\": 701, \"count\": 1, \"money\": \"10.00\", \"pay\": \"cash\"}]}"));
        }
    }

    /** Starts the screen the last click of the given screen started, as Android would. */
    private static Activity follow(Activity from) {
        // Consumes the queued intent; a second follow on the same screen needs a second click
        // first.
        Intent started = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            return Robolectric.buildActivity(type, started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> rows(Activity list) {
        // texts skips hidden views, so this lists only the shown texts in drawing order: for a day
        // list, index 0 is a date and index 1 its amount.
        return OldScreens.texts(list.findViewById(R.id.rv_list));
    }

    /** The shown rows once the list is scrolled to its end. */
    private static List<String> lastRows(Activity list) {
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // RecyclerView lays out only rows near the visible window, so the final rows, footer
        // included, exist as views to read only after scrolling to the last position.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        TestSupport.until(() -> true);
        return OldScreens.texts(rows);
    }

    /** Pulls the list up once it is at rest, as a user asking for more would. */
    private static void pullUp(Activity list) {
        SmartRefreshLayout refresh = list.findViewById(R.id.swipeLayout);
        // Idles the main looper in 100 ms steps, at most 50 times (5 seconds), until the layout is
        // back at RefreshState.None; if that never happens, autoLoadMore is still called.
        for (int i = 0; i < 50 && refresh.getState() != RefreshState.None; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // autoLoadMore triggers the same load a pull-up gesture would, which asks the server for
        // the next page.
        refresh.autoLoadMore();
    }

    private static int rowCount(Activity list) {
        // Counts adapter items, which include a no-more footer once the list has reached its end:
        // 25 days give 26 items and 20 days give 21.
        return ((RecyclerView) list.findViewById(R.id.rv_list)).getAdapter().getItemCount();
    }

    private static Activity overview(Class<? extends Activity> screen, int shownId) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // A non-empty figure in the given view marks that the overview's data has been drawn
        // before it is clicked.
        TestSupport.until(() -> OldScreens.text(activity, shownId).length() > 0);
        return activity;
    }

    @Test
    public void customerDetailPagesThroughTheChosenRange() throws Exception {
        anOrderEachDay();
        Activity customers = overview(CustomersAnalyzeActivity.class, R.id.billing_value_tv);
        customers.findViewById(R.id.start_time_tv).performClick();
        // Moving the start to day -24 makes the range 25 days, so the detail list needs three
        // pages of ten, ten and five.
        OldScreens.pickDate(customers, DateUtil.dayStart(-24));
        customers.findViewById(R.id.bill_total_money_ll).performClick();
        // The summary row's click starts the detail list with the picked range, and follow builds
        // it from that intent.
        Activity detail = follow(customers);
        assertEquals(CustomerDetailActivity.class, detail.getClass());
        TestSupport.until(() -> rowCount(detail) == 10);
        // The first row is the earliest day of the range, so the list runs oldest first; its
        // amount is that day's single 10.00 order.
        assertEquals(DateUtil.format(DateUtil.dayStart(-24), "yyyy-MM-dd"), rows(detail).get(0));
        assertEquals("10.00元", rows(detail).get(1));

        pullUp(detail);
        TestSupport.until(() -> rowCount(detail) == 20);
        pullUp(detail);
        // 25 days: the third page holds the last five, then the list says it has no more
        TestSupport.until(() -> rowCount(detail) == 26);
        List<String> last = lastRows(detail);
        assertEquals("没有更多数据了", last.get(last.size() - 1));
        assertTrue(last.containsAll(List.of("394.00元", "会员 68.00元")));
        // pageno 3 shows the last request was for the third page, the one that holds the final
        // five days.
        assertEquals("3", server.lastRequest("rest/saas/memberorderanalysis/querymemberorderanalysisdetail").query.get("pageno"));
    }

    @Test
    public void twentyDaysMakeTwoPages() throws Exception {
        anOrderEachDay();
        // Day -19 to the default end is 20 days, exactly two full pages; itemType 1 selects the
        // daily order count list.
        Intent range = new Intent().putExtra("startTime", DateUtil.dayStart(-19)).putExtra("endTime", DateUtil.getDefaultEndTime());
        Activity detail = Robolectric.buildActivity(ShopBusinesDetailActivity.class, range.putExtra("itemType", 1)).setup().get();
        TestSupport.until(() -> rowCount(detail) == 10);
        assertEquals("日开单数", OldScreens.text(detail, R.id.header_title));
        pullUp(detail);
        TestSupport.until(() -> rowCount(detail) == 21);
        List<String> last = lastRows(detail);
        // The row before the footer is the last day's order count.
        assertEquals("2单", last.get(last.size() - 2));
        // no third page is asked for
        int asked = server.requests().size();
        pullUp(detail);
        TestSupport.until(() -> true);
        assertEquals(asked, server.requests().size());
    }

    @Test
    public void eachOverviewOpensItsList() throws Exception {
        Activity shop = overview(ShopOperateAnalyseActivity.class, R.id.business_value_tv);
        shop.findViewById(R.id.business_ll).performClick();
        Activity turnover = follow(shop);
        TestSupport.until(() -> rows(turnover).contains("1326.00元"));
        assertEquals(ShopBusinesDetailActivity.class, turnover.getClass());

        Activity items = overview(ItemProductSellAnalyzeActivity.class, R.id.item_sale_tv);
        items.findViewById(R.id.product_sale_ll).performClick();
        Activity products = follow(items);
        TestSupport.until(() -> rows(products).contains("2件"));
        assertEquals(ItemProductDetailActivity.class, products.getClass());
        assertEquals("商品销售明细", OldScreens.text(products, R.id.header_title));

        // Adds a member registered today, from an online source, so the registration list has a
        // row with one online member.
        server.state().getAsJsonObject("cashier").getAsJsonArray("members").add(JsonParser.parseString(
                "{\"clientId\": 4009, \"shopID\": 1001, \"clientName\": \"新会员\", \"source\": 2, \"addDay\": 0}"));
        Activity cards = Robolectric.buildActivity(VipIndexActivity.class).setup().get();
        TestSupport.until(() -> OldScreens.text(cards, R.id.tvImcomeTotal).length() > 0);
        // opens and shown are paired by index with itemtype 0 to 3 of the member card list; each
        // click on the index screen starts one list, which is then followed.
        int[] opens = {R.id.vipcardbill_txt, R.id.registerCheckTxt, R.id.saleCardLayout, R.id.consume_layout};
        String[] shown = {"开卡 1000.00 / 充值 0.00", "门店 0 / 线上 1", "售 6 / 抵 0 次", "耗卡 136.00元"};
        for (int type = 0; type < 4; type++) {
            cards.findViewById(opens[type]).performClick();
            Activity list = follow(cards);
            assertEquals(VipListViewActivity.class, list.getClass());
            // The value is copied into a local because the lambda cannot capture the changing loop
            // variable.
            String expected = shown[type];
            TestSupport.until(() -> rows(list).contains(expected));
        }
    }

    @Test
    public void employeeListOpensOneEmployee() {
        Activity employees = Robolectric.buildActivity(EmployeePerfAnalyzeActivity.class).setup().get();
        TestSupport.until(() -> rows(employees).contains("王技师"));
        // click walks up from the name text to the nearest view with a click listener, as a tap on
        // the row would.
        OldScreens.click(OldScreens.withText(employees.findViewById(R.id.rv_list), "王技师"));
        // peekNextStartedActivity reads the intent without removing it, so follow can still take
        // it on the next line.
        Intent started = shadowOf(employees).peekNextStartedActivity();
        // The employee id travels as a string extra.
        assertEquals("4102", started.getStringExtra("employeeId"));
        Activity one = follow(employees);
        assertEquals(EmployeePerfDetailActivity.class, one.getClass());
        TestSupport.until(() -> "王技师".equals(OldScreens.text(one, R.id.employee_name_tv)));
        assertEquals("2", OldScreens.text(one, R.id.service_item_sale_tv));
        assertEquals("198.00", OldScreens.text(one, R.id.product_sale_pref_tv));
        assertEquals("600.00", OldScreens.text(one, R.id.card_recharge_pref_tv));
        assertEquals("1054.00", OldScreens.text(one, R.id.deduct_sale_tv));
        assertEquals("1004.00", OldScreens.text(one, R.id.deduct_pref_tv));
        assertEquals("53.50", OldScreens.text(one, R.id.deduct_ticheng_tv));
    }

    @Test
    public void employeeListPagesByItsPagesCount() {
        JsonArray staff = server.state().getAsJsonObject("appoint").getAsJsonArray("employees");
        // Adds nine employees (4111 to 4119); with the seeded staff the list totals 12, one full
        // page and two more.
        for (int i = 1; i <= 9; i++) {
            staff.add(JsonParser.parseString("{\"shopID\": 1001, \"employeeId\": " + (4110 + i)
                    + ", \"employeeName\": \"员工" + i + "\", \"groupName\": \"助理\", \"schedule\": []}"));
        }
        Activity employees = Robolectric.buildActivity(EmployeePerfAnalyzeActivity.class).setup().get();
        // The first page of ten rows is asserted before the pull-up, so the second page's request
        // comes from the pull alone.
        TestSupport.until(() -> rowCount(employees) == 10);
        assertTrue(rows(employees).contains("李技师"));
        pullUp(employees);
        // 12 employees: the second page holds the last two, then the list says it has no more
        TestSupport.until(() -> rowCount(employees) == 13);
        // pageno 2 shows the second page was asked for by number.
        assertEquals("2", server.lastRequest("rest/saas/commissionstatistics/querystatistics").query.get("pageno"));
        List<String> last = lastRows(employees);
        assertTrue(last.containsAll(List.of("员工8", "员工9", "没有更多数据了")));
        int asked = server.requests().size();
        pullUp(employees);
        TestSupport.until(() -> true);
        assertEquals(asked, server.requests().size());
    }

    @Test
    public void aShopWithoutBusinessIsEmptyAndARefusalShowsTheError() throws Exception {
        // Shop 1002 has no business in the range, so the list settles in the empty status rather
        // than showing rows.
        TestSupport.signIn(server, "owner01", 1002);
        Activity empty = Robolectric.buildActivity(CustomerDetailActivity.class, new Intent()
                .putExtra("startTime", DateUtil.getDefaultStartTime()).putExtra("endTime", DateUtil.getDefaultEndTime())).setup().get();
        MultipleStatusView status = empty.findViewById(R.id.multiple_status_view);
        TestSupport.until(() -> status.getViewStatus() == MultipleStatusView.STATUS_EMPTY);

        // staff01 is refused for the same request, and the list shows the error status instead of
        // rows.
        TestSupport.signIn(server, "staff01", 1002);
        Activity refused = Robolectric.buildActivity(CustomerDetailActivity.class, new Intent()
                .putExtra("startTime", DateUtil.getDefaultStartTime()).putExtra("endTime", DateUtil.getDefaultEndTime())).setup().get();
        MultipleStatusView error = refused.findViewById(R.id.multiple_status_view);
        TestSupport.until(() -> error.getViewStatus() == MultipleStatusView.STATUS_ERROR);
    }
}
