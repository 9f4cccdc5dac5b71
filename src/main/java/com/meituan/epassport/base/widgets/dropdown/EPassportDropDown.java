/*
 * A text view that shows the chosen code and, on showDropDown, builds a fresh ListPopupWindow
 * anchored under itself. The window lists the objects given to setData, each drawn by its
 * toString, and hands the one tapped to the listener. The view is marked selected while the list
 * is open and unselected once it closes, so a state-list background or text color can follow it.
 */
package com.meituan.epassport.base.widgets.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A short text (the chosen code) that opens the list of codes under it and tells its listener
 * which entry was chosen.
 */
public class EPassportDropDown extends AppCompatTextView {

    /**
     * Told the chosen entry.
     */
    public interface OnItemClickListener {
        void onItemClick(Object item);
    }

    /**
     * Any objects: a DropDownItem shows its displayText and a TextDropDownItem its text, because
     * the adapter draws each entry with toString.
     */
    private final List<Object> data = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * Null until the first showDropDown, and replaced on each call.
     */
    private ListPopupWindow popup;

    public EPassportDropDown(Context context) {
        this(context, null);
    }

    public EPassportDropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Replaces all entries, and a null list leaves none; the new entries take effect from the next
     * showDropDown.
     */
    public void setData(List<?> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Opens the list; choosing an entry closes it.
     */
    public void showDropDown() {
        popup = new ListPopupWindow(getContext());
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, data));
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(data.get(position));
            }
        });
        // The dismiss listener runs however the list closes (an entry tapped or a tap outside the
        // modal list), so the selected state set just below is always undone.
        popup.setOnDismissListener(() -> setSelected(false));
        setSelected(true);
        popup.show();
    }

    /**
     * False before the first showDropDown, since no window exists yet.
     */
    public boolean isDropDownShowing() {
        return popup != null && popup.isShowing();
    }
}
