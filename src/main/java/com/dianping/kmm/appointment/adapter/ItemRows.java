package com.dianping.kmm.appointment.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.appointment.entity.RightBean;
import com.dianping.kmm.base_module.config.PriceFormatter;

/**
 * Shows a service item in an item row (item_right_item): name and code, price and member price,
 * and whether it is the chosen one. An item that is not on sale is greyed out.
 */
final class ItemRows {

    private ItemRows() {
    }

    static void bind(Context context, View row, RightBean item, boolean chosen) {
        TextView name = (TextView) row.findViewById(R.id.item_name);
        TextView price = (TextView) row.findViewById(R.id.item_price);
        name.setText(item.getItemName() + (PriceFormatter.isNotEmpty(item.getItemCode()) ? "  " + item.getItemCode() : ""));
        price.setText("¥" + PriceFormatter.formatPrice(item.getPrice()) + "  会员价 ¥" + PriceFormatter.formatPrice(item.getVipPrice()));
        row.findViewById(R.id.item_check).setVisibility(chosen ? View.VISIBLE : View.INVISIBLE);
        name.setTextColor(context.getResources().getColor(!item.isEnable() ? R.color.kmm_gray
                : chosen ? R.color.main_color_blue : R.color.kmm_text_main));
    }
}
