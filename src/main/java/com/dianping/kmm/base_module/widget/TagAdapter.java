package com.dianping.kmm.base_module.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags a FlowLayout shows: one view per item, by default a text of the item. Changing the
 * data or calling notifyDataSetChanged lays the tags out again.
 */
public class TagAdapter<T> {

    protected final Context mContext;
    protected List<T> mData = new ArrayList<>();
    private FlowLayout owner;

    public TagAdapter(Context context) {
        mContext = context;
    }

    public TagAdapter(Context context, List<T> data) {
        this(context);
        if (data != null) {
            mData = data;
        }
    }

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public int getCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public View getView(FlowLayout parent, int position, T item) {
        TextView tag = new TextView(mContext);
        tag.setText(textOf(item));
        tag.setGravity(Gravity.CENTER);
        int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        tag.setPadding(pad, pad / 2, pad, pad / 2);
        return tag;
    }

    protected String textOf(T item) {
        return String.valueOf(item);
    }

    /** A tap on the tag at this position. */
    public void onSelected(int position) {
    }

    void attach(FlowLayout layout) {
        owner = layout;
    }

    public void notifyDataSetChanged() {
        if (owner != null) {
            owner.onDataChanged();
        }
    }
}
