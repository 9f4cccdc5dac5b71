/*
 * Shows categories as TextView rows created in code, styled by type and by whether the row is
 * selectedPosition. A tap only reports its position to the listener; the highlight moves only when
 * setSelectedPosition is called, which redraws every row. setData swaps the list reference without
 * notifying, so the caller must call a notify method.
 */
package com.dianping.kmm.apapter.cashier;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.kmm.entity.cashier.ItemCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The category column of the item selection: title rows (type 1) in grey, item types that can be
 * tapped; the selected one on white in the app's blue.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface CategoryClickListener {
        void onCategoryClick(View view, int pos);
    }

    private final Context context;
    private List<ItemCategory> data = new ArrayList<>();
    /**
     * -1 means no row is selected, since no position equals it.
     */
    private int selectedPosition = -1;
    private CategoryClickListener listener;

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ItemCategory> data) {
        this.data = data;
    }

    public void setOnCategoryClickListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // 14 dp in pixels, e.g. 28 px at density 2.0.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ItemCategory category = data.get(position);
        TextView row = (TextView) holder.itemView;
        row.setText(category.getName());
        boolean selected = position == selectedPosition;
        row.setSelected(selected);
        // Root-type rows stay grey even when selected; other rows turn blue when selected and dark
        // grey otherwise.
        row.setTextColor(category.getType() == ItemCategory.TYPE_ROOT ? Color.GRAY
                : selected ? Color.rgb(0x33, 0x77, 0xff) : Color.DKGRAY);
        row.setBackgroundColor(selected ? Color.WHITE : Color.rgb(0xf5, 0xf5, 0xf5));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time rather than the bound one, so moved rows report
                // their current position, and taps during a pending layout change (NO_POSITION)
                // are dropped.
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onCategoryClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
