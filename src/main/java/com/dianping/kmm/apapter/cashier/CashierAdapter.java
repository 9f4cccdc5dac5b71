/*
 * Lays out cart lines with an optional header at position 0 and an optional footer at the last
 * position; a line's list index is its position minus one when a header exists. Binding a line
 * fills name, line price from CartManager, the count editor and the joined employee names. Tapping
 * the employees text records the line index in employeeLine and starts ChooseEmployeeActivity;
 * updateEmployees later writes the chosen list onto that line, saves the cart and redraws. Delete
 * posts the Item itself on the default EventBus for a subscriber to handle.
 */
package com.dianping.kmm.apapter.cashier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.base_module.config.PriceFormatter;
import com.dianping.kmm.cashier.activity.ChooseEmployeeActivity;
import com.dianping.kmm.cashier.bean.EmployeeBean;
import com.dianping.kmm.cashier.view.ItemCountEditText;
import com.dianping.kmm.entity.cashier.Item;
import com.dianping.kmm.manager.CartManager;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The checkout's lines between its header (the hand-written number) and footer (coupon, people
 * served): each line with its price, its count, the employees who serve it (chosen on
 * ChooseEmployeeActivity, result 103) and a delete button (the line is posted on the event bus).
 */
public class CashierAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Request code under which ChooseEmployeeActivity's result returns to the hosting Activity.
     */
    public static final int REQUEST_EMPLOYEES = 103;
    private static final int TYPE_HEADER = 1, TYPE_FOOTER = 2, TYPE_LINE = 0;

    private final List<Item> items;
    private final Context context;
    private View header;
    private View footer;
    /**
     * Index into items of the line whose employees were asked for; -1 means none has been asked
     * for yet.
     */
    private int employeeLine = -1;

    public CashierAdapter(List<Item> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void addHeader(View header) {
        this.header = header;
    }

    public void addFooter(View footer) {
        this.footer = footer;
    }

    public View getHeader() {
        return header;
    }

    public View getFooter() {
        return footer;
    }

    /** The employees chosen for the line whose employees were asked for last. */
    public void updateEmployees(List<EmployeeBean> employees) {
        // Out-of-range indexes, including the initial -1, are ignored, so nothing is saved or
        // redrawn.
        if (employeeLine >= 0 && employeeLine < items.size()) {
            // A null result becomes an empty list, so the line never holds null after an update.
            items.get(employeeLine).setSelectEmpyList(employees == null ? new ArrayList<EmployeeBean>() : employees);
            CartManager.getInstance().save();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Lines plus one for each of header and footer that is set, e.g. 3 lines with both give 5.
        return items.size() + (header == null ? 0 : 1) + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (header != null && position == 0) {
            return TYPE_HEADER;
        }
        // Checked after the header, so with no lines and both set, position 0 is the header and 1
        // the footer.
        if (footer != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_LINE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer views are reused as they are; only line rows are inflated.
        View view = viewType == TYPE_HEADER ? header : viewType == TYPE_FOOTER ? footer
                : LayoutInflater.from(context).inflate(R.layout.item_cashier, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_LINE) {
            return;
        }
        final int line = position - (header == null ? 0 : 1);
        final Item item = items.get(line);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.item_name)).setText(item.getItemName());
        ((TextView) row.findViewById(R.id.item_price)).setText("¥" + PriceFormatter.format(CartManager.getInstance().getLinePrice(item)));
        ((ItemCountEditText) row.findViewById(R.id.item_count)).setItem(item);
        TextView employees = (TextView) row.findViewById(R.id.item_employee);
        StringBuilder names = new StringBuilder();
        if (item.getSelectEmpyList() != null) {
            for (EmployeeBean e : item.getSelectEmpyList()) {
                // Joins names with "、", adding a separator only before the second and later names.
                names.append(names.length() == 0 ? "" : "、").append(e.getEmployeeName());
            }
        }
        // With no employees the text shows the prompt to choose them.
        employees.setText(names.length() == 0 ? "选择服务人员" : names.toString());
        employees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                employeeLine = line;
                // The context must be an Activity, since startActivityForResult is called on it
                // after a cast.
                Intent intent = new Intent(context, ChooseEmployeeActivity.class);
                intent.putExtra("itemType", ChooseEmployeeActivity.CHOOSE_TECHNICIAN);
                // Passes a new ArrayList, which is Serializable, rather than the line's own list.
                intent.putExtra("list", (Serializable) (item.getSelectEmpyList() == null
                        ? new ArrayList<EmployeeBean>() : new ArrayList<>(item.getSelectEmpyList())));
                ((Activity) context).startActivityForResult(intent, REQUEST_EMPLOYEES);
            }
        });
        row.findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the line object, so subscribers receive an Item, not an index.
                EventBus.getDefault().post(item);
            }
        });
    }
}
