/*
 * Drives the older appointment screens under Robolectric against the BackendServer: the three-day
 * index, the form that adds an appointment, and its item, technician and search screens.
 * OldScreens reads texts and toasts. started() turns the last intent an activity started into a
 * live activity, so a test can walk from screen to screen. Results of startActivityForResult are
 * handed back to the form with receiveResult. fill() is the shared path through the form: time,
 * head count, name, phone, item and technician. save() waits one second of main-looper time and
 * resets the toast throttle before each tap, so every save counts and its toast can be read.
 */
package com.dianping.kmm.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.appoint.activites.AppointListActivity;
import com.dianping.kmm.appointment.activities.AddAppointmentActivity;
import com.dianping.kmm.appointment.activities.AppointIndexActivity;
import com.dianping.kmm.appointment.activities.ChooseItemActivity;
import com.dianping.kmm.appointment.activities.ChooseTechnicianListActivity;
import com.dianping.kmm.appointment.activities.SearchItemActivity;
import com.dianping.kmm.appointment.manager.AppointmentManager;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.dianping.kmm.report.OldScreens;
import com.dianping.kmm.utils.DateUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/**
 * Jobs 4 and 5: the old three-day appointment index (boss accounts) and the form that makes an
 * appointment, with its item and technician screens.
 */
@RunWith(RobolectricTestRunner.class)
public class OldAppointTest {

    /**
     * One hour in milliseconds, used to move from tomorrow 15:00 to a free cell five hours
     * earlier.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Tests remove employees from its state or read the form it received for
     * rest/saas/appoint/add.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Reset before each test, and toasts allowed, so the first toast a test expects is not
        // throttled away.
        server = TestSupport.reset();
        OldScreens.toastsAllowed();
        // forms of earlier tests were finished but never destroyed, which would have cleared it
        AppointmentManager.getInstance().clear();
    }

    /**
     * Uses the support-library TabLayout of the old index; the count text sits in each tab's
     * custom view.
     */
    private static String tabCount(Activity index, int tab) {
        TabLayout tabs = index.findViewById(R.id.tab_layout);
        return ((TextView) tabs.getTabAt(tab).getCustomView().findViewById(R.id.count)).getText().toString();
    }

    /**
     * The visible texts of the current day's list, without the title and tabs.
     */
    private static List<String> day(Activity index) {
        return OldScreens.texts(index.findViewById(R.id.content));
    }

    private static Activity started(Activity from) {
        // Robolectric does not start activities, so the recorded intent is read and its component
        // class built by hand.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The built activity receives the intent, so its extras reach it as on a real start.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A started class that cannot be loaded fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    /** Saves the form as a user would, a second after any earlier tap (the button ignores quicker ones). */
    private static void save(Activity form) throws Exception {
        // Advances the main looper's clock a second, past the save button's window for ignoring
        // repeated taps.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        OldScreens.toastsAllowed();
        form.findViewById(R.id.tv_right).performClick();
    }

    private Activity openIndex() throws Exception {
        // owner01 is the account that sees the boss-only parts of the form, unlike staff01 below.
        TestSupport.signIn(server, "owner01", 1001);
        Activity index = Robolectric.buildActivity(AppointIndexActivity.class).setup().get();
        // Waits for both today's list and the third tab's count, which fill in separately.
        TestSupport.until(() -> day(index).contains("王女士") && tabCount(index, 2).length() > 0);
        return index;
    }

    @Test
    public void indexShowsThreeDaysAndOpensTheForm() throws Exception {
        Activity index = openIndex();
        assertEquals("全部预约(7)", OldScreens.text(index, R.id.title_txt));
        assertEquals("待处理(3)", OldScreens.text(index, R.id.count_txt));
        assertEquals("3", tabCount(index, 0));
        assertEquals("1", tabCount(index, 1));
        assertEquals("1", tabCount(index, 2));
        List<String> today = day(index);
        // The list text is the failure message, so a missing entry shows what was there instead.
        assertTrue(today.toString(), today.containsAll(List.of("09:00", "21:00", "10:00 精油按摩", "陈先生", "14:00 肩颈理疗", "刘女士", "周先生")));

        ((TabLayout) index.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TestSupport.until(() -> day(index).contains("孙女士"));
        // The day text follows the selected tab: tomorrow's date after choosing the second tab.
        assertEquals(DateUtil.formatDate(DateUtil.dayStart(1)), OldScreens.text(index, R.id.tv_day));

        index.findViewById(R.id.add_btn).performClick();
        Intent form = shadowOf(index).getNextStartedActivity();
        assertEquals(AddAppointmentActivity.class.getName(), form.getComponent().getClassName());
        // The index opens the form with the boolean extra "type" set to true.
        assertTrue(form.getBooleanExtra("type", false));
    }

    @Test
    public void aNewAppointmentWithItemAndTechnicianIsSavedAndShown() throws Exception {
        Activity index = openIndex();
        List<Intent> broadcasts = new ArrayList<>();
        // Registered on the local broadcast manager to count the updates the form sends about
        // reserved technicians.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("updateTechnicianReservedListMessage"));
        index.findViewById(R.id.add_btn).performClick();
        Activity form = started(index);

        // Tomorrow at 15:00, a time when 王技师 has a free slot on the board.
        long arrival = DateUtil.dayStart(1) + 15 * 60 * 60 * 1000L;
        fill(form, arrival, "赵女士");

        // a blank name passes the form's checks; the server's refusal is shown and the form stays
        ((EditText) form.findViewById(R.id.et_name)).setText("  ");
        save(form);
        TestSupport.until(() -> "请填写预约人姓名和正确的手机号".equals(OldScreens.lastToast()));
        // After a refusal the form stays open with what was entered.
        assertTrue(!form.isFinishing());
        ((EditText) form.findViewById(R.id.et_name)).setText("赵女士");

        save(form);
        // A successful save finishes the form.
        TestSupport.until(form::isFinishing);
        assertEquals("预约成功", OldScreens.lastToast());
        BackendServer.Recorded sent = server.lastRequest("rest/saas/appoint/add");
        assertEquals("赵女士", sent.form.get("clientName"));
        // Compares whole minutes, so seconds picked or lost by the time picker do not matter.
        assertEquals(arrival / 60000, Long.parseLong(sent.form.get("arrivalTime")) / 60000);
        // fill taps the add button once, which sends one man.
        assertEquals("1", sent.form.get("appointManNum"));
        // appointItems arrives as a JSON array in one form field, so it is parsed before its
        // entries are read.
        JsonObject item = JsonParser.parseString(sent.form.get("appointItems")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(702, item.get("itemId").getAsInt());
        JsonArray employees = item.getAsJsonArray("employees");
        assertEquals(4102, employees.get(0).getAsJsonObject().get("employeeId").getAsInt());
        // isClientAppoint is "1" because fill chose 点客 for the technician.
        assertEquals("1", employees.get(0).getAsJsonObject().get("isClientAppoint").getAsString());
        // A save sends the technicians update broadcast exactly once.
        assertEquals(1, broadcasts.size());

        // the index hears of it: tomorrow has two appointments to handle, the new one among them; it
        // reloads today's list too, which comes in a reply of its own
        TestSupport.until(() -> "2".equals(tabCount(index, 1)) && day(index).contains("王女士"));
        ((TabLayout) index.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TestSupport.until(() -> day(index).contains("赵女士"));
        // The new appointment shows its time and item together in tomorrow's list.
        assertTrue(day(index).contains("15:00 女士洗剪吹"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void anAppointmentOfTheFormStandsInItsTechniciansColumnOnTheBoard() throws Exception {
        TestSupport.signIn(server, "owner01", 1001);
        // Built straight from the class, without going through the index.
        Activity form = Robolectric.buildActivity(AddAppointmentActivity.class).setup().get();
        long arrival = DateUtil.dayStart(1) + 15 * 60 * 60 * 1000L;
        fill(form, arrival, "赵女士");
        save(form);
        TestSupport.until(form::isFinishing);

        Activity board = Robolectric.buildActivity(AppointListActivity.class).setup().get();
        View root = board.getWindow().getDecorView();
        // The board's loading dialog closes after the first day loads; switching days before then
        // would race it.
        TestSupport.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        root.findViewById(R.id.tomorrow_btn).performClick();
        TestSupport.until(() -> OldScreens.withText(root, "赵女士") != null);
        // the card lies in the column of 王技师's free slots (10:00 is free), where 15:00 is no longer free
        View column = (View) ((View) root.findViewWithTag(Double.parseDouble("4102" + (arrival - 5 * HOUR)))).getParent();
        View card = OldScreens.withText(root, "赵女士");
        // Climbs from the card through its parents until it reaches the column or runs out of View
        // parents.
        while (card != null && card != column) {
            card = card.getParent() instanceof View ? (View) card.getParent() : null;
        }
        assertEquals(column, card);
        // No free cell starts at 15:00 for employee 4102 any more, since the new appointment takes
        // that time.
        assertNull(root.findViewWithTag(Double.parseDouble("4102" + arrival)));
    }

    /** Fills the form: the time, one man, the name and a phone, 女士洗剪吹, and 王技师 named by the client. */
    private static void fill(Activity form, long arrival, String name) throws Exception {
        form.findViewById(R.id.appoint_time_rl).performClick();
        // Picks the date and time through the form's picker; the form shows it as month, day and
        // time below.
        OldScreens.pickDate(form, arrival);
        assertEquals(DateUtil.format(arrival, "MM月dd日 HH:mm"), OldScreens.text(form, R.id.appoint_time_tv));
        // The head count's add button lies inside man_number_button, so it is looked up there.
        form.findViewById(R.id.man_number_button).findViewById(R.id.button_add).performClick();
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900000009");

        form.findViewById(R.id.item_name_tv).performClick();
        // The item screen is started with a plain start, not for a result.
        Activity items = started(form);
        assertEquals(ChooseItemActivity.class, items.getClass());
        TestSupport.until(() -> OldScreens.withText(items.getWindow().getDecorView(), "女士洗剪吹  X02") != null);
        // OK stays disabled until an item is picked.
        assertTrue(!items.findViewById(R.id.ok_button).isEnabled());
        OldScreens.click(OldScreens.withText(items.getWindow().getDecorView(), "女士洗剪吹  X02"));
        items.findViewById(R.id.ok_button).performClick();
        // Confirming finishes the item screen, and the form then shows the item's name without its
        // code.
        assertTrue(items.isFinishing());
        TestSupport.until(() -> "女士洗剪吹".equals(OldScreens.text(form, R.id.item_name_tv)));

        form.findViewById(R.id.technician_tv).performClick();
        // The technician screen is started for a result, so its request intent is taken to build
        // the activity and to answer the form.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity technicians = Robolectric.buildActivity(ChooseTechnicianListActivity.class, pick).setup().get();
        TestSupport.until(() -> OldScreens.withText(technicians.getWindow().getDecorView(), "王技师") != null);
        // 赵技师 takes no appointments
        assertNull(OldScreens.withText(technicians.getWindow().getDecorView(), "赵技师"));
        OldScreens.click(OldScreens.withText(technicians.getWindow().getDecorView(), "王技师"));
        // The 点客 choice appears only after a technician is picked.
        TestSupport.until(() -> OldScreens.withText(technicians.getWindow().getDecorView(), "点客") != null);
        OldScreens.click(OldScreens.withText(technicians.getWindow().getDecorView(), "点客"));
        technicians.findViewById(R.id.ok_button).performClick();
        // The technician screen sets result code 103, which is handed to the form with its result
        // intent as the platform would.
        assertEquals(103, shadowOf(technicians).getResultCode());
        shadowOf(form).receiveResult(pick, 103, shadowOf(technicians).getResultIntent());
        // The form marks a technician named by the client with (点).
        TestSupport.until(() -> "王技师(点)".equals(OldScreens.text(form, R.id.technician_tv)));
    }

    @Test
    public void aShopWithoutTechniciansShowsTheEmptyView() throws Exception {
        TestSupport.signIn(server, "owner01", 1001);
        JsonArray employees = server.state().getAsJsonObject("appoint").getAsJsonArray("employees");
        // Walks backwards so removing an entry does not shift the ones still to be visited.
        for (int i = employees.size() - 1; i >= 0; i--) {
            if (employees.get(i).getAsJsonObject().get("shopID").getAsInt() == 1001) {
                employees.remove(i);
            }
        }
        Activity technicians = Robolectric.buildActivity(ChooseTechnicianListActivity.class).setup().get();
        MultipleStatusView status = technicians.findViewById(R.id.multiple_status_view);
        // With no employees for the shop, the status view turns to its empty state.
        TestSupport.until(() -> status.getViewStatus() == MultipleStatusView.STATUS_EMPTY);
        // The list itself is hidden behind the empty view.
        assertTrue(technicians.findViewById(R.id.rv_list).getVisibility() != View.VISIBLE);
    }

    @Test
    public void theFormRefusesAMissingPhoneOrItem() throws Exception {
        // A staff account, so the form hides the boss-only head count.
        TestSupport.signIn(server, "staff01", 1001);
        Activity form = Robolectric.buildActivity(AddAppointmentActivity.class).setup().get();
        // Saving an empty form is refused first for the missing time.
        save(form);
        assertEquals("请选择预约时间", OldScreens.lastToast());

        form.findViewById(R.id.appoint_time_rl).performClick();
        // Resets the throttle again, because the refusal toast follows the previous toast within a
        // second.
        OldScreens.toastsAllowed();
        // Yesterday at 10:00 is refused as earlier than now.
        OldScreens.pickDate(form, DateUtil.dayStart(-1) + 10 * 60 * 60 * 1000L);
        assertEquals("不能小于当前时间", OldScreens.lastToast());
        form.findViewById(R.id.appoint_time_rl).performClick();
        // Two days ahead at 10:00 is accepted.
        OldScreens.pickDate(form, DateUtil.dayStart(2) + 10 * 60 * 60 * 1000L);
        ((EditText) form.findViewById(R.id.et_name)).setText("钱女士");
        ((EditText) form.findViewById(R.id.et_phone)).setText("1390000");
        // A seven-digit phone is refused before the missing item is reported.
        save(form);
        assertEquals("请输入正确的手机号", OldScreens.lastToast());
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900000010");
        save(form);
        // With a valid phone, the missing item is refused next.
        assertEquals("请选择服务项目", OldScreens.lastToast());
        // None of these refusals reached the server.
        assertNull(server.lastRequest("rest/saas/appoint/add"));
        // a staff account enters no head count: the form is for one client, a woman as preset
        assertTrue(form.findViewById(R.id.ll_boss).getVisibility() != View.VISIBLE);
        assertTrue(((android.widget.RadioButton) form.findViewById(R.id.rb_moman)).isChecked());
    }

    @Test
    public void searchFindsItemsByNameOrCodeAndKeepsTheKeyword() throws Exception {
        TestSupport.signIn(server, "owner01", 1001);
        Activity form = Robolectric.buildActivity(AddAppointmentActivity.class).setup().get();
        form.findViewById(R.id.item_name_tv).performClick();
        Activity items = started(form);
        // Waits for the item list before opening search, which is given the list's items.
        TestSupport.until(() -> OldScreens.withText(items.getWindow().getDecorView(), "男士洗剪吹  X01") != null);
        items.findViewById(R.id.icon_right).performClick();
        Intent toSearch = shadowOf(items).getNextStartedActivity();
        // Search receives all four items of the list as a serializable extra, and filters them
        // locally.
        assertEquals(4, ((List<?>) toSearch.getSerializableExtra("searchData")).size());
        Activity search = Robolectric.buildActivity(SearchItemActivity.class, toSearch).setup().get();
        EditText keyword = search.findViewById(R.id.et_keyword);
        // X0 matches four items by code, as the list's row texts show.
        keyword.setText("X0");
        TestSupport.until(() -> OldScreens.texts(search.findViewById(R.id.rv_list)).size() == 4);
        assertTrue(OldScreens.texts(search.findViewById(R.id.rv_list)).containsAll(List.of("男士洗剪吹  X01", "女士洗剪吹  X02")));
        // A name fragment finds items by name as well.
        keyword.setText("烫");
        TestSupport.until(() -> OldScreens.withText(search.findViewById(R.id.rv_list), "烫发  T01") != null);
        // OK stays disabled until a result is picked.
        assertTrue(!search.findViewById(R.id.ok_button).isEnabled());
        OldScreens.click(OldScreens.withText(search.findViewById(R.id.rv_list), "烫发  T01"));
        search.findViewById(R.id.ok_button).performClick();

        Intent back = shadowOf(search).getNextStartedActivity();
        assertEquals(AddAppointmentActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP with SINGLE_TOP lets the form already on top take the result instead of a new
        // form being made.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        TestSupport.until(() -> "烫发".equals(OldScreens.text(form, R.id.item_name_tv)));

        // A second search from the same intent shows the keywords used before.
        Activity again = Robolectric.buildActivity(SearchItemActivity.class, toSearch).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.history_layout).getVisibility());
        // Tapping a remembered keyword fills the search box and runs the search again.
        OldScreens.click(OldScreens.withText(again.findViewById(R.id.flow_layout), "烫"));
        assertEquals("烫", ((EditText) again.findViewById(R.id.et_keyword)).getText().toString());
        TestSupport.until(() -> OldScreens.withText(again.findViewById(R.id.rv_list), "烫发  T01") != null);
    }
}
