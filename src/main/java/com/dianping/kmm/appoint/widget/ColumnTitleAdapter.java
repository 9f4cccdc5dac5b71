/*
 * Header row naming each board column: updateTitles replaces the titles wholesale with a full
 * refresh, and each title view is sized to match its column below. An unspecified employee's title
 * takes AppointLayoutUtils.widthForSlots(titleWidth), the same helper the board applies to its
 * lane count, so titleWidth must be that count for the two to line up; every other title takes
 * columnWidth.
 */
package com.dianping.kmm.appoint.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dianping.kmm.appoint.utils.AppointLayoutUtils;
import com.dianping.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ColumnTitleAdapter extends RecyclerView.Adapter {
    private List<com.dianping.kmm.appoint.entity.Employee> titles = new ArrayList<>();
    private int columnWidth;
    private int titleWidth;

    ColumnTitleAdapter(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    /**
     * The widths are read at bind time, and notifyDataSetChanged rebinds every row so the new
     * widths apply.
     */
    void updateTitles(List<com.dianping.kmm.appoint.entity.Employee> titles, int columnWidth, int titleWidth) {
        this.titles.clear();
        this.titles.addAll(titles);
        this.columnWidth = columnWidth;
        this.titleWidth = titleWidth;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createTitleHolder(viewGroup, i);
    }

    public TitleViewHolder createTitleHolder(ViewGroup viewGroup, int i) {
        return new TitleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                com.dianping.kmm.business.R.layout.appoint_board_column_title_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindTitle((TitleViewHolder) holder, i);
    }

    /**
     * The guard keeps binding from indexing into an empty list.
     */
    public void bindTitle(TitleViewHolder holder, int i) {
        if (titles.size() > 0) {
            holder.bindItem(titles.get(i));
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(titles) ? 0 : titles.size();
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.dianping.kmm.business.R.id.title_view);
        }

        void bindItem(com.dianping.kmm.appoint.entity.Employee title) {
            if (title.isUnspecified()) {
                titleView.getLayoutParams().width = AppointLayoutUtils.widthForSlots(titleWidth);
            } else {
                titleView.getLayoutParams().width = columnWidth;
            }
            titleView.setText(title.getName());
        }
    }
}
