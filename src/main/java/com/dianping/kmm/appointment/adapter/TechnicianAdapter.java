/*
 * The list is filled by addItem without a notify. Choices are kept apart in chooseList and matched
 * by employee id. Each bind looks the technician up there. A chosen one shows the check and the
 * appoint toggle; an unchosen one hides both. A row tap adds or removes the technician, a toggle
 * tap flips the chosen bean's flag, and both then rebind every row.
 */
package com.dianping.kmm.appointment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.appointment.entity.TechnicianBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's technicians who take appointments. A tap on a technician chooses or drops them; a
 * chosen technician can be marked as asked for by the client ("点客").
 */
public class TechnicianAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<TechnicianBean> technicians = new ArrayList<>();
    /**
     * Holds the same objects that were added to technicians, in the order they were chosen.
     */
    private final ArrayList<TechnicianBean> chooseList = new ArrayList<>();

    public TechnicianAdapter(Context context) {
        this.context = context;
    }

    /** The chosen technicians, in the order they were chosen. */
    public List<TechnicianBean> getChooseList() {
        // Returns the live list, not a copy.
        return chooseList;
    }

    public void addItem(TechnicianBean technician) {
        technicians.add(technician);
    }

    @Override
    public int getItemCount() {
        return technicians.size();
    }

    /**
     * A linear search by employee id; null means not chosen. Rows add a technician only when this
     * returns null, so an id appears at most once.
     */
    private TechnicianBean chosen(int employeeId) {
        for (TechnicianBean bean : chooseList) {
            if (bean.getEmployeeId() == employeeId) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_technician, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TechnicianBean technician = technicians.get(position);
        // Looked up once per bind. The listeners below use this value, which stays current because
        // every change rebinds all rows.
        final TechnicianBean chosen = chosen(technician.getEmployeeId());
        ((TextView) holder.itemView.findViewById(R.id.technician_name)).setText(technician.getEmployeeName());
        holder.itemView.findViewById(R.id.technician_check).setVisibility(chosen != null ? View.VISIBLE : View.INVISIBLE);
        TextView appoint = (TextView) holder.itemView.findViewById(R.id.appoint_tv);
        // Hidden rather than gone for an unchosen technician, so the row keeps its layout.
        appoint.setVisibility(chosen != null ? View.VISIBLE : View.INVISIBLE);
        appoint.setSelected(chosen != null && chosen.getIsAppoint());
        appoint.setText(chosen != null && chosen.getIsAppoint() ? R.string.appoint_by_client : R.string.appoint_not_by_client);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chosen != null) {
                    chooseList.remove(chosen);
                } else {
                    chooseList.add(technician);
                }
                notifyDataSetChanged();
            }
        });
        appoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chosen != null) {
                    // Only a chosen technician can be toggled, and the flag changes on the bean
                    // held in chooseList.
                    chosen.setAppoint(!chosen.getIsAppoint());
                    notifyDataSetChanged();
                }
            }
        });
    }
}
