/*
 * Binds a flat list of rows to two layouts chosen by each row's item type. Type 1 gets the title
 * layout and shows only its name; every other type gets the mode layout, shows name and hint and
 * reports taps to the listener. The list is held as given, so changes to it show only after the
 * adapter is notified.
 */
package com.meituan.epassport.manage.customerv2.verification.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.epassport.manage.ResourceIds;
import com.meituan.epassport.manage.customerv2.model.VerificationAdapterInfo;

import java.util.List;

/**
 * The verification list: section titles (item type 1) and the modes under them (item type 2),
 * which can be tapped.
 */
public class VerificationAdapter extends RecyclerView.Adapter<VerificationAdapter.Holder> {

    /**
     * Told which mode was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(VerificationAdapterInfo info);
    }

    private final List<VerificationAdapterInfo> items;
    /**
     * Read at tap time, so it may be set after the rows are bound; with none set, taps do nothing.
     */
    private OnItemClickListener listener;

    public VerificationAdapter(List<VerificationAdapterInfo> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own item type is the view type, which keeps title holders and mode holders in
        // separate recycling pools, so a title never reuses a holder with a mode's click listener.
        return items.get(position).getItemType();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 counts as a mode, not only 2.
        int layout = viewType == 1 ? ResourceIds.LayoutRes.customer_verification_title_item
                : ResourceIds.LayoutRes.customer_verification_mode_item;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VerificationAdapterInfo info = items.get(position);
        holder.name.setText(info.getFindCategoryModeName());
        if (info.getItemType() != 1) {
            holder.hint.setText(info.getFindCategoryHint());
            // The listener captures this row's info, so a tap reports the row as it was bound.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(info);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView hint;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(ResourceIds.IdRes.mode_name);
            hint = itemView.findViewById(ResourceIds.IdRes.mode_hint);
        }
    }
}
