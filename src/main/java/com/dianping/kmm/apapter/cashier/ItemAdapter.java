/*
 * Builds each item row in code: code, name and price on the left, then either a state label or the
 * count controls. An item is sellable only when enabled and status 0; otherwise status 1 shows one
 * label and any other status another, with no buttons. Button taps change the item through
 * CartManager, may start a fly animation from the "+" button across rootView, then changed()
 * redraws the list and posts a NumChangeEvent with the item id. Sticky headers group rows by
 * category type and show the row's category name.
 */
package com.dianping.kmm.apapter.cashier;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmm.base_module.config.PriceFormatter;
import com.dianping.kmm.entity.busevent.NumChangeEvent;
import com.dianping.kmm.entity.cashier.Item;
import com.dianping.kmm.manager.CartManager;
import com.dianping.kmm.views.cashier.ParabolaHelp;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The items of the selection under a sticky header per item type: name, code and price, and the
 * count chosen with "-" and "+" (a disabled or sold-out item cannot be chosen). Each change goes
 * to the cart and is announced with a NumChangeEvent.
 */
public class ItemAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context context;
    private final List<Item> items;
    private ViewGroup rootView;

    public ItemAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
    }

    /** The fragment's view, where an item just chosen flies from towards the cart. */
    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getItemID();
    }

    /**
     * Converts dp to pixels by density, truncating, e.g. 12 dp at density 1.5 gives 18 px.
     */
    private int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Item item = items.get(position);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(12), dp(12), dp(12), dp(12));
        TextView name = new TextView(context);
        // A null code adds no prefix; the price goes on a second line.
        name.setText((item.getItemCode() == null ? "" : item.getItemCode() + " ") + item.getItemName()
                + "\n¥" + PriceFormatter.format(item.getPrice()));
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        final boolean sellable = item.isEnable() && item.getStatus() == 0;
        if (!sellable) {
            TextView state = new TextView(context);
            state.setText(item.getStatus() == 1 ? "无库存" : "已下架");
            state.setTextColor(Color.GRAY);
            row.addView(state);
            return row;
        }
        // Only checked items get "-" and the count; an unchecked sellable item shows just "+".
        if (item.isCheck()) {
            TextView minus = button("-");
            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartManager.getInstance().setCount(item, item.getCount() - 1);
                    // The zero flag is true when the item is no longer checked after the cart has
                    // applied the decrement.
                    changed(item, !item.isCheck());
                }
            });
            row.addView(minus);
            TextView count = new TextView(context);
            count.setText(String.valueOf(item.getCount()));
            count.setPadding(dp(8), 0, dp(8), 0);
            row.addView(count);
        }
        final TextView plus = button("+");
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchecked item is checked through the cart instead of being counted up.
                if (item.isCheck()) {
                    CartManager.getInstance().setCount(item, item.getCount() + 1);
                } else {
                    CartManager.getInstance().check(item, true);
                }
                // The animation runs only when setRootView was called; the count change happens
                // either way.
                if (rootView != null) {
                    ParabolaHelp fly = new ParabolaHelp();
                    fly.attach(rootView, 0);
                    fly.flyToTarget(plus);
                }
                // Adding never sets the zero flag.
                changed(item, false);
            }
        });
        row.addView(plus);
        return row;
    }

    private TextView button(String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(20);
        button.setTextColor(Color.rgb(0x33, 0x77, 0xff));
        button.setPadding(dp(10), 0, dp(10), 0);
        return button;
    }

    private void changed(Item item, boolean zero) {
        // Redraws first, so rows reflect the new count before subscribers get the event.
        notifyDataSetChanged();
        NumChangeEvent event = new NumChangeEvent(NumChangeEvent.TYPE_ITEM_COUNT, item.getItemID());
        event.setZero(zero);
        EventBus.getDefault().post(event);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = new TextView(context);
        header.setText(items.get(position).getCateName());
        header.setBackgroundColor(Color.rgb(0xf5, 0xf5, 0xf5));
        header.setPadding(dp(12), dp(4), dp(12), dp(4));
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // Consecutive rows with the same category type share one header, whose text comes from
        // that group's first row.
        return items.get(position).getCateType();
    }
}
