/*
 * Drives the day board under Robolectric against the BackendServer. Tests edit the server's JSON
 * state and read the requests it recorded. Each test first calls open to sign in to a shop, build
 * AppointListActivity and wait for its loading dialog to close; most then call tomorrow() to
 * switch to the next day's board. Slot cells are found by a numeric tag made from employee id and
 * start time. clickAdd, occupy and cancel build on slot(): each waits until the occupy dialog, the
 * cancel view or the occupy view shows before returning.
 */
package com.dianping.kmm.appoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.appoint.activites.AppointListActivity;
import com.dianping.kmm.appoint.fragment.AppointListFragment;
import com.dianping.kmm.appoint.fragment.OccupyDialogFragment;
import com.dianping.kmm.base.utils.DateUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.BackendServer;

/** Jobs 1 and 2: the day board per employee, and occupying and freeing a slot on it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class AppointBoardTest {

    /**
     * One hour in milliseconds; slot times are a day start plus whole hours of it, so tomorrow() +
     * 11 * HOUR is 11:00 tomorrow.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Tests read its recorded requests (lastRequest, requests) and edit state() to change what
     * later replies contain.
     */
    private BackendServer server;
    /**
     * Set only by open; every helper below dereferences it, so each test must call open before
     * them.
     */
    private AppointListActivity board;
    private View root;

    @Before
    public void setUp() throws Exception {
        // Taken before each test; signing in is left to open, because the tests differ in the shop
        // they sign in to.
        server = TestSupport.reset();
    }

    /**
     * Signs in as owner01 to the given shop, so every request the board makes is for that shop.
     */
    private void open(int shopId) throws Exception {
        TestSupport.signIn(server, "owner01", shopId);
        // setup() runs the activity through create, start and resume, so the first day's requests
        // are already on their way when this returns.
        board = Robolectric.buildActivity(AppointListActivity.class).setup().get();
        root = board.getWindow().getDecorView();
        // the first day loads before another can be picked (a pick meanwhile races it)
        TestSupport.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Picks tomorrow (every slot of it lies ahead) and waits for its board. */
    private long tomorrow() {
        // Waits for a client name found only in tomorrow's appointments in the server state, so
        // the board has been rebuilt and not merely asked for.
        root.findViewById(R.id.tomorrow_btn).performClick();
        TestSupport.until(() -> Screens.withText(root, "孙女士") != null);
        // The returned day start comes from DateUtils, not from the screen, so the tests compare
        // the app's requests against an independent value.
        return DateUtils.getDayStartMillis(1);
    }

    /** The slot cell of an employee that starts at the given time, or null. */
    private View slot(int employeeId, long start) {
        // The tag is a Double parsed from the decimal digits of the id followed by those of the
        // start, so employee 4101 with start 1000 gives 41011000.0. findViewWithTag compares with
        // equals, so a Long or differently built Double never matches. Null means no free cell
        // starts then, which freeSlotsLieInWorkPeriodsOutsideRestAndAppointments relies on.
        return root.findViewWithTag(Double.parseDouble(employeeId + String.valueOf(start)));
    }

    private OccupyDialogFragment occupyDialog() {
        // The occupy dialog is a child fragment of the list fragment in R.id.container, so the
        // activity's own fragment manager would not find it.
        AppointListFragment fragment = (AppointListFragment) board.getSupportFragmentManager().findFragmentById(R.id.container);
        // Null when no fragment is tagged "occupy", as after the dialog is dismissed.
        return (OccupyDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("occupy");
    }

    private void clickAdd(int employeeId, long start) {
        // Throws NullPointerException when the slot is not free, since slot() returns null then.
        slot(employeeId, start).findViewById(R.id.occupy_view).performClick();
        // A DialogFragment is added by an asynchronous commit and builds its Dialog later, so the
        // test waits for both before clicking in it.
        TestSupport.until(() -> occupyDialog() != null && occupyDialog().getDialog() != null);
    }

    @Test
    public void boardShowsEmployeesAppointmentsCountsAndSummary() throws Exception {
        // Shop 1001 is the shop whose appointments, employees and counts the assertions below
        // expect.
        open(1001);
        // the board and the day count (the 待处理 bar) come in replies of their own
        TestSupport.until(() -> Screens.withText(root, "李技师") != null && Screens.withText(root, "待处理(2)") != null);

        // Collects visible texts once, so the assertions below all read the same snapshot.
        List<String> texts = Screens.texts(root);
        assertTrue(texts.containsAll(List.of("未指定", "李技师", "王技师", "赵技师")));
        assertTrue(texts.containsAll(List.of("王女士", "精油按摩", "陈先生", "刘女士", "周先生", "郑女士")));
        assertTrue(texts.containsAll(List.of("已到店 1", "未到店 1", "待确认 2", "待处理(2)")));
        assertTrue(texts.contains("09:00") && texts.contains("21:00"));
        // The per-time count cell is tagged with a Long, today's day start plus 15 hours, unlike
        // the Double tags of slot cells.
        View threePm = root.findViewWithTag(DateUtils.getDayStartMillis(0) + 15 * HOUR);
        assertEquals("2", ((TextView) threePm.findViewById(R.id.appoint_count_by_time_view)).getText().toString());

        // Screens.click walks up to the parent that has the click listener, as a tap on the name
        // would.
        Screens.click(Screens.withText(root, "王女士"));
        Intent detail = shadowOf(board).getNextStartedActivity();
        assertEquals("kemanman://kmmflutter?page=appointment_detail&appointid=7001", detail.getData().toString());

        long tomorrow = tomorrow();
        // The board request must carry tomorrow's day start as beginTime, which proves the switch
        // went to the server.
        assertEquals(String.valueOf(tomorrow), server.lastRequest("rest/shsaas/appoint/board").query.get("beginTime"));
        // Today's appointment is gone from the rebuilt board.
        assertNull(Screens.withText(root, "王女士"));
        // tomorrow's day count, nothing to handle, hides the bar
        TestSupport.until(() -> Long.parseLong(server.lastRequest("rest/saas/appoint/daycount").query.get("begintime")) >= tomorrow
                && Screens.withText(root, "待处理(2)") == null);
    }

    @Test
    public void occupiedSlotIsKeptByTheServerAndFreedAgain() throws Exception {
        open(1001);
        long eleven = tomorrow() + 11 * HOUR;

        // Sets the id the server hands out next, so the first occupy gets 9050 and the one later
        // in this test gets 9051.
        server.state().getAsJsonObject("appoint").addProperty("nextOccupyId", 9050);
        occupy(eleven);
        BackendServer.Recorded done = server.lastRequest("rest/shsaas/appoint/occupy/done");
        // The form is sent as strings, so ids and times are compared as their decimal text.
        assertEquals("4101", done.form.get("employeeId"));
        assertEquals(String.valueOf(eleven), done.form.get("startTime"));
        // One slot lasts half an hour: 11:00 occupies up to 11:30.
        assertEquals(String.valueOf(eleven + HOUR / 2), done.form.get("endTime"));

        // cancelled on the same board, the slot sends the id that occupy/done returned as data
        Dialog confirm = cancel(eleven);
        // The confirm dialog is the latest one shown when the cancel view is tapped; its text is
        // read after it has been answered.
        assertEquals("确定取消该时段的占用吗？", ((TextView) confirm.findViewById(R.id.alert_content)).getText().toString());
        assertEquals("9050", server.lastRequest("rest/shsaas/appoint/occupy/cancel").form.get("occupyId"));

        // the next board of that day has the slot occupied
        occupy(eleven);
        // Going to today and back makes the board ask for tomorrow again, so the cancel view below
        // reflects the server's saved occupy and not the screen's earlier state.
        root.findViewById(R.id.today_btn).performClick();
        TestSupport.until(() -> Screens.withText(root, "王女士") != null);
        tomorrow();
        // The slot is still found by its tag while occupied; only which of its two views is
        // visible changes.
        assertEquals(View.VISIBLE, slot(4101, eleven).findViewById(R.id.cancel_view).getVisibility());

        cancel(eleven);
        assertEquals("9051", server.lastRequest("rest/shsaas/appoint/occupy/cancel").form.get("occupyId"));
        // After both cancels the server keeps no occupy at all.
        assertEquals(0, server.state().getAsJsonObject("appoint").getAsJsonArray("occupies").size());
    }

    private void occupy(long start) {
        clickAdd(4101, start);
        // Tapping occupy in the dialog sends occupy/done, and the helper returns only once the
        // slot shows its cancel view.
        occupyDialog().getDialog().findViewById(R.id.action_occupy).performClick();
        TestSupport.until(() -> slot(4101, start).findViewById(R.id.cancel_view).getVisibility() == View.VISIBLE);
    }

    private Dialog cancel(long start) {
        // Taps cancel, then accepts the latest dialog, which is the confirm dialog this tap
        // opened.
        slot(4101, start).findViewById(R.id.cancel_view).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positive_btn).performClick();
        // Waits for the occupy view to come back, which happens only after the cancel reply.
        TestSupport.until(() -> slot(4101, start).findViewById(R.id.occupy_view).getVisibility() == View.VISIBLE);
        return confirm;
    }

    @Test
    public void newAppointmentOpensTheComposePageForTheSlot() throws Exception {
        open(1001);
        // Employee 4102 at 15:00 tomorrow is a free slot on the board.
        long three = tomorrow() + 15 * HOUR;

        clickAdd(4102, three);
        occupyDialog().getDialog().findViewById(R.id.action_new_appoint).performClick();

        Intent compose = shadowOf(board).getNextStartedActivity();
        // The compose link carries the slot's start in milliseconds, the employee id, and the
        // employee name percent-encoded.
        assertEquals("kemanman://kmmflutter?page=appointment_compose&type=2&time=" + three
                + "&server_id=4102&server_name=%E7%8E%8B%E6%8A%80%E5%B8%88", compose.getData().toString());
        // The dialog removes itself after starting the compose page.
        TestSupport.until(() -> occupyDialog() == null);
    }

    @Test
    public void freeSlotsLieInWorkPeriodsOutsideRestAndAppointments() throws Exception {
        open(1001);
        long day = tomorrow();

        // A non-null cell means the slot is free and can be occupied; a null cell means no free
        // slot starts at that hour.
        assertNotNull(slot(4102, day + 10 * HOUR));
        assertNull(slot(4102, day + 11 * HOUR));
        assertNull(slot(4102, day + 12 * HOUR));
        assertNull(slot(4103, day + 10 * HOUR));
        assertNotNull(slot(4103, day + 13 * HOUR));
        // Employee 4101 has no free slot at 21:00.
        assertNull(slot(4101, day + 21 * HOUR));
    }

    @Test
    public void slotTakenMeanwhileShowsTheServersRefusal() throws Exception {
        open(1001);
        long ten = tomorrow() + 10 * HOUR;
        // Built straight into the server's state, this occupy is unknown to the board on screen,
        // which still shows 10:00 as free.
        JsonObject taken = new JsonObject();
        taken.addProperty("occupyId", 8001);
        taken.addProperty("shopID", 1001);
        taken.addProperty("employeeId", 4101);
        taken.addProperty("beginTime", ten);
        taken.addProperty("endTime", ten + HOUR / 2);
        server.state().getAsJsonObject("appoint").getAsJsonArray("occupies").add(taken);

        clickAdd(4101, ten);
        // Resets the toast throttle so the refusal toast is not swallowed by an earlier one.
        Screens.toastsAllowed();
        occupyDialog().getDialog().findViewById(R.id.action_occupy).performClick();
        // The refusal's message reaches the user as a toast.
        TestSupport.until(() -> "该时段已有预约或占用".equals(Screens.lastToast()));
        // The slot stays free on screen after the refusal.
        assertEquals(View.VISIBLE, slot(4101, ten).findViewById(R.id.occupy_view).getVisibility());
        JsonArray occupies = server.state().getAsJsonObject("appoint").getAsJsonArray("occupies");
        // The server added nothing: only the occupy planted above is there.
        assertEquals(1, occupies.size());
    }

    @Test
    public void timelineRefusalShowsItsMessageAndReloadAsksAgain() throws Exception {
        // Shop 1003 has no entry under timelines in the server state, so the server refuses the
        // timeline request.
        open(1003);
        TestSupport.until(() -> Screens.withText(root, "门店未设置营业时间") != null);
        assertTrue(Screens.texts(root).contains("重新加载"));
        // Counts timeline requests before the reload so the one that follows can be told apart.
        int asked = count("rest/saas/appoint/timeline");

        // Gives shop 1003 the same timeline object as shop 1001, so the next request succeeds.
        server.state().getAsJsonObject("appoint").getAsJsonObject("timelines")
                .add("1003", server.state().getAsJsonObject("appoint").getAsJsonObject("timelines").get("1001"));
        Screens.click(Screens.withText(root, "重新加载"));
        TestSupport.until(() -> Screens.withText(root, "21:00") != null);
        // One tap on reload sends exactly one more timeline request.
        assertEquals(asked + 1, count("rest/saas/appoint/timeline"));
        assertNull(Screens.withText(root, "门店未设置营业时间"));
    }

    /**
     * Counts the recorded requests whose path matches exactly, with query strings and forms
     * ignored.
     */
    private int count(String path) {
        int n = 0;
        for (BackendServer.Recorded r : server.requests()) {
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }
}
