/*
 * Builds one employee's column in a FrameLayout, positioned by time: bindPeriods first adds an
 * add-button view for every free 30-minute slot, then a view for each in-range period. Because
 * they come later in the child order, periods draw above the slots. A free slot must start at or
 * after startTime, lie wholly inside some status-2 period and overlap no other period. Statuses
 * accepted by AppointBoardUtils.isValidStatus become cards, status 6 an occupied block with a
 * cancel button, and status 3 a plain grey block; occupy views report through the listener from
 * setListeners.
 */
package com.dianping.kmm.appoint.widget;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dianping.kmm.appoint.babel.AppointBoardPeriodVO;
import com.dianping.kmm.appoint.utils.AppointBoardUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

abstract class FrameColumnViewHolder extends BaseColumnViewHolder<FrameLayout> {
    private AppointTimeListener occupyListener;

    FrameColumnViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Call this before binding, since occupy views capture occupyListener when they are created.
     */
    protected final void setListeners(OnAppointClickListener clickListener, AppointTimeListener occupyListener) {
        this.clickListener = clickListener;
        this.occupyListener = occupyListener;
    }

    protected final void bindPeriods(long employeeId, String employeeName, AppointBoardPeriodVO[] periods) {
        addSlots(employeeId, employeeName, periods, root);

        // These locals shadow the startTime field: they are the range bounds, while findFreeSlots
        // uses the field.
        long startTime = range.getStart();
        long endTime = range.getEnd();
        for (AppointBoardPeriodVO period : periods) {
            if (AppointBoardUtils.isInRange(period, startTime, endTime)) {
                addPeriod(employeeId, employeeName, period, root);
            }
        }
    }

    private void addPeriod(long employeeId, String employeeName, AppointBoardPeriodVO period, ViewGroup parent) {
        View view = null;
        // Checked in this order, so a status accepted by isValidStatus becomes a card even if it
        // is 6 or 3; any other status adds no view.
        if (AppointBoardUtils.isValidStatus(period.status)) {
            view = createPeriodView(period);
        } else if (isOccupied(period.status)) {
            // 占时
            view = createOccupiedView(employeeId, employeeName, period);
        } else if (isUnavailable(period.status)) {
            view = createBlankView();
        }
        if (view != null) {
            parent.addView(view, createLayoutParams(period.beginTime, period.endTime));
        }
    }

    private View createBlankView() {
        View blankView = new View(context);
        blankView.setBackgroundColor(Color.parseColor("#FAFAFA"));
        return blankView;
    }

    private View createOccupiedView(long employeeId, String employeeName, AppointBoardPeriodVO period) {
        AppointOccupyItemView view = new AppointOccupyItemView(context);
        view.showCancelButton();
        view.setOccupyInfo(employeeId, employeeName, period.beginTime, period.endTime, period.occupyId);
        view.setOnOccupyClickedListener(occupyListener);
        return view;
    }

    private void addSlots(long employeeId, String employeeName, AppointBoardPeriodVO[] periods, ViewGroup parent) {
        List<TimeRange> slots = findFreeSlots(periods);
        for (TimeRange slot : slots) {
            addSlot(employeeId, employeeName, slot, parent);
        }
    }

    private void addSlot(long employeeId, String employeeName, TimeRange slot, ViewGroup parent) {
        parent.addView(createSlotView(employeeId, employeeName, slot),
                createLayoutParams(slot.getStart(), slot.getEnd()));
    }

    private View createSlotView(long employeeId, String employeeName, TimeRange slot) {
        AppointOccupyItemView view = new AppointOccupyItemView(context);
        view.showAddButton();
        view.setOccupyInfo(employeeId, employeeName, slot.getStart(), slot.getEnd());
        view.setOnOccupyClickedListener(occupyListener);
        return view;
    }

    /**
     * A null or empty array yields no slots, so a column without periods shows no add buttons.
     * E.g. range 9:00–10:00 gives slots 9:00–9:30 and 9:30–10:00; with a status-2 period over
     * 9:00–10:00 and an appointment from 9:15 to 9:45, both slots overlap the appointment and are
     * removed.
     */
    private List<TimeRange> findFreeSlots(AppointBoardPeriodVO[] periods) {
        if (periods == null || periods.length == 0) {
            return Collections.emptyList();
        }
        List<TimeRange> slots = createSlots(30);
        List<AppointBoardPeriodVO> blockedPeriods = new ArrayList<>();
        List<AppointBoardPeriodVO> occupiedPeriods = new ArrayList<>();
        partitionPeriods(periods, blockedPeriods, occupiedPeriods);
        for (Iterator<TimeRange> it = slots.iterator(); it.hasNext(); ) {
            TimeRange slot = it.next();
            if (startTime <= slot.getStart() && anyCovers(slot, blockedPeriods) && allDisjoint(slot, occupiedPeriods)) {
                continue;
            }
            it.remove();
        }
        return slots;
    }

    private boolean allDisjoint(TimeRange slot, List<AppointBoardPeriodVO> occupiedPeriods) {
        boolean disjoint = true;
        for (AppointBoardPeriodVO period : occupiedPeriods) {
            if (!isDisjoint(slot, period.beginTime, period.endTime)) {
                disjoint = false;
                break;
            }
        }
        return disjoint;
    }

    private boolean anyCovers(TimeRange slot, List<AppointBoardPeriodVO> blockedPeriods) {
        boolean covered = false;
        for (AppointBoardPeriodVO period : blockedPeriods) {
            if (covers(slot, period.beginTime, period.endTime)) {
                covered = true;
                break;
            }
        }
        return covered;
    }

    /**
     * Inclusive on both ends, so a status-2 period exactly equal to the slot covers it.
     */
    private boolean covers(TimeRange slot, long beginTime, long endTime) {
        return beginTime <= slot.getStart() && endTime >= slot.getEnd();
    }

    /**
     * Touching ends count as disjoint: a period ending at 9:30 does not block the slot starting at
     * 9:30.
     */
    private boolean isDisjoint(TimeRange slot, long beginTime, long endTime) {
        return beginTime >= slot.getEnd() || endTime <= slot.getStart();
    }

    /**
     * Only status 2 can enable slots; every other status, including 3 and 6, goes to the list
     * whose overlap removes them.
     */
    private void partitionPeriods(AppointBoardPeriodVO[] periods, List<AppointBoardPeriodVO> blockedPeriods,
                                  List<AppointBoardPeriodVO> occupiedPeriods) {
        for (AppointBoardPeriodVO period : periods) {
            if (period.status == 2) {
                blockedPeriods.add(period);
            } else {
                occupiedPeriods.add(period);
            }
        }
    }

    /**
     * slotTime is in minutes and becomes milliseconds; only whole slots from the range start are
     * kept, e.g. 9:00–10:10 with 30 gives 9:00–9:30 and 9:30–10:00 and drops the last 10 minutes.
     */
    private List<TimeRange> createSlots(int slotTime) {
        long startTime = range.getStart();
        long endTime = range.getEnd();
        List<TimeRange> slots = new ArrayList<>();
        slotTime *= 60000;
        while (startTime <= endTime - slotTime) {
            // Arguments evaluate left to right, so each slot starts at the old value and ends at
            // the advanced one.
            slots.add(new TimeRange(startTime, (startTime += slotTime)));
        }
        return slots;
    }

    private boolean isUnavailable(int status) {
        return status == 3;
    }

    private boolean isOccupied(int status) {
        return status == 6;
    }

    /**
     * Slot bounds in the same millisecond units as period times.
     */
    private static class TimeRange {
        private long start;
        private long end;

        TimeRange(long start, long end) {
            this.start = start;
            this.end = end;
        }

        long getStart() {
            return start;
        }

        long getEnd() {
            return end;
        }
    }
}
