/*
 * Lists an order's products between an optional header at position 0 and an optional footer at the
 * last position. Product rows are built in code as a horizontal LinearLayout with two TextViews,
 * and binding finds them by child index, so that layout order must stay as created. Header and
 * footer are shown unchanged except for their layout params.
 */
package com.dianping.kmm.apapter.cashier;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmm.base_module.config.PriceFormatter;
import com.dianping.kmm.entity.cashier.OrderDetail.Product;

import java.util.List;

/**
 * An order's products between the detail's header (amounts) and footer (order data): name with
 * code, count and total.
 */
public class CashierProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 1, TYPE_FOOTER = 2, TYPE_PRODUCT = 0;

    private final List<Product> products;
    private View header;
    private View footer;

    public CashierProductAdapter(List<Product> products) {
        this.products = products;
    }

    public void addHeaderView(View header) {
        this.header = header;
    }

    public void addFooterView(View footer) {
        this.footer = footer;
    }

    @Override
    public int getItemCount() {
        // E.g. 3 products with header and footer give 5 positions: 0 header, 1 to 3 products, 4
        // footer.
        return products.size() + (header == null ? 0 : 1) + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (header != null && position == 0) {
            return TYPE_HEADER;
        }
        if (footer != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_PRODUCT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = header;
        } else if (viewType == TYPE_FOOTER) {
            view = footer;
        } else {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 12 dp converted to pixels; at density 2.0 this is 24 px.
            int pad = (int) (12 * parent.getContext().getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            // The first TextView has width 0 and weight 1, so it takes all width the second,
            // wrap-sized one leaves.
            row.addView(new TextView(parent.getContext()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new TextView(parent.getContext()));
            view = row;
        }
        // Applied to header and footer too, replacing their own layout params so every row fills
        // the list's width.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_PRODUCT) {
            return;
        }
        // Subtracts the header offset, as in getItemCount's numbering.
        Product product = products.get(position - (header == null ? 0 : 1));
        LinearLayout row = (LinearLayout) holder.itemView;
        // A null or empty code adds no prefix; code "A01", name "Tea" and quantity 2 give "A01 Tea
        // x2".
        String code = product.getItemCode() == null || product.getItemCode().isEmpty() ? "" : product.getItemCode() + " ";
        ((TextView) row.getChildAt(0)).setText(code + product.getSkuName() + " x" + product.getQuantity());
        ((TextView) row.getChildAt(1)).setText("¥" + PriceFormatter.format(product.getTotalAmount()));
    }
}
