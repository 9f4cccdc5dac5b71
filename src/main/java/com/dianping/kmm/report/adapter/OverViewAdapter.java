/*
 * Backs a RecyclerView of analysis menu entries. Callers fill the list with addItem or empty it
 * with clear. Each cell inflates item_analyse_menu and shows the entry's title, and a tap forwards
 * the view, the entry and the position to the listener set by setOnItemClickListener.
 */
package com.dianping.kmm.report.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.entity.main.OverViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the analysis menu, each showing its entry's title; a tap hands the entry to the
 * listener.
 */
public class OverViewAdapter extends RecyclerView.Adapter<OverViewAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, OverViewItem item, int position);
    }

    private final LayoutInflater inflater;
    private final List<OverViewItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public OverViewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Neither addItem nor clear notifies the adapter, so the caller must notify the RecyclerView
     * after changing the list.
     */
    public void addItem(OverViewItem item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_analyse_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final OverViewItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // The listener is read when the tap happens, so one set after binding still hears it; with
        // no listener set, the tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition gives the holder's current position, which can differ
                    // from the one bound here after the list changes, and can be NO_POSITION (-1)
                    // while a layout is pending.
                    onItemClickListener.onItemClick(v, item, holder.getAdapterPosition());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.menu_title);
        }
    }
}
