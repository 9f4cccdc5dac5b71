/*
 * The rows are AppointmentManager's own item list, read on every call, so changes made there or
 * here show after the next notify. A tap on a row's item or technician label stores that row's
 * position in current and starts a chooser. The activity later passes the choice to setItem or
 * setTechnicians, which write it into the row at current. Only the technician chooser is started
 * for a result, under REQUEST_TECHNICIANS; the item chooser is started without one.
 */
package com.dianping.kmm.appointment.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.appointment.activities.ChooseItemActivity;
import com.dianping.kmm.appointment.activities.ChooseTechnicianListActivity;
import com.dianping.kmm.appointment.entity.AppointmentItem;
import com.dianping.kmm.appointment.entity.TechnicianBean;
import com.dianping.kmm.appointment.manager.AppointmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The service items of the appointment being made (AppointmentManager's items). A row's item opens
 * the item list and its technicians open the technician list (result 103); what they hand back
 * goes to the row that opened them. A row can be removed while more than one is left.
 */
public class AppointmentItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Request code for the technician chooser. Its result comes back to the host activity's
     * onActivityResult.
     */
    public static final int REQUEST_TECHNICIANS = 103;

    private final Activity activity;
    /** The row whose item or technicians are being chosen. */
    private int current;

    public AppointmentItemAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Read from the singleton each time rather than cached, so the adapter always shows the
     * manager's current list.
     */
    private List<AppointmentItem> items() {
        return AppointmentManager.getInstance().getItems();
    }

    public void addItem(AppointmentItem item) {
        // Rebinding every row also brings back the delete buttons once there are two or more rows.
        AppointmentManager.getInstance().addItem(item);
        notifyDataSetChanged();
    }

    /** The item chosen for the row that opened the item list. */
    public void setItem(long itemId, String itemName) {
        // If rows were removed after the chooser opened, current can point past the end, and then
        // the choice is dropped.
        if (current < items().size()) {
            items().get(current).setItemId(itemId);
            items().get(current).setItemName(itemName);
            notifyDataSetChanged();
        }
    }

    /** The technicians chosen for the row that opened the technician list. */
    public void setTechnicians(List<TechnicianBean> technicians) {
        // The same guard as setItem. The given list replaces the row's technicians as a whole.
        if (current < items().size()) {
            items().get(current).setTechnicians(technicians);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_appointment_service, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final AppointmentItem item = items().get(position);
        TextView itemTv = (TextView) holder.itemView.findViewById(R.id.item_name_tv);
        TextView technicianTv = (TextView) holder.itemView.findViewById(R.id.technician_tv);
        View delete = holder.itemView.findViewById(R.id.delete_img);
        // An id of 0 or below means no item has been chosen yet, so the prompt string shows
        // instead.
        itemTv.setText(item.getItemId() > 0 ? item.getItemName() : activity.getString(R.string.appoint_choose_item));
        List<String> names = new ArrayList<>();
        for (TechnicianBean technician : item.getTechnicians()) {
            // A technician asked for by the client gets "(点)" after the name, so two names join as
            // "A、B(点)".
            names.add(technician.getEmployeeName() + (technician.getIsAppoint() ? "(点)" : ""));
        }
        technicianTv.setText(names.isEmpty() ? activity.getString(R.string.appoint_choose_technician) : TextUtils.join("、", names));
        // Delete is hidden while only one row is left, so at least one item always stays.
        delete.setVisibility(items().size() > 1 ? View.VISIBLE : View.GONE);
        itemTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at tap time, so it stays right even if rows above
                // were removed since this bind.
                current = holder.getAdapterPosition();
                Intent intent = new Intent(activity, ChooseItemActivity.class);
                intent.putExtra("itemID", item.getItemId());
                intent.putExtra("itemName", item.getItemName());
                activity.startActivity(intent);
            }
        });
        technicianTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current = holder.getAdapterPosition();
                Intent intent = new Intent(activity, ChooseTechnicianListActivity.class);
                // A copy of the row's technicians goes in as an ArrayList, so the chooser starts
                // from the current choice.
                intent.putExtra("list", new ArrayList<>(item.getTechnicians()));
                activity.startActivityForResult(intent, REQUEST_TECHNICIANS);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by object, not by position, so the right item goes even if positions
                // have shifted. The notify also updates the delete buttons of the remaining rows.
                items().remove(item);
                notifyDataSetChanged();
            }
        });
    }
}
