/*
 * Builds a day appointment board: a time column of half-hour rows inside a vertical ScrollView, a
 * horizontal list of column titles on top, a horizontal list of appointment columns below it, and
 * a bottom bar showing how many items are waiting to be handled. Callers first pass the time range
 * to setTimeView, which lays out the rows and fixes pixelsPerMinute. setAppointView then fills
 * both adapters, writes the per-row counts and scrolls to the current time. Paired scroll
 * listeners keep the two horizontal lists at the same offset, and occupy slots are changed in
 * place by updateOccupyItem and removeOccupyItem.
 */
package com.dianping.kmm.appoint.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dianping.kmm.appoint.babel.AppointBoardResultVO;
import com.dianping.kmm.appoint.entity.AppointTimeRange;
import com.dianping.kmm.appoint.entity.Employee;
import com.dianping.kmm.appoint.utils.AppointBoardUtils;
import com.dianping.kmm.appoint.utils.AppointLayoutUtils;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.utils.DateUtils;
import com.dianping.kmm.base.AppResources.ColorRes;
import com.dianping.kmm.base.AppResources.DimenRes;
import com.dianping.kmm.base.AppResources.IdRes;
import com.dianping.kmm.base.AppResources.LayoutRes;
import com.dianping.util.CollectionUtils;
import com.dianping.util.DisplayUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppointRecyclerGridLayout extends RelativeLayout {
    /**
     * Height of one 30-minute time row, converted once from 64dp through the application context
     * when the class loads; setTimeView divides it by 30 to get pixels per minute.
     */
    private static int timeRowHeight = DisplayUtils.dip2px(BasicApplication.getInstance(), 64.0f);

    @BindView(IdRes.title_container)
    RecyclerView mTitleContainer;
    @BindView(IdRes.scroll_root)
    ScrollView mScrollRoot;
    @BindView(IdRes.times_root_view)
    LinearLayout mTimesRootLayout;
    @BindView(IdRes.item_root_view)
    RecyclerView mAppointRecyclerView;

    private LinearLayoutManager appointLayoutManager;

    private View titleDivider;
    private AppointToHandleView toHandleView;

    private ColumnTitleAdapter titleAdapter;
    private AppointBoardAdapter appointAdapter;

    private LayoutInflater inflater;
    /**
     * Set by setTimeView and read by bindAppointData and scrollToNow, so setTimeView must run
     * before setAppointView.
     */
    private AppointTimeRange timeRange;
    /**
     * Clock time of the latest refresh or occupy change; it is the "now" used for scrolling and is
     * passed to the adapter with the data.
     */
    private long lastRefreshTime;
    private double pixelsPerMinute;
    private int columnWidth;
    /**
     * Maps each row's start time to its item count, with one entry per time row; LinkedHashMap
     * keeps the rows in time order, and setTimeView resets every value to zero.
     */
    private Map<Long, Integer> timeCounts = new LinkedHashMap<>();

    private AppointRetryListener toHandleClickedListener;
    private OnRefreshListener appointLayoutFinishedListener;

    /**
     * Children are added in this order: the 1px title divider, the grid layout pushed down 36dp,
     * and last the title layout, so the title draws above the grid in this RelativeLayout.
     * ButterKnife.bind must follow both inflations because the bound views live in them, and
     * initDividers needs those bound views.
     */
    public AppointRecyclerGridLayout(Context context) {
        super(context);
        columnWidth = AppointLayoutUtils.cardWidth;
        setBackgroundColor(Color.WHITE);
        inflater = LayoutInflater.from(getContext());
        titleDivider = new View(getContext());
        titleDivider.setId(IdRes.appoint_grid_title_divider);
        titleDivider.setBackground(new ColorDrawable(Color.parseColor("#EBEDF0")));
        LayoutParams divierParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 1f));
        divierParams.leftMargin = DisplayUtils.dip2px(getContext(), 56f);
        divierParams.topMargin = DisplayUtils.dip2px(getContext(), 44f);
        addView(titleDivider, divierParams);

        View recyclerLayout = inflater.inflate(LayoutRes.appoint_partial_appoint_recycler_grid, this, false);
        LayoutParams recyclerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        recyclerParams.topMargin = DisplayUtils.dip2px(getContext(), 36f);
        addView(recyclerLayout, recyclerParams);

        inflater.inflate(LayoutRes.appoint_partial_appoint_recycler_grid_title, this, true);
        ButterKnife.bind(this);
        initToHandleView();
        initDividers();
    }

    public AppointRecyclerGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        columnWidth = AppointLayoutUtils.cardWidth;
        setBackgroundColor(Color.WHITE);
        inflater = LayoutInflater.from(getContext());
        titleDivider = new View(getContext());
        titleDivider.setId(IdRes.appoint_grid_title_divider);
        titleDivider.setBackground(new ColorDrawable(Color.parseColor("#EBEDF0")));
        LayoutParams divierParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 1f));
        divierParams.leftMargin = DisplayUtils.dip2px(getContext(), 56f);
        divierParams.topMargin = DisplayUtils.dip2px(getContext(), 44f);
        addView(titleDivider, divierParams);

        View recyclerLayout = inflater.inflate(LayoutRes.appoint_partial_appoint_recycler_grid, this, false);
        LayoutParams recyclerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        recyclerParams.topMargin = DisplayUtils.dip2px(getContext(), 36f);
        addView(recyclerLayout, recyclerParams);

        inflater.inflate(LayoutRes.appoint_partial_appoint_recycler_grid_title, this, true);
        ButterKnife.bind(this);
        initToHandleView();
        initDividers();
    }

    public void setOnAppointClickListener(OnAppointClickListener appointClickListener) {
        appointAdapter.setClickListener(appointClickListener);
    }

    public void setOnOccupyClickedListener(AppointTimeListener occupyListener) {
        appointAdapter.setOccupyListener(occupyListener);
    }

    public void setOnToHandleClickedListener(AppointRetryListener toHandleClickedListener) {
        this.toHandleClickedListener = toHandleClickedListener;
    }

    public void setOnAppointLayoutFinishedListener(OnRefreshListener appointLayoutFinishedListener) {
        this.appointLayoutFinishedListener = appointLayoutFinishedListener;
    }

    /**
     * Stores the range, sets pixelsPerMinute to timeRowHeight / 30 (128px at density 2 gives about
     * 4.27px per minute), and rebuilds the time column from scratch.
     */
    public void setTimeView(AppointTimeRange appointTimeRange) {
        timeRange = appointTimeRange;
        pixelsPerMinute = timeRowHeight / (30 * 1.0F);
        timeCounts.clear();
        mTimesRootLayout.removeAllViews();
        addTimeRows(timeRange.getStartTime(), timeRange.getEndTime(), 30);
    }

    /**
     * Adds one row every bigStepMins from startTime through endTime inclusive, so 9:00 to 10:00 in
     * 30-minute steps gives 9:00, 9:30 and 10:00. Each row is tagged with its Long start time so
     * that showAppointCounts can find it, and it gets a zero entry in timeCounts.
     */
    private void addTimeRows(long startTime, long endTime, int bigStepMins) {
        int childIndex = 0;
        long timeRow = startTime;
        long stepOffset = bigStepMins * 60 * 1000;
        while (timeRow <= endTime) {
            View timeRowView = inflater.inflate(LayoutRes.appoint_view_appoint_time_row, null);
            timeRowView.setId((int) (timeRow / 1000));
            TextView timeTextView = (TextView) timeRowView.findViewById(IdRes.time_view);
            timeTextView.setText(DateUtils.formatTime(timeRow));
            // A time whose epoch milliseconds are an exact multiple of one hour gets the dark
            // label; every other row gets the lighter one.
            if (timeRow % (60 * 60 * 1000) == 0) {
                timeTextView.setTextColor(Color.parseColor("#111111"));
            } else {
                timeTextView.setTextColor(Color.parseColor("#999999"));
            }
            timeRowView.setTag(timeRow);
            timeCounts.put(timeRow, 0);
            mTimesRootLayout.addView(timeRowView, createTimeRowParams(childIndex));
            timeRow += stepOffset;
            childIndex++;
        }
    }

    /**
     * Each row is exactly timeRowHeight tall with no margins, which keeps row positions consistent
     * with pixelsPerMinute.
     */
    private LinearLayout.LayoutParams createTimeRowParams(int childIndex) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                timeRowHeight);
        layoutParams.setMargins(0, 0, 0, 0);
        return layoutParams;
    }


    /**
     * A positive count shows the bottom bar with that number; zero or a negative count hides it.
     */
    public void setToHandleView(int count) {
        if (count > 0) {
            toHandleView.setVisibility(VISIBLE);
            toHandleView.setCount(count);
        } else {
            toHandleView.setVisibility(GONE);
        }
    }

    /**
     * The bar is 52dp high and pinned to the parent's bottom. It is added after the other children
     * so it lies over them, and it starts hidden. A click is forwarded to toHandleClickedListener
     * only if one is set.
     */
    private void initToHandleView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 52f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, TRUE);
        toHandleView = new AppointToHandleView(getContext());
        addView(toHandleView, layoutParams);
        toHandleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toHandleClickedListener != null) {
                    toHandleClickedListener.onRetry();
                }
            }
        });
        toHandleView.setVisibility(GONE);
    }

    /**
     * Returns with nothing changed when the data or its appointList is null. Otherwise it records
     * now and resets columnWidth to the card width, so a width stretched by an earlier call does
     * not carry over. It then binds, scrolls and notifies the finished listener.
     */
    public void setAppointView(AppointBoardResultVO appointData) {
        if (appointData == null || appointData.appointList == null) {
            return;
        }

        lastRefreshTime = System.currentTimeMillis();
        columnWidth = AppointLayoutUtils.cardWidth;
        bindAppointData(appointData);
        scrollToNow();

        if (appointLayoutFinishedListener != null) {
            appointLayoutFinishedListener.onRefresh();
        }
    }

    /**
     * Scrolls only when the refresh time lies inside the time range. The scroll is posted so that
     * it runs after the newly bound views are laid out.
     */
    private void scrollToNow() {
        long startTime = timeRange.getStartTime();
        if (lastRefreshTime < startTime || lastRefreshTime > timeRange.getEndTime()) {
            return;
        }
        mScrollRoot.post(new Runnable() {
            @Override
            public void run() {
                mScrollRoot.smoothScrollTo(0, AppointLayoutUtils.timeToOffset(startTime, lastRefreshTime, pixelsPerMinute));
            }
        });
    }

    /**
     * Finds the occupy view by its Double tag among the grid's descendants and does nothing if
     * there is none. If a holder contains the view, the adapter records the occupy at that
     * position. A slot that starts after now then shows its cancel button with the new id; a slot
     * that has already started is removed from its parent.
     */
    public void updateOccupyItem(long occupyId, Double occupyKey, long startTime, long endTime) {
        AppointOccupyItemView occupyItem = (AppointOccupyItemView) mAppointRecyclerView.findViewWithTag(occupyKey);
        if (occupyItem != null) {
            RecyclerView.ViewHolder occupyHolder = mAppointRecyclerView.findContainingViewHolder(occupyItem);
            if (occupyHolder != null) {
                appointAdapter.addOccupy(occupyId, occupyHolder.getAdapterPosition(), startTime, endTime);
            }
            lastRefreshTime = System.currentTimeMillis();
            if (occupyItem.isStartAfter(lastRefreshTime)) {
                occupyItem.setOccupyId(occupyId);
                occupyItem.showCancelButton();
            } else {
                ViewParent parent = occupyItem.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(occupyItem);
                }
            }
        }
    }

    /**
     * Mirror of updateOccupyItem: the adapter drops the occupy, a future slot switches back to its
     * add button, and a slot that has started is removed.
     */
    public void removeOccupyItem(long occupyId, Double occupyKey) {
        AppointOccupyItemView occupyItem = (AppointOccupyItemView) mAppointRecyclerView.findViewWithTag(occupyKey);
        if (occupyItem != null) {
            RecyclerView.ViewHolder occupyHolder = mAppointRecyclerView.findContainingViewHolder(occupyItem);
            if (occupyHolder != null) {
                appointAdapter.removeOccupy(occupyId, occupyHolder.getAdapterPosition());
            }
            lastRefreshTime = System.currentTimeMillis();
            if (occupyItem.isStartAfter(lastRefreshTime)) {
                occupyItem.showAddButton();
            } else {
                ViewParent parent = occupyItem.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(occupyItem);
                }
            }
        }
    }

    /**
     * Period rows exist only when extData has a non-empty unspecified list, and their presence
     * adds a column to both the titles and the grid. Columns are stretched to fill the screen only
     * when there are no period rows and one to three employees; an empty list never reaches the
     * division. Titles and grid receive the same columnWidth, so they line up.
     */
    private void bindAppointData(AppointBoardResultVO appointData) {
        List periodItems = null;
        if (appointData.extData != null && CollectionUtils.isNotEmpty(appointData.extData.unspecifiedAppointList)) {
            periodItems = AppointBoardUtils.buildPeriodRows(appointData.extData.unspecifiedAppointList, timeRange.getStartTime(), timeRange.getEndTime());
        }
        if (CollectionUtils.isNotEmpty(appointData.appointList)) {
            int appointCount = appointData.appointList.length;
            if (periodItems == null && appointCount <= 3) {
                computeColumnWidth(appointCount);
            }
        }

        AppointBoardUtils.countOccupancy(periodItems, appointData.appointList, timeCounts);
        showAppointCounts(timeCounts);

        List<Employee> employees = AppointBoardUtils.buildEmployeeItems(appointData.appointList, periodItems != null);
        titleAdapter.updateTitles(employees, columnWidth, periodItems != null ? periodItems.size() : 0);
        appointAdapter.updateData(timeRange, lastRefreshTime, appointData.appointList, periodItems, columnWidth, pixelsPerMinute);
    }

    /**
     * Splits the screen width minus 57dp equally. On a 1080px screen at density 3, 1080 - 171 =
     * 909px, so two columns get round(454.5) = 455px each and three columns get 303px each.
     */
    private void computeColumnWidth(int appointCount) {
        float totalWidth = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dip2px(getContext(), 57f);
        columnWidth = Math.round(totalWidth * 1f / appointCount);
    }

    /**
     * Fills and shows the count label only for rows with a positive count. Rows are found by the
     * Long tag set in addTimeRows, and a key with no matching view is skipped.
     */
    private void showAppointCounts(Map<Long, Integer> timeCountMap) {
        if (timeCountMap.size() > 0) {
            for (Map.Entry<Long, Integer> entry : timeCountMap.entrySet()) {
                int count = entry.getValue();
                if (count > 0) {
                    View timeTagView = findViewWithTag(entry.getKey());
                    if (timeTagView != null) {
                        TextView appointCountView = (TextView) timeTagView.findViewById(IdRes.appoint_count_by_time_view);
                        appointCountView.setText(String.valueOf(count));
                        appointCountView.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Both lists share one decoration instance, so title columns and appointment columns get
     * identical dividers and stay aligned.
     */
    private void initDividers() {
        DividerItemDecoration horizontalDivider = new DividerItemDecoration(getResources(), ColorRes.appoint_board_divider,
                DimenRes.appoint_board_divider_width, 0);
        initTitleRecycler(horizontalDivider);
        initAppointRecycler(horizontalDivider);
        initScrollSync();
    }

    private void initTitleRecycler(RecyclerView.ItemDecoration horizontalDivider) {
        LinearLayoutManager titleLayoutManager = new LinearLayoutManager(getContext());
        titleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTitleContainer.setLayoutManager(titleLayoutManager);
        mTitleContainer.addItemDecoration(horizontalDivider);

        titleAdapter = new ColumnTitleAdapter(columnWidth);
        mTitleContainer.setAdapter(titleAdapter);
    }

    private void initAppointRecycler(RecyclerView.ItemDecoration horizontalDivider) {
        // The cast requires the grid RecyclerView's parent in the inflated layout to be a
        // FrameLayout; any other parent type throws ClassCastException.
        FrameLayout.LayoutParams recyclerParams = (FrameLayout.LayoutParams) mAppointRecyclerView.getLayoutParams();
        recyclerParams.topMargin = DisplayUtils.dip2px(getContext(), 8.5f);

        appointLayoutManager = new LinearLayoutManager(getContext());
        appointLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAppointRecyclerView.setLayoutManager(appointLayoutManager);
        mAppointRecyclerView.addItemDecoration(horizontalDivider);
        // With a change duration of zero, item updates redraw at once instead of cross-fading.
        mAppointRecyclerView.getItemAnimator().setChangeDuration(0L);

        appointAdapter = new AppointBoardAdapter(columnWidth);
        mAppointRecyclerView.setAdapter(appointAdapter);
    }

    /**
     * Keeps the title list and the grid at the same horizontal offset. Each listener scrolls the
     * other list by the same dx, removing that list's listener first and adding it back
     * afterwards; without this, the forced scroll would echo back and scroll the first list again.
     * The two-element array lets each anonymous listener refer to the other.
     */
    private void initScrollSync() {
        final RecyclerView.OnScrollListener scrollListeners[] = new RecyclerView.OnScrollListener[2];

        scrollListeners[0] = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mAppointRecyclerView.removeOnScrollListener(scrollListeners[1]);
                mAppointRecyclerView.scrollBy(dx, dy);
                mAppointRecyclerView.addOnScrollListener(scrollListeners[1]);
            }
        };
        scrollListeners[1] = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mTitleContainer.removeOnScrollListener(scrollListeners[0]);
                mTitleContainer.scrollBy(dx, dy);
                mTitleContainer.addOnScrollListener(scrollListeners[0]);
            }
        };

        mTitleContainer.addOnScrollListener(scrollListeners[0]);
        mAppointRecyclerView.addOnScrollListener(scrollListeners[1]);
    }
}
