package com.meituan.epassport.base.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that opens under a view, one entry chosen at a time (the first until the user picks
 * another).
 */
public class PopupListWindow<T> {

    /**
     * Told when the list opens, which entry was chosen, and when it closes.
     */
    public interface Callback<T> {
        void onShow();

        void onItemSelected(PopupList.Item<T> item);

        void onDismiss();
    }

    private final Activity activity;
    private final List<PopupList.Item<T>> items = new ArrayList<>();
    private ListPopupWindow popup;
    private Callback<T> callback;
    private int selected;

    public PopupListWindow(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback<T> callback) {
        this.callback = callback;
    }

    /**
     * Opens under anchor with the entries, each drawn with the item layout (a TextView).
     */
    public void bind(View anchor, List<PopupList.Item<T>> entries, int itemLayout) {
        items.clear();
        items.addAll(entries);
        selected = 0;
        popup = new ListPopupWindow(activity);
        popup.setAdapter(new ArrayAdapter<>(activity, itemLayout, items));
        popup.setAnchorView(anchor);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            selected = position;
            popup.dismiss();
            if (callback != null) {
                callback.onItemSelected(items.get(position));
            }
        });
        popup.setOnDismissListener(() -> {
            if (callback != null) {
                callback.onDismiss();
            }
        });
    }

    public PopupList.Item<T> getSelectedItem() {
        return items.isEmpty() ? null : items.get(selected);
    }

    /**
     * Opens the list when it is closed and closes it when it is open; with force false an open
     * list stays open.
     */
    public void toggle(boolean force) {
        if (popup == null) {
            return;
        }
        if (popup.isShowing()) {
            if (force) {
                popup.dismiss();
            }
            return;
        }
        popup.show();
        if (callback != null) {
            callback.onShow();
        }
    }
}
