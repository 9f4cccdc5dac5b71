/*
 * Drives the three-day index activity under Robolectric against the BackendServer for shop 1001.
 * The activity is opened either from the board's change button or straight from an intent. open
 * waits for both today's list and the third tab's count, because the list and the counts fill in
 * asynchronously. Tests then read the title, the pending count, the tab counts and the texts under
 * R.id.content, switch tabs, and post EventBus events (AppointCounter, AppointPlaceholder,
 * AppointStub) to check that the index updates its counts, reloads and scrolls.
 */
package com.dianping.kmm.appoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.appoint.activites.AppointIndexActivity;
import com.dianping.kmm.appoint.activites.AppointListActivity;
import com.dianping.kmm.appoint.entity.AppointCounter;
import com.dianping.kmm.appoint.entity.AppointPlaceholder;
import com.dianping.kmm.appoint.entity.AppointStub;
import com.dianping.kmm.base.utils.DateUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import server.BackendServer;

/** Jobs 3 and 4: the three-day index, opened from the board, and the events it subscribes to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class AppointIndexTest {

    /**
     * Tests edit its state() before open to change what the index loads, and read lastRequest to
     * check what was asked for.
     */
    private BackendServer server;
    private AppointIndexActivity index;
    private View root;

    @Before
    public void setUp() throws Exception {
        // Every test here runs as owner01 of shop 1001.
        server = TestSupport.reset();
        TestSupport.signIn(server, "owner01", 1001);
    }

    private void open(Intent intent) {
        // The intent is handed to the activity, so the one the board started can be replayed as
        // is.
        index = Robolectric.buildActivity(AppointIndexActivity.class, intent).setup().get();
        root = index.getWindow().getDecorView();
        // Waits for today's name and a filled third tab count; checking only the list could let
        // count assertions run against empty tabs.
        TestSupport.until(() -> Screens.withText(root, "王女士") != null && tabCount(2).length() > 0);
    }

    /**
     * Each tab has a custom view with its own count text; this throws if the tab or its custom
     * view is missing.
     */
    private String tabCount(int tab) {
        TabLayout tabs = root.findViewById(R.id.tab_layout);
        return ((TextView) tabs.getTabAt(tab).getCustomView().findViewById(R.id.count)).getText().toString();
    }

    @Test
    public void boardOpensTheIndexWithCountsAndTodaysAppointments() throws Exception {
        // Built without open, since only the change button and the intent it starts are under test
        // here.
        AppointListActivity board = Robolectric.buildActivity(AppointListActivity.class).setup().get();
        board.findViewById(R.id.change_btn).performClick();
        Intent started = shadowOf(board).getNextStartedActivity();
        assertEquals(AppointIndexActivity.class.getName(), started.getComponent().getClassName());
        // The board finishes itself when it hands over to the index.
        assertTrue(board.isFinishing());

        open(started);
        // Seven appointments in all, three to handle; the tabs below split the total by day as 3,
        // 1 and 1.
        assertEquals("全部预约(7)", ((TextView) root.findViewById(R.id.title_txt)).getText().toString());
        assertEquals("待处理(3)", ((TextView) root.findViewById(R.id.count_txt)).getText().toString());
        assertEquals("3", tabCount(0));
        assertEquals("1", tabCount(1));
        assertEquals("1", tabCount(2));
        // Reads only R.id.content, so the title and tab texts do not take part.
        List<String> texts = Screens.texts(root.findViewById(R.id.content));
        assertTrue(texts.containsAll(List.of("王女士", "精油按摩", "陈先生", "刘女士", "09:00", "21:00")));
        // These two clients appear on the board test's day board but not in the index's day list.
        assertTrue(!texts.contains("周先生") && !texts.contains("郑女士"));

        Screens.click(Screens.withText(root, "王女士"));
        assertEquals("kemanman://kmmflutter?page=appointment_detail&appointid=7001",
                shadowOf(index).getNextStartedActivity().getData().toString());
        // The pending bar opens the pending list through a kmmflutter link, as appointments open
        // their detail page.
        root.findViewById(R.id.appoint_index_todo).performClick();
        assertEquals("kemanman://kmmflutter?page=pending_appointment_list",
                shadowOf(index).getNextStartedActivity().getData().toString());
    }

    @Test
    public void anotherTabShowsItsDay() throws Exception {
        // An empty intent opens the index on today's tab.
        open(new Intent());
        ((TabLayout) root.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TestSupport.until(() -> Screens.withText(root, "孙女士") != null);
        // Selecting the second tab asks the list for tomorrow's day start.
        assertEquals(String.valueOf(DateUtils.getDayStartMillis(1)), server.lastRequest("rest/saas/appoint/list").query.get("beginTime"));
        assertNull(Screens.withText(root, "王女士"));
    }

    @Test
    public void withoutOpeningHoursTheWholeDayIsShown() throws Exception {
        // With shop 1001's timeline removed, the index shows all hours, from 00:00 to 23:30 in
        // half-hour rows.
        server.state().getAsJsonObject("appoint").getAsJsonObject("timelines").remove("1001");
        open(new Intent());
        List<String> texts = Screens.texts(root.findViewById(R.id.content));
        assertTrue(texts.containsAll(List.of("00:00", "08:30", "23:30", "王女士")));
    }

    @Test
    public void postedEventsSetTheCountReloadAndScrollToNow() throws Exception {
        // A timeline over the full day, so the index's grid spans all hours the scroll below may
        // move to.
        server.state().getAsJsonObject("appoint").getAsJsonObject("timelines").add("1001",
                JsonParser.parseString("{\"begin\": \"00:00\", \"end\": \"24:00\", \"intervalMin\": 30}"));
        open(new Intent());

        AppointCounter counter = new AppointCounter();
        // Sets occupiedCount by reflection on a freshly made counter before posting it.
        Field occupied = AppointCounter.class.getDeclaredField("occupiedCount");
        occupied.setAccessible(true);
        occupied.set(counter, 120);
        EventBus.getDefault().post(counter);
        // A count of 120 shows as "99+", so counts above 99 are capped on the tab.
        assertEquals("99+", tabCount(0));

        JsonObject added = JsonParser.parseString("{\"appointId\": 7100, \"shopID\": 1001, \"day\": 0, \"begin\": \"20:00\","
                + " \"end\": \"21:00\", \"employeeId\": 4101, \"clientName\": \"何女士\", \"mobilePhone\": \"13800000100\","
                + " \"status\": 0, \"fromType\": 1, \"fromTypeName\": \"电话\", \"productNames\": \"足疗\"}").getAsJsonObject();
        // Adds a new appointment for today to the server state, which the index sees only once it
        // reloads.
        server.state().getAsJsonObject("appoint").getAsJsonArray("appointments").add(added);
        EventBus.getDefault().post(new AppointPlaceholder());
        // The placeholder event makes the index reload: the new client appears and today's tab
        // goes from 3 to 4.
        TestSupport.until(() -> Screens.withText(root, "何女士") != null && "4".equals(tabCount(0)));
        // The title total goes from 7 to 8 with the same reload.
        assertEquals("全部预约(8)", ((TextView) root.findViewById(R.id.title_txt)).getText().toString());

        View grid = root.findViewById(R.id.grid_view);
        // After the reload the grid has scrolled down by itself.
        TestSupport.until(() -> grid.getScrollY() > 0);
        // Scrolling back to the top first, so the next wait proves the stub event scrolls the grid
        // again.
        grid.scrollTo(0, 0);
        EventBus.getDefault().post(new AppointStub());
        TestSupport.until(() -> grid.getScrollY() > 0);
    }
}
