/*
 * setData copies in one list of appointments per slot, and reset empties it. Both call
 * notifyDataSetChanged. Each bind rebuilds the slot in code: lines of two cells inflated from
 * item_appoint_cell, then the divider. A cell with no appointment, or with status 0, is hidden but
 * keeps its half of the line, so the columns never shift.
 */
package com.dianping.kmm.appointment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.appointment.entity.AppointTime;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The day's time slots beside the time axis: each slot shows its appointments two to a line, 65dp
 * a line plus a 1dp divider, as tall as the slot's row of the axis (LeftTimeView). A free slot
 * holds one empty line.
 */
public class AppointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<String> times = new ArrayList<>();
    /**
     * One inner list per slot, in slot order; its size is the row count.
     */
    private final List<List<AppointTime>> slots = new ArrayList<>();

    public AppointAdapter(Context context) {
        this.context = context;
    }

    public void setTimes(List<String> times) {
        this.times = times;
    }

    public void reset() {
        slots.clear();
        notifyDataSetChanged();
    }

    public void setData(List<List<AppointTime>> data) {
        slots.clear();
        // Copies the outer list, so the caller may change it later without affecting the rows. The
        // inner lists are shared.
        slots.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout slot = new LinearLayout(context);
        slot.setOrientation(LinearLayout.VERTICAL);
        slot.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(slot) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout slot = (LinearLayout) holder.itemView;
        // A recycled slot still holds the lines of its last bind, so it is emptied first.
        slot.removeAllViews();
        List<AppointTime> appoints = slots.get(position);
        // Each line has a fixed 65dp height, so a slot is its line count times 65dp, plus 1dp for
        // the divider.
        int lineHeight = (int) UIHelper.getPXfromDP(65.0f, context);
        // i steps by two, and the i == 0 clause forces one line for an empty slot. Three
        // appointments give i = 0 and 2: two lines, with the fourth cell blank.
        for (int i = 0; i < appoints.size() || i == 0; i += 2) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = i; j < i + 2; j++) {
                View cell = LayoutInflater.from(context).inflate(R.layout.item_appoint_cell, line, false);
                // An index past the end passes null, which bindCell hides.
                bindCell(cell, j < appoints.size() ? appoints.get(j) : null);
                // Width 0 with weight 1 splits the line evenly between the two cells.
                line.addView(cell, new LinearLayout.LayoutParams(0, lineHeight, 1));
            }
            slot.addView(line);
        }
        View divider = new View(context);
        divider.setBackgroundResource(R.color.kmm_cut_color);
        slot.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) UIHelper.getPXfromDP(1.0f, context)));
    }

    private void bindCell(View cell, AppointTime appoint) {
        TextView name = (TextView) cell.findViewById(R.id.appoint_name);
        TextView item = (TextView) cell.findViewById(R.id.appoint_item);
        // INVISIBLE rather than GONE, so the cell still takes its share of the width.
        if (appoint == null || appoint.getStatus() == 0) {
            cell.setVisibility(View.INVISIBLE);
            return;
        }
        // Status 1 gets the to-do background; any other nonzero status gets the default one.
        cell.setBackgroundResource(appoint.getStatus() == 1 ? R.color.appoint_todo_bg : R.color.kmm_background);
        name.setText(appoint.getClientName());
        item.setText(DateUtil.formatTime(appoint.getTime()) + " " + appoint.getItemName());
    }
}
