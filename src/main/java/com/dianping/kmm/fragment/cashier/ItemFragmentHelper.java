package com.dianping.kmm.fragment.cashier;

import android.content.Context;

import com.dianping.kmm.entity.cashier.Item;
import com.dianping.kmm.listener.ItemCheckListener;

import java.util.List;

/**
 * Keeps the item list's items and the category row chosen in the selection, and reports the row
 * of an item to the selection's listener.
 */
public class ItemFragmentHelper {

    private static int currentCategory = 1;

    private final Context context;
    private List<Item> items;
    private ItemCheckListener checkListener;

    public ItemFragmentHelper(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
    }

    public static void setCurrentCategory(int category) {
        currentCategory = category;
    }

    public static int getCurrentCategory() {
        return currentCategory;
    }

    public void setCheckListener(ItemCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /** Tells the listener that the item at this position is the first one shown. */
    public void onItemShown(int position) {
        if (checkListener != null && position >= 0 && position < items.size()) {
            checkListener.check(position, true);
        }
    }
}
