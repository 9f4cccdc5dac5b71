/*
 * Rows come from item_text_row. The selected row gets a white background and blue text; the rest
 * get the default background and main text colour. Selection moves only through
 * setSelectedPosition from outside. A tap does not move the mark itself; it reports the tapped
 * group and position to the listener, which decides.
 */
package com.dianping.kmm.appointment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.appointment.entity.ItemTypeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The item types on the left of the item screen; the selected one is marked, and a tap hands the
 * type and its position on.
 */
public class ItemTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemSelectListener {
        void onItemSelected(ItemTypeGroup data, int pos);
    }

    private final Context context;
    /**
     * Held as given, not copied. setData does not notify, so the caller must.
     */
    private List<ItemTypeGroup> groups = new ArrayList<>();
    /**
     * Starts at 0, so the first type is marked until set otherwise.
     */
    private int selectedPosition;
    private ItemSelectListener listener;

    public ItemTypeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ItemTypeGroup> groups) {
        this.groups = groups;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView.findViewById(R.id.text);
        text.setText(groups.get(position).getName());
        boolean selected = position == selectedPosition;
        // Both branches set the background and the text colour, so a recycled row never keeps its
        // old look.
        holder.itemView.setBackgroundResource(selected ? R.color.kmm_background_white : R.color.kmm_background);
        text.setTextColor(context.getResources().getColor(selected ? R.color.main_color_blue : R.color.kmm_text_main));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, and NO_POSITION (a row being removed) is
                // skipped.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemSelected(groups.get(pos), pos);
                }
            }
        });
    }
}
