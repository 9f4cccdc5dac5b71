/*
 * Supplies a RecyclerView with board columns: when `columns` is non-empty, adapter position 0 is a
 * special multi-lane column (view type 1) and every later position maps to `items` shifted by one;
 * otherwise positions map to `items` directly. updateData computes a DiffUtil diff between the
 * held lists and the new ones before swapping them in, so rows keyed by employee id can move or
 * change instead of all rebinding. The holders pull range, start time, scale, column width and
 * listeners from the adapter through its private getters: listeners once at creation, the rest on
 * every bind. addOccupy and removeOccupy edit one item's period array in place, translating the
 * adapter position the same way.
 */
package com.dianping.kmm.appoint.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dianping.kmm.appoint.babel.AppointBoardItemVO;
import com.dianping.kmm.appoint.babel.AppointBoardPeriodVO;
import com.dianping.kmm.appoint.utils.AppointLayoutUtils;
import com.dianping.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AppointBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Lanes of the special column; each inner list becomes one sub-column, and a non-empty list is
     * what adds the extra position 0.
     */
    private List<List<AppointBoardPeriodVO>> columns = new ArrayList<>();
    /**
     * One entry per ordinary column; addOccupy and removeOccupy replace the periodList of these
     * same objects.
     */
    private List<AppointBoardItemVO> items = new ArrayList<>();
    /**
     * Range, start time, column width and scale are copied into each holder on bind, so new values
     * show only once rows are rebound.
     */
    private com.dianping.kmm.appoint.entity.AppointTimeRange range;
    private long startTime;
    private int columnWidth;
    private OnAppointClickListener clickListener;
    private AppointTimeListener occupyListener;
    private double scale;

    /**
     * This width is used until updateData supplies another.
     */
    AppointBoardAdapter(int columnWidth) {
        this.columnWidth = columnWidth;

    }

    /**
     * Holders read this listener in their constructors, so it reaches only holders created after
     * this call.
     */
    void setClickListener(OnAppointClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Captured by AppointColumnViewHolder at construction, so it must be set before the list
     * creates holders.
     */
    void setOccupyListener(AppointTimeListener occupyListener) {
        this.occupyListener = occupyListener;
    }

    /**
     * `items` must be a non-null array because Arrays.asList rejects null; a null `columns` leaves
     * the adapter with no special column.
     */
    void updateData(com.dianping.kmm.appoint.entity.AppointTimeRange range, long startTime, AppointBoardItemVO[] items,
                    List<List<AppointBoardPeriodVO>> columns, int columnWidth, double scale) {
        this.range = range;
        this.startTime = startTime;
        this.columnWidth = columnWidth;
        this.scale = scale;

        List<AppointBoardItemVO> itemList = Arrays.asList(items);
        // The callback holds references to this.items and this.columns, so the diff must be
        // calculated here, before the clears below empty those same lists.
        DiffUtil.Callback callback = new BoardDiffCallback(this.items, this.columns, itemList, columns);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback);

        // The outer list is copied while the inner lane lists are shared with the caller.
        this.columns.clear();
        if (columns != null) {
            this.columns.addAll(columns);
        }
        this.items.clear();
        this.items.addAll(itemList);

        // Dispatching after the swap means any rebinding it triggers reads the new lists and the
        // new range, scale and width.
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Inserts a status-6 period, which FrameColumnViewHolder renders as an occupied block with a
     * cancel button, then re-sorts by beginTime; pos is an adapter position and an out-of-range
     * pos does nothing. The item changes in place and no change notification is sent from here.
     */
    void addOccupy(long occupyId, int pos, long beginTime, long endTime) {
        int index = toItemIndex(pos);
        if (isValidItem(index)) {
            AppointBoardItemVO item = items.get(index);
            // Copied into an ArrayList because Arrays.asList is fixed-size and does not allow add.
            List<AppointBoardPeriodVO> periods = new ArrayList<>(Arrays.asList(item.periodList));

            AppointBoardPeriodVO period = new AppointBoardPeriodVO();
            period.occupyId = occupyId;
            period.status = 6;
            period.beginTime = beginTime;
            period.endTime = endTime;
            periods.add(period);
            // Collections.sort is stable, so a new period with the same beginTime as an existing
            // one stays after it.
            Collections.sort(periods, new Comparator<AppointBoardPeriodVO>() {
                @Override
                public int compare(AppointBoardPeriodVO o1, AppointBoardPeriodVO o2) {
                    return Long.compare(o1.beginTime, o2.beginTime);
                }
            });

            item.periodList = periods.toArray(new AppointBoardPeriodVO[0]);
        }
    }

    /**
     * Removes only the first period carrying occupyId; when none matches, the item still gets a
     * fresh but equal array. No change notification is sent from here.
     */
    void removeOccupy(long occupyId, int pos) {
        int index = toItemIndex(pos);
        if (isValidItem(index)) {
            AppointBoardItemVO item = items.get(index);
            List<AppointBoardPeriodVO> periods = new ArrayList<>(Arrays.asList(item.periodList));
            for (Iterator<AppointBoardPeriodVO> iterator = periods.iterator(); iterator.hasNext(); ) {
                AppointBoardPeriodVO period = iterator.next();
                if (period.occupyId == occupyId) {
                    iterator.remove();
                    break;
                }
            }

            item.periodList = periods.toArray(new AppointBoardPeriodVO[0]);
        }
    }

    /**
     * `i` is the view type from getItemViewType: 1 builds the special-column holder, any other
     * value an ordinary column.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 1) {
            return new UnspecifiedColumnViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(com.dianping.kmm.business.R.layout.appoint_appoint_board_unspecified_column, viewGroup, false));
        } else {
            return new AppointColumnViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(com.dianping.kmm.business.R.layout.appoint_appoint_board_column, viewGroup, false));
        }
    }

    /**
     * With columns present, position 0 binds the lanes and position p binds items[p - 1]; for
     * example, position 3 binds items[2].
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        int index = i;
        int type = getItemViewType(i);
        if (type == 1 && columns.size() > 0) {
            // 角标为0的才是特殊列
            ((UnspecifiedColumnViewHolder) holder).bindColumns(columns);
        } else if (type == 0 && items.size() > 0) {
            if (columns.size() > 0) {
                index--;
            }
            ((AppointColumnViewHolder) holder).bindItem(items.get(index));
        }
    }

    @Override
    public int getItemCount() {
        // For example, 4 items plus a non-empty columns list give 5 positions; with no columns, 4.
        int count = CollectionUtils.isEmpty(items) ? 0 : items.size();
        if (columns.size() > 0) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be type 1, and only while columns is non-empty; this must agree with
        // toItemIndex and getItemCount.
        return columns.size() > 0 && position == 0 ? 1 : 0;
    }

    /**
     * Turns an adapter position into an items index, e.g. pos 2 becomes index 1 when the special
     * column is present; pos 0 then yields -1, which isValidItem rejects.
     */
    private int toItemIndex(int pos) {
        return columns.size() > 0 ? pos - 1 : pos;
    }

    private boolean isValidItem(int index) {
        return index >= 0 && index < items.size();
    }

    class UnspecifiedColumnViewHolder extends LinearColumnViewHolder {

        UnspecifiedColumnViewHolder(View itemView) {
            super(itemView);
            // Only the click listener is taken; this column gets no occupy or free-slot views.
            setClickListener(getClickListener());
        }

        @Override
        protected LinearLayout createRoot(View itemView) {
            return itemView.findViewById(com.dianping.kmm.business.R.id.column_root);
        }

        /**
         * Recycled holders keep their old children, so root is cleared first; the width follows
         * the lane count, and range and scale are bound before bindPeriods because card placement
         * reads them.
         */
        void bindColumns(List<List<AppointBoardPeriodVO>> columns) {
            int count = columns.size();
            root.removeAllViews();
            root.getLayoutParams().width = AppointLayoutUtils.widthForSlots(count);
            bindRange(getRange(), getStartTime(), getScale());
            setColumnWidth(getColumnWidth());

            bindPeriods(columns);
        }
    }

    class AppointColumnViewHolder extends FrameColumnViewHolder {

        AppointColumnViewHolder(View itemView) {
            super(itemView);
            setListeners(getClickListener(), getOccupyListener());
        }

        @Override
        protected FrameLayout createRoot(View itemView) {
            return itemView.findViewById(com.dianping.kmm.business.R.id.column_root);
        }

        /**
         * Same clear-then-bind order as bindColumns, using the fixed column width instead of a
         * lane-based one.
         */
        void bindItem(AppointBoardItemVO item) {
            root.removeAllViews();
            root.getLayoutParams().width = getColumnWidth();
            bindRange(getRange(), getStartTime(), getScale());
            setColumnWidth(getColumnWidth());

            bindPeriods(item.employeeId, item.employeeName, item.periodList);
        }
    }

    /**
     * Positions follow the adapter's layout: when a columns list is non-empty, position 0 is the
     * special column and the rest are items shifted by one.
     */
    private static class BoardDiffCallback extends DiffUtil.Callback {

        private List<AppointBoardItemVO> oldItems;
        private List<AppointBoardItemVO> newItems;
        private List<List<AppointBoardPeriodVO>> oldColumns;
        private List<List<AppointBoardPeriodVO>> newColumns;

        BoardDiffCallback(List<AppointBoardItemVO> oldItems, List<List<AppointBoardPeriodVO>> oldColumns,
                          List<AppointBoardItemVO> newItems, List<List<AppointBoardPeriodVO>> newColumns) {
            this.oldItems = oldItems;
            this.newItems = newItems;
            this.oldColumns = oldColumns;
            this.newColumns = newColumns;
        }

        @Override
        public int getOldListSize() {
            int count = oldItems.size();
            if (!CollectionUtils.isEmpty(oldColumns)) {
                count++;
            }
            return count;
        }

        @Override
        public int getNewListSize() {
            int count = newItems.size();
            if (!CollectionUtils.isEmpty(newColumns)) {
                count++;
            }
            return count;
        }

        /**
         * If the special column appears or disappears, no pair matches, so DiffUtil treats every
         * row as removed and reinserted. When both lists have it, 0 matches only 0, and other
         * positions match by employeeId after the one-step shift.
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            if (CollectionUtils.isEmpty(oldColumns) && CollectionUtils.isNotEmpty(newColumns)) {
                return false;
            }
            if (CollectionUtils.isNotEmpty(oldColumns) && CollectionUtils.isEmpty(newColumns)) {
                return false;
            }
            if (CollectionUtils.isNotEmpty(oldColumns) && CollectionUtils.isNotEmpty(newColumns)) {
                if (oldItemPosition == 0 && newItemPosition == 0) {
                    return true;
                }
                if (oldItemPosition == 0 || newItemPosition == 0) {
                    return false;
                }
                AppointBoardItemVO oldItem = oldItems.get(oldItemPosition - 1);
                AppointBoardItemVO newItem = newItems.get(newItemPosition - 1);
                return isSameEmployee(oldItem, newItem);
            }
            if (CollectionUtils.isEmpty(oldColumns) && CollectionUtils.isEmpty(newColumns)) {
                AppointBoardItemVO oldItem = oldItems.get(oldItemPosition);
                AppointBoardItemVO newItem = newItems.get(newItemPosition);
                return isSameEmployee(oldItem, newItem);
            }
            return false;
        }

        /**
         * DiffUtil asks this only for pairs that areItemsTheSame accepted, so position 0 is never
         * paired with an item row here; the special column compares lane by lane, items by their
         * period arrays.
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            if (CollectionUtils.isNotEmpty(oldColumns) && CollectionUtils.isNotEmpty(newColumns)
                    && oldItemPosition == 0 && newItemPosition == 0) {
                return areColumnsEqual(oldColumns, newColumns);
            } else {
                AppointBoardItemVO oldItem = oldItems.get(CollectionUtils.isNotEmpty(oldColumns) ?
                        oldItemPosition - 1 : oldItemPosition);
                AppointBoardItemVO newItem = newItems.get(CollectionUtils.isNotEmpty(newColumns) ?
                        newItemPosition - 1 : newItemPosition);

                return isSamePeriods(oldItem, newItem);
            }
        }

        /**
         * Lanes must match in count, in size and, element by element, by
         * AppointBoardPeriodVO.equals through deepEquals.
         */
        private boolean areColumnsEqual(List<List<AppointBoardPeriodVO>> oldColumns,
                                        List<List<AppointBoardPeriodVO>> newColumns) {
            if (oldColumns.size() != newColumns.size()) {
                return false;
            }
            int count = oldColumns.size();
            for (int i = 0; i < count; i++) {
                List<AppointBoardPeriodVO> oldColumn = oldColumns.get(i);
                List<AppointBoardPeriodVO> newColumn = newColumns.get(i);
                if (oldColumn.size() != newColumn.size()) {
                    return false;
                }
                if (!Arrays.deepEquals(oldColumn.toArray(), newColumn.toArray())) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Row identity is the employee id alone, so an employee's column that changes place is
         * reported as a move.
         */
        private boolean isSameEmployee(AppointBoardItemVO oldItem, AppointBoardItemVO newItem) {
            return oldItem.employeeId == newItem.employeeId;
        }

        /**
         * deepEquals compares periods element-wise with their equals; two null arrays count as
         * equal.
         */
        private boolean isSamePeriods(AppointBoardItemVO oldItem, AppointBoardItemVO newItem) {
            return Arrays.deepEquals(oldItem.periodList, newItem.periodList);
        }
    }

    /**
     * Private accessors through which the inner holders read the adapter's current state.
     */
    private com.dianping.kmm.appoint.entity.AppointTimeRange getRange() {
        return range;
    }

    private long getStartTime() {
        return startTime;
    }

    private double getScale() {
        return scale;
    }

    private int getColumnWidth() {
        return columnWidth;
    }

    private OnAppointClickListener getClickListener() {
        return clickListener;
    }

    private AppointTimeListener getOccupyListener() {
        return occupyListener;
    }
}
