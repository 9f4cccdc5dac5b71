/*
 * Rows are built in code and filled on each bind from a TrolleyBean line. The lines are copied
 * from the cart's selected list by refresh(). A "+" or "-" tap finds the cart Item with the line's
 * id, changes its count by one, reloads the lines from the cart, then posts the event. The tray
 * therefore already matches the cart when the event goes out.
 */
package com.dianping.kmm.apapter.cashier;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmm.base_module.config.PriceFormatter;
import com.dianping.kmm.entity.busevent.NumChangeEvent;
import com.dianping.kmm.entity.cashier.Item;
import com.dianping.kmm.entity.cashier.vip.TrolleyBean;
import com.dianping.kmm.manager.CartManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The tray of chosen items: each line with its total and "-"/"+"; a change goes to the cart and is
 * announced from the tray (pop), with zero when a line was taken out.
 */
public class SelectedItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Owned by the caller, but refresh() clears and refills it, so its contents are replaced each
     * time.
     */
    private final List<TrolleyBean> lines;
    private final RecyclerView list;

    public SelectedItemAdapter(Context context, List<TrolleyBean> lines, RecyclerView list) {
        this.context = context;
        this.lines = lines;
        this.list = list;
    }

    /** Reads the cart's chosen items again. */
    public void refresh() {
        // Clearing and then adding replaces the rows in place, so the list passed to the
        // constructor stays the one shown.
        lines.clear();
        lines.addAll(CartManager.getInstance().getSelectedList());
        notifyDataSetChanged();
    }

    /**
     * Does the same as refresh().
     */
    public void refreshItems() {
        refresh();
    }

    private int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(12), dp(10), dp(12), dp(10));
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TrolleyBean line = lines.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        // A recycled row keeps its old children, so they are removed before rebuilding.
        row.removeAllViews();
        TextView name = new TextView(context);
        // The amount is the line total, price times count. A price of 20 and a count of 3 pass 60
        // to PriceFormatter.
        name.setText(line.getItemName() + "  ¥" + PriceFormatter.format(line.getPrice() * line.getCount()));
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The step, -1 here and +1 for "+", is captured by that button's listener.
        row.addView(button("-", line, -1));
        TextView count = new TextView(context);
        count.setText(String.valueOf(line.getCount()));
        row.addView(count);
        row.addView(button("+", line, 1));
    }

    private TextView button(String text, final TrolleyBean line, final int step) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(20);
        button.setTextColor(Color.rgb(0x33, 0x77, 0xff));
        button.setPadding(dp(10), 0, dp(10), 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A line holds only an item id, so the matching cart Item is found by scanning the
                // cart's items. If none matches, the tap does nothing.
                for (Item item : CartManager.getInstance().getItems()) {
                    if (item.getItemID() == line.getItemId()) {
                        CartManager.getInstance().setCount(item, item.getCount() + step);
                        // TYPE_ITEM_COUNT with pop set tells this apart from the search list,
                        // which posts TYPE_ITEM_SEARCH without pop.
                        NumChangeEvent event = new NumChangeEvent(NumChangeEvent.TYPE_ITEM_COUNT, item.getItemID());
                        event.setPop(true);
                        // Read after setCount, so zero reflects whether the item is still checked
                        // once the step is applied.
                        event.setZero(!item.isCheck());
                        // Reloading before the post means the rows match the cart when the event
                        // is posted.
                        refresh();
                        EventBus.getDefault().post(event);
                    }
                }
            }
        });
        return button;
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }
}
