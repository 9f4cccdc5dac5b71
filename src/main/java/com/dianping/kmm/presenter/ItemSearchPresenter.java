/*
 * Searches the items CartManager already holds, without a request. Search history is stored as one
 * Gson JSON list in private SharedPreferences. saveHistory reads the stored list, edits it and
 * writes the whole list back.
 */
package com.dianping.kmm.presenter;

import android.content.Context;

import com.dianping.kmm.KmmApplication;
import com.dianping.kmm.entity.cashier.Item;
import com.dianping.kmm.entity.cashier.ItemSearchBean;
import com.dianping.kmm.manager.CartManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The goods search: finds the loaded items whose name or code holds the text, and keeps the last
 * ten searches on the device, newest first.
 */
public class ItemSearchPresenter {

    static final int HISTORY_SIZE = 10;
    private static final String PREFS = "kmm_item_search";
    private static final String KEY = "history";

    /**
     * Case-insensitive substring match on name or code; null or blank text returns an empty list.
     * Example: "ab" finds an item named "Abc" or coded "XAB1". A null code counts as empty, but
     * the name must not be null.
     */
    public List<Item> searchItems(String key) {
        List<Item> found = new ArrayList<>();
        String text = key == null ? "" : key.trim().toLowerCase();
        if (text.isEmpty()) {
            return found;
        }
        for (Item item : CartManager.getInstance().getItems()) {
            String code = item.getItemCode() == null ? "" : item.getItemCode().toLowerCase();
            if (item.getItemName().toLowerCase().contains(text) || code.contains(text)) {
                found.add(item);
            }
        }
        return found;
    }

    public List<ItemSearchBean> getSearchHistory() {
        String json = KmmApplication.getInstance2().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        List<ItemSearchBean> list = json == null ? null
                : new Gson().<List<ItemSearchBean>>fromJson(json, new TypeToken<List<ItemSearchBean>>() {
                }.getType());
        // A missing key gives a new, empty list that callers can add to.
        return list == null ? new ArrayList<ItemSearchBean>() : list;
    }

    /** The search goes to the front; an earlier search of the same text is dropped. */
    public void saveHistory(ItemSearchBean bean) {
        List<ItemSearchBean> list = getSearchHistory();
        for (Iterator<ItemSearchBean> it = list.iterator(); it.hasNext(); ) {
            // Keys are compared exactly, including case, and every stored entry must have a
            // non-null key.
            if (it.next().getSearchKey().equals(bean.getSearchKey())) {
                it.remove();
            }
        }
        list.add(0, bean);
        // Example: ten saved entries plus this one make eleven, so the oldest, at the end, is
        // dropped.
        while (list.size() > HISTORY_SIZE) {
            list.remove(list.size() - 1);
        }
        KmmApplication.getInstance2().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY, new Gson().toJson(list)).apply();
    }
}
