/*
 * Drives the report list screens under Robolectric and checks the chart screens they open, against
 * a server that is reset and signed in as owner01 of shop 1001 before each test. trendOf builds a
 * list activity and taps its title bar button. It then checks which activity the captured intent
 * names, builds that activity from the same intent and waits until its conclusion text is filled.
 * chart reads a chart view's content description, which the assertions treat as a text form of the
 * plotted series: a label, then day and value pairs. The full-screen checks follow the same path,
 * asserting the intent's extras before handing the intent to Robolectric.
 */
package com.dianping.kmm.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.report.activities.CustomerDetailActivity;
import com.dianping.kmm.report.activities.CustomerReportActivity;
import com.dianping.kmm.report.activities.FullReportActivity;
import com.dianping.kmm.report.activities.FullReportOverviewActivity;
import com.dianping.kmm.report.activities.ItemProductDetailActivity;
import com.dianping.kmm.report.activities.ItemProductReportActivity;
import com.dianping.kmm.report.activities.ShopBusinesDetailActivity;
import com.dianping.kmm.report.activities.ShopReportActivity;
import com.dianping.kmm.report.activities.VipAccumulativeActivity;
import com.dianping.kmm.report.activities.VipIndexActivity;
import com.dianping.kmm.report.activities.VipListViewActivity;
import com.dianping.kmm.report.activities.VipSingLineChartActivity;
import com.dianping.kmm.report.activities.VipTwoChartActivity;
import com.dianping.kmm.report.activities.VipTwoLineChartActivity;
import com.dianping.kmm.utils.DateUtil;

import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.Arrays;

import server.BackendServer;

/**
 * Job 3: the trend button of each list opens its chart screen (charts drawn from the EchartBean
 * JSON of the day rows), and expand opens the chart full screen; the overview tab's full-screen
 * chart switches between its three series.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportChartTest {

    /**
     * The conclusion texts quote the default range as two formatted dates joined by a tilde;
     * computing it from DateUtil keeps the expected strings right whatever day the test runs.
     */
    private static final String WEEK = DateUtil.format(DateUtil.getDefaultStartTime(), "yyyy年MM月dd日") + "~"
            + DateUtil.format(DateUtil.getDefaultEndTime(), "yyyy年MM月dd日");

    /**
     * Tests edit this server's JSON state directly, such as adding a member, before opening the
     * screens whose requests should see the change.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // setUp runs before every test, so each test starts from the state reset returns; signing
        // in afterwards fixes shop 1001, which the expected figures belong to.
        server = TestSupport.reset();
        TestSupport.signIn(server, "owner01", 1001);
    }

    /**
     * The range extra names differ by screen (startTime/endTime for most lists, begintime/endtime
     * for the member card list), so the caller passes the keys.
     */
    private static Intent week(String startKey, String endKey) {
        return new Intent().putExtra(startKey, DateUtil.getDefaultStartTime()).putExtra(endKey, DateUtil.getDefaultEndTime());
    }

    /** Taps the title bar's trend button of the list and starts the chart screen it asks for. */
    private static Activity trendOf(Class<? extends Activity> list, Intent extras, Class<? extends Activity> chart) {
        // setup() takes the activity through create, start and resume, so its views exist and the
        // tap below reaches the button's listener.
        Activity shown = Robolectric.buildActivity(list, extras).setup().get();
        shown.findViewById(R.id.tv_right).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue; it is null if the tap
        // started nothing, which would fail on the next line.
        Intent started = shadowOf(shown).getNextStartedActivity();
        assertEquals(chart.getName(), started.getComponent().getClassName());
        // Building the chart activity from the captured intent gives it exactly the extras the
        // list put in, as Android would.
        Activity opened = Robolectric.buildActivity(chart, started).setup().get();
        // A non-empty conclusion text marks that the chart screen's data has arrived and been
        // drawn, so the assertions that follow read final values.
        TestSupport.until(() -> OldScreens.text(opened, R.id.result_tv).length() > 0);
        return opened;
    }

    private static String chart(Activity screen, int id) {
        // String.valueOf turns a missing description into the text "null", so an undrawn chart
        // fails a comparison with a readable value instead of throwing.
        return String.valueOf(screen.findViewById(id).getContentDescription());
    }

    @Test
    public void customerTrendAndItsFullScreenChart() throws Exception {
        // itemType 1 on the customer detail list makes its trend button open
        // CustomerReportActivity; trendOf asserts that target.
        Activity trend = trendOf(CustomerDetailActivity.class, week("startTime", "endTime").putExtra("itemType", 1),
                CustomerReportActivity.class);
        assertEquals("服务客数趋势", OldScreens.text(trend, R.id.header_title));
        assertEquals("结论 : 在" + WEEK + "之间服务客数最高为2人,  最低为0人", OldScreens.text(trend, R.id.result_tv));
        String today = DateUtil.format(System.currentTimeMillis(), "MM-dd");
        // The series ends with today's point, formatted MM-dd, with the value 2; the description
        // is passed as the message so a failure prints the whole series.
        assertTrue(chart(trend, R.id.analyse_report_chart), chart(trend, R.id.analyse_report_chart).endsWith(today + " 2"));

        // Expanding starts the full-screen chart with its title and the chart data as a JSON
        // string; seven xAxis entries match the seven days of the default range.
        trend.findViewById(R.id.report_expand_img).performClick();
        Intent full = shadowOf(trend).getNextStartedActivity();
        assertEquals("服务客数趋势图", full.getStringExtra("title"));
        assertEquals(7, new JSONObject(full.getStringExtra("chartData")).getJSONArray("xAxis").length());
        Activity shown = Robolectric.buildActivity(FullReportActivity.class, full).setup().get();
        assertEquals("服务客数趋势图", OldScreens.text(shown, R.id.report_tv));
        // Equal descriptions show the full-screen chart draws the data passed in the extra
        // unchanged.
        assertEquals(chart(trend, R.id.analyse_report_chart), chart(shown, R.id.analyse_report_chart));
        // The fold button finishes the screen, and isFinishing reports that at once.
        shown.findViewById(R.id.report_fole_img).performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void eachListOpensItsTrend() {
        Activity products = trendOf(ItemProductDetailActivity.class, week("startTime", "endTime").putExtra("itemType", 1),
                ItemProductReportActivity.class);
        assertEquals("结论 : 在" + WEEK + "之间销量最高为2件,  最低为0件", OldScreens.text(products, R.id.result_tv));

        // contains is used because the conclusion also carries the range and the lowest value.
        Activity turnover = trendOf(ShopBusinesDetailActivity.class, week("startTime", "endTime"), ShopReportActivity.class);
        assertTrue(OldScreens.text(turnover, R.id.result_tv).contains("营业额最高为1326.0元"));

        // Adds a member registered today (addDay 0) so the registered-members trend has a day with
        // 1.
        server.state().getAsJsonObject("cashier").getAsJsonArray("members").add(JsonParser.parseString(
                "{\"clientId\": 4009, \"shopID\": 1001, \"clientName\": \"新会员\", \"source\": 2, \"addDay\": 0}"));
        // charts and shown are indexed by itemtype 0 to 3: types 0 and 1 share the single-line
        // chart, 2 opens the two-chart screen and 3 the two-line screen.
        Class<?>[] charts = {VipSingLineChartActivity.class, VipSingLineChartActivity.class, VipTwoChartActivity.class,
                VipTwoLineChartActivity.class};
        String[] shown = {"会员卡收入金额最高为1000.0元", "注册会员最高为1人", "会员卡出售数量最高为1张", "会员卡耗卡金额最高为328.0元"};
        for (int type = 0; type < 4; type++) {
            @SuppressWarnings("unchecked")
            Activity trend = trendOf(VipListViewActivity.class, week("begintime", "endtime").putExtra("itemtype", type),
                    (Class<? extends Activity>) charts[type]);
            assertTrue(OldScreens.text(trend, R.id.result_tv), OldScreens.text(trend, R.id.result_tv).contains(shown[type]));
        }
        // Type 2 is opened again because its screen has a second chart and conclusion, read from
        // the ids ending in 2.
        Activity two = trendOf(VipListViewActivity.class, week("begintime", "endtime").putExtra("itemtype", 2), VipTwoChartActivity.class);
        assertTrue(chart(two, R.id.analyse_report_chart2).startsWith("出售服务次数(次):"));
        assertTrue(OldScreens.text(two, R.id.result_tv2).contains("抵扣服务次数最高为2次"));
    }

    @Test
    public void allTimeMemberTotals() {
        Activity index = Robolectric.buildActivity(VipIndexActivity.class).setup().get();
        // VipIndexActivity needs no extras; the test waits for its income total before tapping, so
        // the click acts on a loaded screen.
        TestSupport.until(() -> OldScreens.text(index, R.id.tvImcomeTotal).length() > 0);
        index.findViewById(R.id.tv_right).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        // The accumulated totals screen is built from the intent the index screen started; its
        // values are all-time, not limited to the week.
        Activity totals = Robolectric.buildActivity(VipAccumulativeActivity.class, started).setup().get();
        TestSupport.until(() -> OldScreens.text(totals, R.id.value1).length() > 0);
        assertEquals("3", OldScreens.text(totals, R.id.value1));
        assertEquals("3", OldScreens.text(totals, R.id.value2));
        assertEquals("2907.00", OldScreens.text(totals, R.id.value4));
        assertEquals("14", OldScreens.text(totals, R.id.value5));
    }

    @Test
    public void overviewFullScreenChartSwitchesSeries() {
        // Three day rows built in memory: turnover 0, 100, 200; card pay 20, 21, 22; recharge 0,
        // 120000, 240000.
        DPObject[] days = new DPObject[3];
        for (int i = 0; i < days.length; i++) {
            days[i] = new DPObject().edit().put("day", "2024-03-0" + (i + 1)).put("turnover", String.valueOf(100 * i))
                    .put("cardPayMoney", String.valueOf(20 + i)).put("rechargeCardMoney", String.valueOf(120000 * i)).build();
        }
        // chartindex 1 preselects the second tab, and the rows go in as a Serializable list, so
        // this screen needs no request.
        Intent intent = new Intent().putExtra("chartindex", 1).putExtra("chartData", (Serializable) Arrays.asList(days));
        Activity full = Robolectric.buildActivity(FullReportOverviewActivity.class, intent).setup().get();
        TabLayout tabs = full.findViewById(R.id.tendency_tab_layout);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("耗卡金额(元): 03-01 20, 03-02 21, 03-03 22", chart(full, R.id.chartView));
        tabs.getTabAt(2).select();
        // Recharge is shown in units of ten thousand: 120000 becomes 12 and 240000 becomes 24,
        // while card pay is shown as given.
        assertEquals("充卡金额(万元): 03-01 0, 03-02 12, 03-03 24", chart(full, R.id.chartView));
    }
}
