package com.meituan.epassport.base.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.meituan.epassport.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A dropdown for an input field: an arrow that opens a list of entries and hands the chosen one
 * to its listener.
 */
public final class ArrowDropDownFactory {

    /**
     * Told which entry was chosen.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(Object item);
    }

    private ArrowDropDownFactory() {
    }

    /**
     * The entries for the given texts, in their order.
     */
    public static List<com.meituan.epassport.base.widgets.dropdown.TextDropDownItem> createItems(List<String> texts) {
        List<com.meituan.epassport.base.widgets.dropdown.TextDropDownItem> items = new ArrayList<>();
        for (String text : texts) {
            items.add(new com.meituan.epassport.base.widgets.dropdown.TextDropDownItem(text));
        }
        return items;
    }

    /**
     * The arrow view; a tap opens the entries under anchor, or under the arrow when anchor is
     * null.
     */
    public static View createArrow(final Activity activity, final List<?> items, final View anchor,
            final OnItemSelectedListener listener) {
        final TextView arrow = new TextView(activity);
        int size = DensityUtils.dpToPx(activity, 24);
        arrow.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        arrow.setGravity(Gravity.CENTER);
        arrow.setText("▼");
        arrow.setOnClickListener(v -> {
            final ListPopupWindow popup = new ListPopupWindow(activity);
            popup.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
            popup.setAnchorView(anchor != null ? anchor : arrow);
            popup.setWidth(DensityUtils.dpToPx(activity, 240));
            popup.setModal(true);
            popup.setOnItemClickListener((parent, view, position, id) -> {
                popup.dismiss();
                if (listener != null) {
                    listener.onItemSelected(items.get(position));
                }
            });
            popup.show();
        });
        return arrow;
    }
}
