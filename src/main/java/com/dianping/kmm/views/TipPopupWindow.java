/*
 * Builds an empty scrolling list and starts fetching the account's shops from SessionManager. Rows
 * appear when the fetch succeeds, and a failure dismisses the popup. Each row compares its shop id
 * with ShopInfoHelp's current id, both to colour the current shop blue and, on a click, to decide
 * whether to switch. The listener supplies the context and hears each switch.
 */
package com.dianping.kmm.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.base.common.shop.ShopInfo;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.callback.ShopInfoChangeListener;
import com.dianping.kmm.callback.ShopListCallback;
import com.dianping.kmm.manager.SessionManager;

import java.util.List;

/**
 * The shop switch under the shop name: the account's shops, the current one marked; picking
 * another makes it the current shop and tells the listener.
 */
public class TipPopupWindow extends PopupWindow {

    /**
     * The screen that opens the switch: its context, and what hears a switch.
     */
    public interface TipPopupListener extends ShopInfoChangeListener {
        Context getContext();
    }

    private final TipPopupListener listener;
    private final LinearLayout shopList;

    public TipPopupWindow(TipPopupListener listener) {
        super(listener.getContext());
        this.listener = listener;
        Context context = listener.getContext();
        shopList = new LinearLayout(context);
        shopList.setOrientation(LinearLayout.VERTICAL);
        shopList.setBackgroundColor(Color.WHITE);
        ScrollView content = new ScrollView(context);
        content.addView(shopList);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Rows are added only in onSuccess, so until the fetch answers the list is empty.
        SessionManager.getInstance().fetchShopList(context, new ShopListCallback() {
            @Override
            public void onSuccess(List<ShopInfo> list) {
                showShops(list);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                dismiss();
            }
        });
    }

    private void showShops(List<ShopInfo> shops) {
        Context context = shopList.getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        // Read once when the rows are built, so the blue mark shows the shop that was current at
        // that moment.
        int current = ShopInfoHelp.getInstance().getShopId();
        for (final ShopInfo shop : shops) {
            TextView row = new TextView(context);
            row.setPadding(padding, padding, padding, padding);
            row.setText(shop.getShopName());
            row.setTextColor(context.getResources().getColor(shop.getShopId() == current ? R.color.blue : R.color.black));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes on any tap. The current id is read again here, so tapping
                    // the current shop only closes the popup, without setCurrentShopInfo or
                    // onShopChanged.
                    dismiss();
                    if (shop.getShopId() != ShopInfoHelp.getInstance().getShopId()) {
                        // The new shop is stored before the listener hears of it, so ShopInfoHelp
                        // already returns it as current when the listener runs.
                        ShopInfoHelp.getInstance().setCurrentShopInfo(shop);
                        listener.onShopChanged(shop);
                    }
                }
            });
            shopList.addView(row);
        }
    }
}
