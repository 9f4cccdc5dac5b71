/*
 * Helpers for the appointment board. buildPeriodRows sorts periods by begin time and packs them
 * greedily into rows so that periods in a row do not overlap. buildEmployeeItems turns board items
 * into employees. countOccupancy adds one to each 30-minute slot of a caller-supplied map for
 * every period that overlaps it and has a counted status. Status filtering uses a fixed set of
 * four values.
 */
package com.dianping.kmm.appoint.utils;

import androidx.collection.SparseArrayCompat;

import com.dianping.kmm.appoint.babel.AppointBoardItemVO;
import com.dianping.kmm.appoint.babel.AppointBoardPeriodVO;
import com.dianping.kmm.appoint.entity.Employee;
import com.dianping.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AppointBoardUtils {
    /**
     * Statuses that countOccupancy counts, filled once in the static block.
     */
    private static final List<Integer> validStatuses = new ArrayList(4);

    static {
        validStatuses.add(Integer.valueOf(0));
        validStatuses.add(Integer.valueOf(1));
        validStatuses.add(Integer.valueOf(4));
        validStatuses.add(Integer.valueOf(5));
    }

    public static List<List<AppointBoardPeriodVO>> buildPeriodRows(AppointBoardPeriodVO[] appointPeriods, long beginTime, long endTime) {
        if (appointPeriods == null || appointPeriods.length == 0) {
            return Collections.emptyList();
        }
        // Arrays.asList is backed by the array, so the sort also reorders the caller's array.
        List<AppointBoardPeriodVO> appointPeriodList = Arrays.asList(appointPeriods);
        Collections.sort(appointPeriodList, (obj1, obj2) -> AppointBoardUtils.compareBeginTime(obj1, obj2));
        List resultPeriods = new ArrayList();
        // End time of the last period in each row, keyed by row index
        SparseArrayCompat<Long> rowTime = new SparseArrayCompat<>();
        // This entry is overwritten when the first in-range period creates row 0, because
        // placeInRow finds no rows while the list is empty.
        rowTime.put(0, 0L);
        for (int i = 0; i < appointPeriodList.size(); i++) {
            AppointBoardPeriodVO period = appointPeriodList.get(i);
            // Out-of-range periods are skipped, and an in-range one that fits no row opens a new
            // row. Example: 9:00–10:00, 9:30–10:30 and 10:00–11:00 give rows [9:00, 10:00] and
            // [9:30].
            if (isInRange(period, beginTime, endTime) && !placeInRow(period, resultPeriods, rowTime)) {
                List row = new ArrayList();
                row.add(period);
                resultPeriods.add(row);
                rowTime.put(resultPeriods.size() - 1, Long.valueOf(period.endTime));
            }
        }
        return resultPeriods;
    }

    private static int compareBeginTime(AppointBoardPeriodVO obj1, AppointBoardPeriodVO obj2) {
        return Long.compare(obj1.beginTime, obj2.beginTime);
    }

    public static boolean isInRange(AppointBoardPeriodVO period, long beginTime, long endTime) {
        // Rejects periods whose times are not positive, that do not end after they begin, or that
        // start after endTime.
        if (period.beginTime <= 0 || period.endTime <= 0 || period.beginTime >= period.endTime || period.beginTime > endTime) {
            return false;
        }
        return true;
    }

    // Appends the period to the first row that is already free at its begin time.
    private static boolean placeInRow(AppointBoardPeriodVO period, List<List<AppointBoardPeriodVO>> resultPeriods, SparseArrayCompat<Long> rowTime) {
        for (int rowIndex = 0; rowIndex < resultPeriods.size() && rowTime.indexOfKey(rowIndex) >= 0; rowIndex++) {
            // A period that starts exactly when the row's last period ends still fits.
            if (rowTime.get(rowIndex).longValue() <= period.beginTime) {
                resultPeriods.get(rowIndex).add(period);
                rowTime.put(rowIndex, Long.valueOf(period.endTime));
                return true;
            }
        }
        return false;
    }

    /**
     * With canUnspecified the unspecified entry comes first, followed by one employee per item in
     * array order. boardItemVOs must not be null.
     */
    public static List<Employee> buildEmployeeItems(AppointBoardItemVO[] boardItemVOs, boolean canUnspecified) {
        List resultEmployees = new ArrayList();
        if (canUnspecified) {
            resultEmployees.add(Employee.createUnspecified());
        }
        for (AppointBoardItemVO itemVO : boardItemVOs) {
            resultEmployees.add(new Employee(itemVO.employeeName));
        }
        return resultEmployees;
    }

    /**
     * Adds to the counts already in totalTimeSlots and never adds keys, so only the slots supplied
     * are counted. Each of the two sources is skipped when empty.
     */
    public static void countOccupancy(List<List<AppointBoardPeriodVO>> occupiedPeriods, AppointBoardItemVO[] otherItems, Map<Long, Integer> totalTimeSlots) {
        if (CollectionUtils.isNotEmpty((Collection) occupiedPeriods)) {
            for (List<AppointBoardPeriodVO> periods : occupiedPeriods) {
                for (AppointBoardPeriodVO period : periods) {
                    if (isValidStatus(period.status)) {
                        incrementOverlap(period.beginTime, period.endTime, totalTimeSlots);
                    }
                }
            }
        }
        if (CollectionUtils.isNotEmpty(otherItems)) {
            for (AppointBoardItemVO itemVO : otherItems) {
                if (!CollectionUtils.isEmpty(itemVO.periodList)) {
                    for (AppointBoardPeriodVO period2 : itemVO.periodList) {
                        if (isValidStatus(period2.status)) {
                            incrementOverlap(period2.beginTime, period2.endTime, totalTimeSlots);
                        }
                    }
                }
            }
        }
    }

    // Counts the period in every 30-minute slot it overlaps.
    private static void incrementOverlap(long beginTime, long endTime, Map<Long, Integer> totalTimeSlots) {
        for (Map.Entry<Long, Integer> slotEntry : totalTimeSlots.entrySet()) {
            long slotTime = slotEntry.getKey().longValue();
            // Half-open overlap test. Example: the 10:00 slot and a 10:30–11:00 period do not
            // overlap, because 10:00 plus 30 minutes is not after 10:30.
            if (slotTime < endTime && slotTime + 1800000 > beginTime) {
                slotEntry.setValue(Integer.valueOf(slotEntry.getValue().intValue() + 1));
            }
        }
    }

    public static boolean isValidStatus(int status) {
        return validStatuses.contains(Integer.valueOf(status));
    }
}
