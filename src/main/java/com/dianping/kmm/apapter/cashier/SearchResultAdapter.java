/*
 * Builds every row in code, with no layout file: a weighted label for the name, and for an item on
 * sale, the count controls. A tap changes the cart through CartManager, plays the fly animation
 * inside resultLayout, rebinds all rows and posts an event for other screens. The adapter keeps no
 * count of its own. Each bind reads the count and check flag from the Item itself, so a row shows
 * a change only once changed() has rebound the rows.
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
import com.dianping.kmm.manager.CartManager;
import com.dianping.kmm.views.cashier.ParabolaHelp;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The items found by the goods search: name, code and price, with "-", the count and "+" as in the
 * item list. Each change goes to the cart and is announced with a NumChangeEvent.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Shared with the caller, not copied, so changes to it show on the next notify.
     */
    private final List<Item> items;
    /**
     * The fly animation is attached to this view. It is cast to ViewGroup on every "+" tap, so it
     * has to be one.
     */
    private final View resultLayout;

    public SearchResultAdapter(Context context, List<Item> items, View resultLayout) {
        this.context = context;
        this.items = items;
        this.resultLayout = resultLayout;
    }

    /**
     * Converts dp to pixels by the screen density and truncates the result: 12dp at density 2.75
     * gives 33px.
     */
    private int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(12), dp(12), dp(12), dp(12));
        // RecyclerView.LayoutParams are set by hand because no inflater supplies them here: full
        // width, with height from the content.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ViewHolder is abstract, so an empty anonymous subclass is used. No child views are kept,
        // because each bind rebuilds them.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Item item = items.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        // A recycled row still holds the children of its last item, so they are cleared before the
        // new ones go in.
        row.removeAllViews();
        TextView name = new TextView(context);
        // With a null code only the name shows. Otherwise the code and a space come first, e.g.
        // "A01 Wash", with the price on a second line.
        name.setText((item.getItemCode() == null ? "" : item.getItemCode() + " ") + item.getItemName()
                + "\n¥" + PriceFormatter.format(item.getPrice()));
        // Width 0 with weight 1 lets the label take all the room the buttons leave.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // A disabled item, or any status other than 0, shows name and price with no buttons.
        if (!item.isEnable() || item.getStatus() != 0) {
            return;
        }
        // "-" and the count appear only for an item already checked in the cart. An unchecked one
        // shows just "+".
        if (item.isCheck()) {
            TextView minus = button("-");
            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count passed can reach 0 here. changed() reports whether the item is
                    // still checked afterwards.
                    CartManager.getInstance().setCount(item, item.getCount() - 1);
                    changed(item);
                }
            });
            row.addView(minus);
            TextView count = new TextView(context);
            count.setText(String.valueOf(item.getCount()));
            row.addView(count);
        }
        final TextView plus = button("+");
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap checks the item instead of raising its count; later taps add one
                // each.
                if (item.isCheck()) {
                    CartManager.getInstance().setCount(item, item.getCount() + 1);
                } else {
                    CartManager.getInstance().check(item, true);
                }
                ParabolaHelp fly = new ParabolaHelp();
                fly.attach((ViewGroup) resultLayout, 1);
                // The animation starts from the tapped "+" view.
                fly.flyToTarget(plus);
                changed(item);
            }
        });
        row.addView(plus);
    }

    private TextView button(String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(20);
        button.setTextColor(Color.rgb(0x33, 0x77, 0xff));
        button.setPadding(dp(10), 0, dp(10), 0);
        return button;
    }

    /**
     * Rebinds every row, then posts a search-type NumChangeEvent carrying the item id. Zero is set
     * when the item is no longer checked after the cart call.
     */
    private void changed(Item item) {
        notifyDataSetChanged();
        NumChangeEvent event = new NumChangeEvent(NumChangeEvent.TYPE_ITEM_SEARCH, item.getItemID());
        event.setZero(!item.isCheck());
        EventBus.getDefault().post(event);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
