/*
 * Shows each employee as a checkbox row and works out the chosen ids from three id lists rather
 * than a flag per row. An employee put straight into the list from getEmployees counts as chosen
 * unless unticked; one added through addEmployee counts only once ticked. A tap moves the id
 * between ticked and unticked and rebinds all rows, which recompute their boxes from
 * getSelectedIds.
 */
package com.dianping.kmm.cashier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dianping.kmm.cashier.bean.EmployeeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's employees to pick for a line (as sales person, technician or assistant): any number
 * can be ticked; the ids ticked are the choice. Employees put in the list by the caller (the
 * line's earlier choice) start ticked.
 */
public class EmployeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final String itemType;
    private final List<EmployeeBean> employees = new ArrayList<>();
    private final List<Integer> ticked = new ArrayList<>();
    private final List<Integer> unticked = new ArrayList<>();
    private final List<Integer> added = new ArrayList<>();

    public EmployeeAdapter(Context context, String itemType) {
        this.context = context;
        this.itemType = itemType;
    }

    public List<EmployeeBean> getEmployees() {
        return employees;
    }

    /**
     * Result order is the ticked ids in tap order, then the preselected ones still chosen.
     * Example: A (id 1) put in directly and B (id 2) added gives [1]; tapping B gives [2, 1];
     * tapping A then gives [2].
     */
    public List<Integer> getSelectedIds() {
        List<Integer> ids = new ArrayList<>(ticked);
        for (EmployeeBean e : employees) {
            if (!added.contains(e.getEmployeeId()) && !unticked.contains(e.getEmployeeId()) && !ids.contains(e.getEmployeeId())) {
                ids.add(e.getEmployeeId());
            }
        }
        return ids;
    }

    public void addEmployee(EmployeeBean employee) {
        added.add(employee.getEmployeeId());
        employees.add(employee);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckBox row = new CheckBox(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ViewHolder is abstract, hence the empty subclass.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EmployeeBean employee = employees.get(position);
        CheckBox row = (CheckBox) holder.itemView;
        row.setOnClickListener(null);
        row.setText(employee.getEmployeeName());
        row.setChecked(getSelectedIds().contains(employee.getEmployeeId()));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // id is an Integer so that remove takes out the element, not the entry at that
                // index.
                Integer id = employee.getEmployeeId();
                if (getSelectedIds().contains(id)) {
                    ticked.remove(id);
                    unticked.add(id);
                } else {
                    unticked.remove(id);
                    ticked.add(id);
                }
                // The box toggles itself on click; rebinding sets it back to what the lists say.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return employees.size();
    }
}
