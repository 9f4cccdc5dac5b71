/*
 * Lays out the special column as a horizontal LinearLayout of FrameLayout lanes, one per inner
 * list, each AppointLayoutUtils.cardWidth wide and separated by gapWidth. Every period in a lane
 * becomes a card placed by time through createLayoutParams, so bindRange must come first. No free
 * slots or occupy views are made here.
 */
package com.dianping.kmm.appoint.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dianping.kmm.appoint.babel.AppointBoardPeriodVO;
import com.dianping.kmm.appoint.utils.AppointLayoutUtils;

import java.util.List;

abstract class LinearColumnViewHolder extends BaseColumnViewHolder<LinearLayout> {

    LinearColumnViewHolder(View itemView) {
        super(itemView);
    }

    protected final void setClickListener(OnAppointClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Lanes are appended without clearing, so the caller must empty root first, as bindColumns
     * does.
     */
    protected final void bindPeriods(List<List<AppointBoardPeriodVO>> columns) {
        for (int i = 0; i < columns.size(); i++) {
            List<AppointBoardPeriodVO> subColumn = columns.get(i);

            ViewGroup column = addSubColumn(root, i);
            for (AppointBoardPeriodVO period : subColumn) {
                column.addView(createPeriodView(period), createLayoutParams(period.beginTime, period.endTime));
            }
        }
    }

    private ViewGroup addSubColumn(ViewGroup parent, int i) {
        FrameLayout subColumn = new FrameLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppointLayoutUtils.cardWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        // Only the first lane has no left gap.
        if (i != 0) {
            params.setMargins(AppointLayoutUtils.gapWidth, 0, 0, 0);
        }
        parent.addView(subColumn, params);
        return subColumn;
    }
}
