/*
 * The caller fills the list with clear() and addItem(), neither of which notifies, so a notify (or
 * setSelectedItemId) has to follow. Rows reuse ItemRows.bind, the same drawing as the item
 * screen's rows, and the row whose id equals selectedItemId is marked.
 */
package com.dianping.kmm.appointment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.kmm.R;
import com.dianping.kmm.appointment.entity.RightBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The service items that match a search; a tap on an item on sale chooses it.
 */
public class ItemSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemSelectListener {
        void onItemSelect(String itemName, long itemId);
    }

    private final Context context;
    /**
     * Changed only through addItem and clear.
     */
    private final List<RightBean> items = new ArrayList<>();
    /**
     * Starts at 0, so no row is marked unless an item's id is 0.
     */
    private long selectedItemId;
    private OnItemSelectListener listener;

    public ItemSearchAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        items.clear();
    }

    public void addItem(RightBean item) {
        items.add(item);
    }

    public void setSelectedItemId(long selectedItemId) {
        this.selectedItemId = selectedItemId;
        // Rebinds every row so the mark moves to the new item.
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_right_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RightBean item = items.get(position);
        // The mark is decided per bind by comparing ids, so a recycled row never keeps an old
        // mark.
        ItemRows.bind(context, holder.itemView, item, item.getItemID() == selectedItemId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an item not on sale, or with no listener set, does nothing.
                if (item.isEnable() && listener != null) {
                    listener.onItemSelect(item.getItemName(), item.getItemID());
                }
            }
        });
    }
}
