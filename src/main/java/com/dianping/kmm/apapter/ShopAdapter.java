/*
 * Binds shops to inflated rows showing name and address; a tap passes that row's ShopInfo to the
 * listener. setData copies the given list into the adapter's own list without notifying, so the
 * caller must call a notify method afterwards.
 */
package com.dianping.kmm.apapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.base.common.shop.ShopInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the shop choice: each shop's name and address; a tap hands the shop to the listener.
 */
public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ShopHolder> {

    public interface OnItemClickListener {
        void onItemClick(ShopInfo item);
    }

    private final LayoutInflater inflater;
    private final List<ShopInfo> shops = new ArrayList<>();
    private OnItemClickListener listener;

    public ShopAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<ShopInfo> list) {
        // Clears first, so a null list leaves the adapter with no rows.
        shops.clear();
        if (list != null) {
            shops.addAll(list);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ShopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShopHolder(inflater.inflate(R.layout.item_shop_choose, parent, false));
    }

    @Override
    public void onBindViewHolder(ShopHolder holder, int position) {
        final ShopInfo shop = shops.get(position);
        holder.name.setText(shop.getShopName());
        holder.address.setText(shop.getAddress());
        // Set on every bind, so a recycled row always reports the shop it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at tap time, so one registered after binding still gets
                // the tap, and taps with none set are ignored.
                if (listener != null) {
                    listener.onItemClick(shop);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    /**
     * Looks up both TextViews once when the row is inflated, so binding does no view search.
     */
    static class ShopHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;

        ShopHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_shop_name);
            address = (TextView) itemView.findViewById(R.id.tv_shop_address);
        }
    }
}
