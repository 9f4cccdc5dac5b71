/*
 * Turns an edit text into a picker. showPopupWindow first refreshes the values through
 * loadHistory, then lists them in a modal popup anchored under the field; tapping a row writes
 * that row's text into the field and closes the popup. The right-hand arrow is a compound
 * drawable, and a touch released over its area calls the listener set with
 * setOnRightCompoundDrawableListen instead of the usual text handling.
 */
package com.meituan.epassport.core.view.basis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import android.support.v7.widget.AppCompatEditText;

import com.meituan.epassport.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line input with an arrow on its right that opens a list of values under it; a value
 * picked from the list becomes the text.
 */
public class PopWindowInputText extends AppCompatEditText {

    private final List<String> items = new ArrayList<>();
    /**
     * Starts true, so initView, which runs in the constructor before any setter can be called,
     * shows the arrow.
     */
    private boolean rightVisible = true;
    private OnClickListener rightListener;
    private ListPopupWindow popup;

    public PopWindowInputText(Context context) {
        super(context);
        initView();
    }

    public PopWindowInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PopWindowInputText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs once from the constructor: shows the arrow unless it was hidden.
     */
    protected void initView() {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, rightVisible ? R.drawable.biz_ic_arrow_down : 0, 0);
    }

    public void setRightCompoundDrawableVisibility(boolean visible) {
        rightVisible = visible;
        // Setting the drawables replaces all four sides, so any left, top or bottom drawable on
        // the field is removed.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, rightVisible ? R.drawable.biz_ic_arrow_down : 0, 0);
    }

    public void setItems(List<String> values) {
        // The field keeps its own copy, so later changes to values do not reach it; null leaves
        // the list empty.
        items.clear();
        if (values != null) {
            items.addAll(values);
        }
    }

    public void setOnRightCompoundDrawableListen(OnClickListener listener) {
        this.rightListener = listener;
    }

    /**
     * Called before the list opens, to load its values again.
     */
    protected void loadHistory() {
    }

    public void showPopupWindow() {
        // loadHistory runs first so a subclass can refill items; if they are still empty
        // afterwards, no popup appears.
        loadHistory();
        if (items.isEmpty()) {
            return;
        }
        popup = new ListPopupWindow(getContext());
        // The adapter gets a copy of items, so a setItems call while the popup is open does not
        // change its rows.
        popup.setAdapter(new ArrayAdapter<>(getContext(), R.layout.poplist_item, new ArrayList<>(items)));
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            setText((String) parent.getItemAtPosition(position));
            popup.dismiss();
        });
        popup.show();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of getCompoundDrawables is the right-hand drawable, which is null once the arrow
        // is hidden.
        Drawable right = getCompoundDrawables()[2];
        if (event.getAction() == MotionEvent.ACTION_UP && right != null && rightListener != null
                && event.getX() >= getWidth() - getPaddingRight() - right.getIntrinsicWidth()) {
            rightListener.onClick(this);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
