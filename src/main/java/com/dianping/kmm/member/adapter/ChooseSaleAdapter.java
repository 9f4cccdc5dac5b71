/*
 * Shows a list of sale persons in which at most one employee is chosen, tracked by
 * selectedEmployeeId rather than by position. onBindViewHolder binds the name and check state
 * through bindSalePerson and sets a click handler. The handler toggles the selection and calls
 * notifyDataSetChanged, so every row's check mark is recomputed from the id. Callers fill the list
 * with addSalePerson and read the choice through getSelectedEmployeeId.
 */
package com.dianping.kmm.member.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dianping.kmm.R;
import com.dianping.kmm.member.entity.SalePersonBean;

import java.util.ArrayList;
import java.util.List;

public class ChooseSaleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Public and also returned by getSalePersons, so outside code can change the rows directly;
     * the adapter is not notified of such changes.
     */
    public List<SalePersonBean> salePersons = new ArrayList<>();
    /**
     * 0 means no employee is selected, so an employee whose id is 0 shows as checked whenever
     * nothing is chosen.
     */
    private int selectedEmployeeId = 0;

    public ChooseSaleAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public List<SalePersonBean> getSalePersons() {
        return salePersons;
    }

    public int getSelectedEmployeeId() {
        return selectedEmployeeId;
    }

    public void setSelectedEmployeeId(int selectedEmployeeId) {
        this.selectedEmployeeId = selectedEmployeeId;
    }

    /**
     * Appends without notifying the adapter; the caller must refresh the view after adding.
     */
    public void addSalePerson(SalePersonBean personBean) {
        salePersons.add(personBean);
    }

    public int getItemCount() {
        return salePersons.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_choose_sale, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SalePersonBean bean = salePersons.get(position);
        bindSalePerson((MyViewHolder) holder, bean);
        ((MyViewHolder) holder).itemChooseEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an unchecked row selects its employee, and tapping the checked row
                // clears the selection back to 0. Because the selection is stored by id, it
                // survives the list being reordered.
                if (!((MyViewHolder) holder).chooseEmployeeCheck.isChecked()) {
                    selectedEmployeeId = bean.getEmployeeId();
                } else {
                    selectedEmployeeId = 0;
                }
                notifyDataSetChanged();
            }
        });
    }

    private void bindSalePerson(MyViewHolder holder, SalePersonBean personBean) {
        holder.tvEmployeeName.setText(personBean.getEmployeeName());
        // The check state comes only from comparing ids, so rebinding a recycled row always resets
        // it.
        if (personBean.getEmployeeId() == selectedEmployeeId) {
            holder.chooseEmployeeCheck.setChecked(true);
        } else {
            holder.chooseEmployeeCheck.setChecked(false);
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.choose_employee_check)
        CheckBox chooseEmployeeCheck;
        @BindView(R.id.tv_employee_name)
        TextView tvEmployeeName;
        @BindView(R.id.item_choose_employee)
        RelativeLayout itemChooseEmployee;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
