/*
 * Keeps rows in mData behind an optional single head view, so every adapter position is shifted by
 * headCount() before it reaches the data. onBindViewHolder resolves the data position and item,
 * sets the row click listener, then passes both down the hook chain onBindViewHolder(holder,
 * position, item), onBindItemViewHolder and onBindItem, so a subclass may override any one of
 * them. The data methods only change the list and never notify the RecyclerView; the caller must
 * call a notify method after changing rows.
 */
package com.dianping.kmm.apapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the old list adapters: holds the rows, an optional head view above them, the
 * no-more-data flag and a row click listener. Subclasses create their rows in
 * onCreateItemViewHolder (or onCreateViewHolder) and bind them in one of the bind hooks, which
 * receive the row's data position and item.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the head row; it differs from the type 0 that getItemViewType gives every data
     * row.
     */
    private static final int TYPE_HEAD = -1000;

    protected final List<T> mData = new ArrayList<>();
    private View headView;
    private boolean end;
    private OnItemClickListener onItemClickListener;

    /** A click on a row, with the row's data position and item. */
    public interface OnItemClickListener {
        void onItemClick(int position, Object item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Only one head is kept; a second call replaces the first, and headCount() stays 0 or 1.
     */
    public void addHeadView(View view) {
        headView = view;
    }

    private int headCount() {
        return headView == null ? 0 : 1;
    }

    public void addData(T item) {
        mData.add(item);
    }

    public void addItem(T item) {
        addData(item);
    }

    public void addAll(List<T> items) {
        mData.addAll(items);
    }

    public void addItems(List<T> items) {
        addAll(items);
    }

    public void clearData() {
        mData.clear();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public int getDataCount() {
        return mData.size();
    }

    public int getDataSize() {
        return getDataCount();
    }

    /** Whether the last page has been loaded. */
    public void setEnd(boolean end) {
        this.end = end;
    }

    public void setNoMoreData(boolean noMoreData) {
        setEnd(noMoreData);
    }

    public boolean isEnd() {
        return end;
    }

    @Override
    public int getItemCount() {
        // Each data row plus one for the head, e.g. 5 items with a head give 6.
        return mData.size() + headCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the head, and only when a head view is set.
        return position < headCount() ? TYPE_HEAD : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            return new RecyclerView.ViewHolder(headView) {
            };
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    /**
     * Throws by default, so a subclass must override this or onCreateViewHolder for data rows.
     */
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("no row view for type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < headCount()) {
            return;
        }
        // Removes the head offset: with a head, adapter position 3 is data position 2, which is
        // what the listener and bind hooks receive.
        final int dataPosition = position - headCount();
        final T item = mData.get(dataPosition);
        // The listener is read when the row is bound, so one set later reaches a row only after
        // that row is bound again.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(dataPosition, item);
                }
            });
        }
        onBindViewHolder(holder, dataPosition, item);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, T item) {
        onBindItemViewHolder(holder, position, item);
    }

    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, T item) {
        onBindItem(holder, position, item);
    }

    public void onBindItem(RecyclerView.ViewHolder holder, int position, T item) {
    }
}
