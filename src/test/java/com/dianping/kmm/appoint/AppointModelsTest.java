/*
 * Decodes JSON replies through DPObject.fromBytes into the board and list response models. It
 * checks that each model keeps its fields in four forms: as decoded, re-decoded from its own
 * toDPObject(), read back from a Parcel, and re-decoded from its toJson(). It also checks
 * AppointBoardUtils, which packs periods into non-overlapping columns and counts how many cover
 * each half hour. Finally it checks AppointLayoutUtils, which turns times into pixel offsets and
 * slot counts into widths.
 */
package com.dianping.kmm.appoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.dianping.archive.DPObject;
import com.dianping.kmm.appoint.babel.AppointBoardDetailResponse;
import com.dianping.kmm.appoint.babel.AppointBoardPeriodVO;
import com.dianping.kmm.appoint.babel.AppointListResultVO;
import com.dianping.kmm.appoint.utils.AppointBoardUtils;
import com.dianping.kmm.appoint.utils.AppointLayoutUtils;
import com.dianping.util.DisplayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Job 5: the models as they decode from the server's replies and travel on, and the board's rules. */
@RunWith(RobolectricTestRunner.class)
public class AppointModelsTest {

    /**
     * One minute in milliseconds; period times below are counted from 0, so nine * MIN-based
     * values are clock times of a day starting at 0.
     */
    private static final long MIN = 60 * 1000L;

    /**
     * Turns JSON text into UTF-8 bytes for DPObject.fromBytes, so the Chinese names survive
     * decoding.
     */
    private static DPObject reply(String json) throws Exception {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        return DPObject.fromBytes(bytes, 0, bytes.length);
    }

    private static void assertBoard(AppointBoardDetailResponse r) {
        assertEquals(200, r.code);
        assertEquals("李技师", r.data.appointList[0].employeeName);
        // Index 1 is the appointment; index 0 is the status 2 period that has no appointId.
        AppointBoardPeriodVO period = r.data.appointList[0].periodList[1];
        assertEquals(7001, period.appointId);
        assertEquals(1000, period.beginTime);
        assertEquals("王女士", period.clientName);
        assertEquals(1, period.status);
        // An occupy period carries occupyId instead of appointId.
        assertEquals(9001, r.data.appointList[0].periodList[2].occupyId);
        assertEquals(2, r.data.extData.unconfirmedNum);
        // Appointments with no employee come in extData, not in appointList.
        assertEquals("刘女士", r.data.extData.unspecifiedAppointList[0].clientName);
    }

    @Test
    public void boardReplyDecodesAndTravelsAsDPObjectParcelAndJson() throws Exception {
        DPObject reply = reply("{\"code\": 200, \"msg\": \"\", \"data\": {\"pageNo\": 0, \"totalRecords\": 1,"
                + " \"appointList\": [{\"employeeId\": 4101, \"employeeName\": \"李技师\", \"periodList\": ["
                + " {\"beginTime\": 0, \"endTime\": 5000, \"status\": 2},"
                + " {\"appointId\": 7001, \"beginTime\": 1000, \"endTime\": 2000, \"status\": 1, \"clientName\": \"王女士\"},"
                + " {\"occupyId\": 9001, \"beginTime\": 3000, \"endTime\": 4000, \"status\": 6}]}],"
                + " \"extData\": {\"inStoreNum\": 1, \"unconfirmedNum\": 2,"
                + " \"unspecifiedAppointList\": [{\"appointId\": 7003, \"clientName\": \"刘女士\", \"status\": 0}]}}}");
        AppointBoardDetailResponse decoded = reply.decode(AppointBoardDetailResponse.DECODER);
        assertBoard(decoded);

        // Re-encodes the decoded model to a DPObject and decodes it again; the same assertions
        // must hold.
        assertBoard(decoded.toDPObject().decode(AppointBoardDetailResponse.DECODER));

        Parcel parcel = Parcel.obtain();
        decoded.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is reset to 0 before CREATOR reads the
        // parcel back.
        parcel.setDataPosition(0);
        assertBoard(AppointBoardDetailResponse.CREATOR.createFromParcel(parcel));
        parcel.recycle();

        // toJson must give text that decodes again through the same DPObject path.
        assertBoard(reply(decoded.toJson()).decode(AppointBoardDetailResponse.DECODER));
    }

    @Test
    public void listReplyDecodesAndTravelsAsDPObjectParcelAndJson() throws Exception {
        // The list reply names its fields appointID and arrivalTime, unlike the board's appointId
        // and beginTime.
        DPObject reply = reply("{\"code\": 200, \"totalCount\": 1, \"isEnd\": true, \"appointList\": [{\"appointID\": 7002,"
                + " \"clientName\": \"陈先生\", \"arrivalTime\": 1000, \"endTime\": 2000, \"status\": 0, \"fromType\": 3,"
                + " \"appointItems\": [{\"itemName\": \"肩颈理疗\"}]}]}");
        AppointListResultVO decoded = reply.decode(AppointListResultVO.DECODER);
        Parcel parcel = Parcel.obtain();
        decoded.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The same assertions are run on all four forms, so a field lost in any one of them fails.
        for (AppointListResultVO r : new AppointListResultVO[]{decoded,
                decoded.toDPObject().decode(AppointListResultVO.DECODER),
                AppointListResultVO.CREATOR.createFromParcel(parcel),
                reply(decoded.toJson()).decode(AppointListResultVO.DECODER)}) {
            assertEquals(200, r.code);
            assertTrue(r.isEnd);
            assertEquals(7002, r.appointList[0].appointID);
            assertEquals(1000, r.appointList[0].arrivalTime);
            assertEquals(3, r.appointList[0].fromType);
            assertEquals("肩颈理疗", r.appointList[0].appointItems[0].itemName);
        }
        parcel.recycle();
    }

    /**
     * Builds a bare period with only time and status set, since the board utilities are tested on
     * nothing more.
     */
    private static AppointBoardPeriodVO period(long begin, long end, int status) {
        AppointBoardPeriodVO p = new AppointBoardPeriodVO();
        p.beginTime = begin;
        p.endTime = end;
        p.status = status;
        return p;
    }

    @Test
    public void unspecifiedAppointmentsPackIntoColumnsAndCountPerHalfHour() {
        // 9:00 as milliseconds from 0; the board range passed below runs from 9:00 to 14:00.
        long nine = 9 * 60 * MIN;
        AppointBoardPeriodVO a = period(nine, nine + 60 * MIN, 0);
        AppointBoardPeriodVO b = period(nine + 30 * MIN, nine + 120 * MIN, 1);
        AppointBoardPeriodVO c = period(nine + 60 * MIN, nine + 120 * MIN, 5);
        AppointBoardPeriodVO late = period(nine + 600 * MIN, nine + 630 * MIN, 0);
        // Periods go in out of order, with late starting at 19:00, after the range, and a
        // zero-length period at 0.
        List<List<AppointBoardPeriodVO>> rows = AppointBoardUtils.buildPeriodRows(
                new AppointBoardPeriodVO[]{c, b, a, late, period(0, 0, 0)}, nine, nine + 300 * MIN);
        // Neither late nor the zero-length period is packed. a (9:00 to 10:00) and c (10:00 to
        // 11:00) share a column because c starts where a ends. b (9:30 to 11:00) overlaps both, so
        // it gets a second column. Columns come out ordered by start despite the input order.
        assertEquals(List.of(List.of(a, c), List.of(b)), rows);

        // A LinkedHashMap keeps the half-hour keys 9:00, 9:30, 10:00, 10:30 and 11:00 in order for
        // the values compared below.
        Map<Long, Integer> counts = new LinkedHashMap<>();
        for (long t = nine; t <= nine + 120 * MIN; t += 30 * MIN) {
            counts.put(t, 0);
        }
        // Adds a 9:00 to 9:30 period to the first column after packing, so the returned lists must
        // be mutable.
        rows.get(0).add(period(nine, nine + 30 * MIN, 3));
        AppointBoardUtils.countOccupancy(rows, null, counts);
        // 9:30 counts a and b, and 10:00 and 10:30 count b and c. 11:00 counts none, since b and c
        // end then. 9:00 counts 1 though both a and the added period start there.
        assertEquals(List.of(1, 2, 2, 2, 0), List.copyOf(counts.values()));
    }

    @Test
    public void timeOffsetsGive64dpPerHalfHourAndScaleTheRest() {
        // 64 dp in pixels for the test device, the height of one half hour.
        int halfHour = DisplayUtils.dpToPx(RuntimeEnvironment.getApplication(), 64);
        // 75 minutes 59 seconds is two half hours plus 15 minutes, and 15 times the 2.0 scale
        // gives 30 pixels. The 59 seconds add nothing, since 15.98 times 2.0 would give 31.
        assertEquals(2 * halfHour + 30, AppointLayoutUtils.timeToOffset(0, 75 * MIN + 59000, 2.0));
        // Three slots take three card widths and the two gaps between them, with no gap at either
        // end.
        assertEquals(3 * AppointLayoutUtils.cardWidth + 2 * AppointLayoutUtils.gapWidth, AppointLayoutUtils.widthForSlots(3));
    }
}
