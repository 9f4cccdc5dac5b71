/*
 * Opens each report overview directly and checks the seven-day figures it shows, then checks that
 * picking another end date reloads them while a start after the end is refused. open waits until
 * any shown view in the window carries a known value, which marks that the response has been
 * drawn; the other fields are then read by id. setUp also clears the toast rate limit, because the
 * refusal is checked through the last toast.
 */
package com.dianping.kmm.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.report.activities.CustomersAnalyzeActivity;
import com.dianping.kmm.report.activities.EmployeePerfAnalyzeActivity;
import com.dianping.kmm.report.activities.ItemProductSellAnalyzeActivity;
import com.dianping.kmm.report.activities.ShopOperateAnalyseActivity;
import com.dianping.kmm.report.activities.VipIndexActivity;
import com.dianping.kmm.utils.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.BackendServer;

/**
 * Job 1: the analysis tab's menu 101-105 opens the report overviews; each shows its figures of the
 * shop for the last seven days (computed by the backend replacement from the seeded orders, card
 * sales and members), and another range picked in the time bar reloads them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportOverviewTest {

    /**
     * The tests read the requests this server recorded to check what range and shop each screen
     * asked for.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Resets the state before each test, so the seeded figures below hold for every test.
        server = TestSupport.reset();
        TestSupport.signIn(server, "owner01", 1001);
        // Without this, a toast shown within a second of an earlier one would not appear and
        // lastToast would miss the refusal.
        OldScreens.toastsAllowed();
    }

    private static Activity open(Class<? extends Activity> screen, String shown) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Searching the whole decor view lets any screen be waited on with one value, wherever
        // that value sits.
        TestSupport.until(() -> OldScreens.withText(activity.getWindow().getDecorView(), shown) != null);
        return activity;
    }

    @Test
    public void eachOverviewShowsTheLastSevenDays() {
        Activity shop = open(ShopOperateAnalyseActivity.class, "2892.00");
        assertEquals("500.00", OldScreens.text(shop, R.id.recharge_money_value_tv));
        assertEquals("1600.00", OldScreens.text(shop, R.id.sale_card_value_tv));
        assertEquals("842.00", OldScreens.text(shop, R.id.item_project_value_tv));
        assertEquals("532.00", OldScreens.text(shop, R.id.card_value_tv));
        assertEquals("50.00", OldScreens.text(shop, R.id.back_money_value_tv));
        assertEquals("6", OldScreens.text(shop, R.id.service_billing_value_tv));
        // The last recorded request shows the screen asked from the default range start for the
        // signed-in shop.
        BackendServer.Recorded asked = server.lastRequest("rest/saas/shopstatistics/queryshopanalysis");
        assertEquals(String.valueOf(DateUtil.getDefaultStartTime()), asked.query.get("begintimestamp"));
        assertEquals("1001", asked.query.get("shopid"));

        Activity customers = open(CustomersAnalyzeActivity.class, "1374.00");
        assertEquals("660.00", OldScreens.text(customers, R.id.vip_billing_value_tv));
        assertEquals("2", OldScreens.text(customers, R.id.individua_price_num_value_tv));
        assertEquals("229.00", OldScreens.text(customers, R.id.average_value_tv));

        Activity cards = open(VipIndexActivity.class, "2100.00");
        assertEquals("532.00", OldScreens.text(cards, R.id.tvCardConsume));
        assertEquals("6", OldScreens.text(cards, R.id.tvSaleServiceCount));
        assertEquals("2", OldScreens.text(cards, R.id.tvDeductionCount));

        // The item overview is waited on by its item count, 7; the other counts are then read by
        // id.
        Activity items = open(ItemProductSellAnalyzeActivity.class, "7");
        assertEquals("4", OldScreens.text(items, R.id.card_deduction_value_tv));
        assertEquals("2", OldScreens.text(items, R.id.product_value_tv));

        Activity employees = open(EmployeePerfAnalyzeActivity.class, "李技师");
        List<String> rows = OldScreens.texts(employees.findViewById(R.id.rv_list));
        // rows.toString() is the failure message, so a miss prints every shown row.
        assertTrue(rows.toString(), rows.containsAll(List.of("业绩 1032.00元", "提成 68.20元", "赵技师", "业绩 1388.00元")));
    }

    @Test
    public void anotherRangeReloadsTheFigures() throws Exception {
        Activity shop = open(ShopOperateAnalyseActivity.class, "2892.00");
        // Moving the end to yesterday drops today's business: turnover falls from 2892.00 to
        // 1566.00 and orders from 6 to 4.
        long yesterday = DateUtil.dayStart(-1);
        shop.findViewById(R.id.end_time_tv).performClick();
        OldScreens.pickDate(shop, yesterday);
        TestSupport.until(() -> "1566.00".equals(OldScreens.text(shop, R.id.business_value_tv)));
        assertEquals("4", OldScreens.text(shop, R.id.service_billing_value_tv));
        assertEquals(DateUtil.format(yesterday, "yyyy年MM月dd日"), OldScreens.text(shop, R.id.end_time_tv));
        // The request carries DateUtil.toEndTime(yesterday), not the picked day start, so the
        // picked day is counted in full.
        assertEquals(String.valueOf(DateUtil.toEndTime(yesterday)),
                server.lastRequest("rest/saas/shopstatistics/queryshopanalysis").query.get("endtimestamp"));

        // a start after the end is refused in the time bar and nothing is asked again
        int asked = server.requests().size();
        shop.findViewById(R.id.start_time_tv).performClick();
        // Today's start is later than yesterday's end; the time bar shows the refusal toast, sends
        // no request and leaves the figures unchanged.
        OldScreens.pickDate(shop, DateUtil.dayStart(0));
        assertEquals("开始日期不能晚于结束日期", OldScreens.lastToast());
        assertEquals(asked, server.requests().size());
        assertEquals("1566.00", OldScreens.text(shop, R.id.business_value_tv));
        // No shown confirm button means the picker was closed after the refusal.
        assertNull(OldScreens.withText(shop.getWindow().getDecorView(), "确定"));
    }
}
