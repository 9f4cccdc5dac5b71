/*
 * One list mixes title rows and item rows. getItemViewType picks item_text_row for titles and
 * item_right_item for items, so each holder only ever binds its own kind. Items are drawn by
 * ItemRows.bind, with the row whose id equals selectedId marked.
 */
package com.dianping.kmm.appointment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.appointment.entity.RightBean;

import java.util.List;

/**
 * The service items on the right of the item screen, under a title row per item type. A tap on an
 * item on sale hands its name and id on; the chosen item is marked.
 */
public class RightItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemSelectListener {
        void onItemSelected(String item, long id);
    }

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    /**
     * Held as given. The caller changes it and notifies.
     */
    private final List<RightBean> rows;
    private long selectedId;
    private OnItemSelectListener listener;

    public RightItemAdapter(Context context, List<RightBean> rows) {
        this.context = context;
        this.rows = rows;
    }

    public void setSelectedId(long selectedId) {
        // Does not notify, so the mark moves only on the next rebind.
        this.selectedId = selectedId;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Keeps title and item holders apart, since the two layouts have different view ids.
        return rows.get(position).isTitle() ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_TITLE ? R.layout.item_text_row : R.layout.item_right_item;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RightBean row = rows.get(position);
        if (row.isTitle()) {
            ((TextView) holder.itemView.findViewById(R.id.text)).setText(row.getTitleName());
            // Title holders never get a click listener, because the view type keeps them off item
            // rows.
            holder.itemView.setBackgroundResource(R.color.kmm_background);
            return;
        }
        ItemRows.bind(context, holder.itemView, row, row.getItemID() == selectedId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an item not on sale, or with no listener set, does nothing.
                if (row.isEnable() && listener != null) {
                    listener.onItemSelected(row.getItemName(), row.getItemID());
                }
            }
        });
    }
}
