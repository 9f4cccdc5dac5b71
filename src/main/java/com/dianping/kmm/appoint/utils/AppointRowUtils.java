/*
 * Turns a raw appointment list response into display rows. It decodes the list and keeps
 * appointments with status 0 or 1 whose arrival falls in the range. It sorts them by arrival and
 * packs them greedily so that appointments in one row do not overlap. A decode failure gives an
 * empty list of appointments instead of throwing.
 */
package com.dianping.kmm.appoint.utils;

import androidx.collection.SparseArrayCompat;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.kmm.appoint.babel.AppointListResultVO;
import com.dianping.kmm.appoint.babel.AppointVO;
import com.dianping.kmm.base.baseutil.util.StatCommonParams;
import com.dianping.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AppointRowUtils {
    public static List<List<AppointVO>> buildAppointRows(DPObject appointListData, long startTime, long endTime) {
        return packIntoRows(extractAppoints(appointListData, startTime, endTime));
    }

    private static List<List<AppointVO>> packIntoRows(List<AppointVO> appoints) {
        List<List<AppointVO>> packedRows = new ArrayList();
        // Row 0 exists from the start, so an empty input still returns one empty row.
        packedRows.add(new ArrayList());
        // End time of the last appointment in each row, keyed by row index
        SparseArrayCompat<Long> rowEndTimes = new SparseArrayCompat<>();
        // Row 0 starts free at time 0, so the first appointment always lands in it.
        rowEndTimes.put(0, 0L);
        for (int i = 0; i < appoints.size(); i++) {
            AppointVO info = appoints.get(i);
            // Packing relies on the arrival order from extractAppoints. An appointment that fits
            // no existing row starts a new one.
            if (!placeAppoint(info, packedRows, rowEndTimes)) {
                List row = new ArrayList();
                row.add(info);
                packedRows.add(row);
                rowEndTimes.put(packedRows.size() - 1, Long.valueOf(info.endTime));
            }
        }
        return packedRows;
    }

    // Appends the appointment to the first row that is already free at its arrival time.
    private static boolean placeAppoint(AppointVO info, List<List<AppointVO>> packedRows, SparseArrayCompat<Long> rowEndTimes) {
        for (int rowIndex = 0; rowIndex < packedRows.size() && rowEndTimes.indexOfKey(rowIndex) >= 0; rowIndex++) {
            // An arrival equal to the row's last end time still fits.
            if (rowEndTimes.get(rowIndex).longValue() <= info.arrivalTime) {
                packedRows.get(rowIndex).add(info);
                rowEndTimes.put(rowIndex, Long.valueOf(info.endTime));
                return true;
            }
        }
        return false;
    }

    private static List<AppointVO> extractAppoints(DPObject appointListData, long startTime, long endTime) {
        List<AppointVO> filtered = new ArrayList();
        try {
            AppointVO[] appointList = appointListData.decode(AppointListResultVO.DECODER).appointList;
            if (!CollectionUtils.isEmpty(appointList)) {
                for (AppointVO appoint : appointList) {
                    if (isWithinRange(appoint, startTime, endTime)) {
                        filtered.add(appoint);
                    }
                }
            }
            // Sorting happens after filtering, so only the kept appointments are ordered.
            Collections.sort(filtered, (obj1, obj2) -> compareArrivalTime(obj1, obj2));
        } catch (ArchiveException e) {
            e.printStackTrace();
        }
        return filtered;
    }

    private static int compareArrivalTime(AppointVO obj1, AppointVO obj2) {
        return (int) (obj1.arrivalTime - obj2.arrivalTime);
    }

    private static boolean isWithinRange(AppointVO appoint, long startTime, long endTime) {
        if (appoint.status != 0 && appoint.status != 1) {
            return false;
        }
        // Arrival must lie within startTime and endTime, both inclusive. The end time only has to
        // come after arrival, so an appointment may run past endTime.
        if (appoint.arrivalTime <= 0 || appoint.endTime <= 0 || appoint.arrivalTime >= appoint.endTime || appoint.arrivalTime < startTime || appoint.arrivalTime > endTime) {
            return false;
        }
        return true;
    }

    public static Map<String, Object> getCommonParams() {
        return StatCommonParams.buildCommonParams();
    }
}
