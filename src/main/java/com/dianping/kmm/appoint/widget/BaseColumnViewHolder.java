/*
 * Base of every board column holder: it owns the container returned by createRoot plus the range,
 * start time, scale and width bound by the adapter, and turns one AppointBoardPeriodVO into a card
 * positioned by time. createLayoutParams maps begin and end times to a top margin and a height
 * through AppointLayoutUtils.timeToOffset. createPeriodView inflates the card, fills its text,
 * colors it by status and forwards taps as appointId. bindRange must run before any card or layout
 * params are made, since both read range and startTime.
 */
package com.dianping.kmm.appoint.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dianping.kmm.appoint.babel.AppointBoardPeriodVO;
import com.dianping.kmm.appoint.utils.AppointLayoutUtils;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.util.DisplayUtils;

abstract class BaseColumnViewHolder<ROOT extends ViewGroup> extends RecyclerView.ViewHolder {

    /**
     * Status maps to (color for a period beginning before startTime, color otherwise); the first
     * of each pair carries an 0x80 alpha, about half opacity. Statuses missing here keep the
     * card's layout background, and statuses 4 and 5 share colors.
     */
    private static SparseArray<androidx.core.util.Pair<String, String>> statusColors = new SparseArray<>(4);
    /**
     * Pixel sizes are computed once when the class loads, from the application instance.
     */
    private static int strokeWidth = DisplayUtils.dpToPx(BasicApplication.getInstance(), 1.0f);
    private static int halfStrokeWidth = DisplayUtils.dpToPx(BasicApplication.getInstance(), 0.5f);

    protected ROOT root;
    protected OnAppointClickListener clickListener;
    protected Context context;
    protected long startTime;
    protected com.dianping.kmm.appoint.entity.AppointTimeRange range;
    protected int columnWidth;
    private double scale;
    private LayoutInflater inflater;

    static {
        statusColors.put(0, new androidx.core.util.Pair<String, String>("#80FA7A2A", "#FA7A2A"));
        statusColors.put(1, new androidx.core.util.Pair<String, String>("#804984EF", "#4984EF"));
        statusColors.put(4, new androidx.core.util.Pair<String, String>("#803AB060", "#3AB060"));
        statusColors.put(5, new androidx.core.util.Pair<String, String>("#803AB060", "#3AB060"));
    }

    BaseColumnViewHolder(View itemView) {
        super(itemView);
        // createRoot runs inside this constructor, before subclass field initializers, so
        // overrides may rely only on itemView.
        root = createRoot(itemView);
        this.context = itemView.getContext();
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract ROOT createRoot(View itemView);

    protected final void bindRange(com.dianping.kmm.appoint.entity.AppointTimeRange range, long startTime, double scale) {
        this.range = range;
        this.startTime = startTime;
        this.scale = scale;
    }

    protected final void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    /**
     * The end is clamped to the range end, and both height and top margin come from timeToOffset;
     * the card is one stroke shorter and pushed down half a stroke so neighbouring cards leave a
     * gap. FrameLayout params fit both callers, whose parents are the FrameLayout root or the
     * linear holder's FrameLayout lanes.
     */
    protected ViewGroup.LayoutParams createLayoutParams(long beginTime, long endTime) {
        long availableEnd = range.getEnd();
        long period = (endTime <= availableEnd ? endTime : availableEnd) - beginTime;
        int height = AppointLayoutUtils.timeToOffset(beginTime, beginTime + period, scale);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height - strokeWidth);
        lp.setMargins(0, AppointLayoutUtils.timeToOffset(range.getStart(), beginTime, scale) + halfStrokeWidth, 0, 0);
        return lp;
    }

    protected View createPeriodView(final AppointBoardPeriodVO period) {
        // Inflated without a parent; the caller supplies layout params when adding it.
        View view = inflater.inflate(com.dianping.kmm.business.R.layout.appoint_view_appoint_item, null);

        View item = view.findViewById(com.dianping.kmm.business.R.id.appoint_item_root);
        applyBackground(period.status, period.beginTime, item);
        bindPeriodText(item, period);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clickListener is read at tap time and may be null when none was set.
                if (clickListener != null) {
                    clickListener.onAppointClick(period.appointId);
                }
            }
        });
        return view;
    }


    /**
     * The bill icon shows only for status 4; the source label hides when fromTypeName is empty.
     */
    private void bindPeriodText(View item, AppointBoardPeriodVO period) {
        if (period.status == 4) {
            item.findViewById(com.dianping.kmm.business.R.id.icon_bill).setVisibility(View.VISIBLE);
        } else {
            item.findViewById(com.dianping.kmm.business.R.id.icon_bill).setVisibility(View.GONE);
        }

        TextView tvFromType = item.findViewById(com.dianping.kmm.business.R.id.tv_from_type);
        if (!TextUtils.isEmpty(period.fromTypeName)) {
            tvFromType.setText(period.fromTypeName);
            tvFromType.setVisibility(View.VISIBLE);
        } else {
            tvFromType.setVisibility(View.GONE);
        }
        ((TextView) item.findViewById(com.dianping.kmm.business.R.id.customer_name)).setText(period.clientName);
        ((TextView) item.findViewById(com.dianping.kmm.business.R.id.appoint_title)).setText(period.productNames);
    }

    private void applyBackground(int status, long beginTime, View itemView) {
        if (statusColors.indexOfKey(status) >= 0) {
            androidx.core.util.Pair<String, String> colors = statusColors.get(status);
            itemView.setBackground(createDrawable(isBeforeStart(beginTime) ? colors.first : colors.second));
        }
    }

    /**
     * True when the period begins before startTime, which selects the translucent color.
     */
    private boolean isBeforeStart(long beginTime) {
        return startTime > beginTime;
    }

    /**
     * Each card gets its own drawable with 2dp corners.
     */
    private Drawable createDrawable(String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadius(DisplayUtils.dpToPx(context, 2.0f));
        return drawable;
    }
}
