/*
 * Base for the report detail lists. Subclasses turn each DPObject row into column texts through
 * columns and may react to taps through onRowClick, while this class stores the rows, counts the
 * items and binds them into item_report_detail. Callers add rows page by page and mark the end
 * with setNoMoreData. No mutator here notifies the adapter, so callers must notify the
 * RecyclerView themselves.
 */
package com.dianping.kmm.report.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a paged report list, each shown as up to three columns, and after the last page a
 * closing "no more" row.
 */
public abstract class ReportListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ROW = 0;
    private static final int TYPE_NO_MORE = 1;

    protected final Context context;
    protected final int itemType;
    private final List<DPObject> rows = new ArrayList<>();
    /**
     * noMore adds the footer only while rows exist, and clear does not reset it, so a cleared list
     * that is refilled shows the footer again until noMore is set false.
     */
    private boolean noMore;

    ReportListAdapter(Context context, int itemType) {
        this.context = context;
        this.itemType = itemType;
    }

    /** The texts of the row's columns. */
    protected abstract String[] columns(DPObject row);

    /** Called when a row is tapped. */
    protected void onRowClick(DPObject row) {
    }

    public void clear() {
        rows.clear();
    }

    public void clearData() {
        clear();
    }

    public void addItem(DPObject row) {
        rows.add(row);
    }

    public void addData(DPObject row) {
        addItem(row);
    }

    public int getDataCount() {
        return rows.size();
    }

    public int getDataSize() {
        return getDataCount();
    }

    public void setNoMoreData(boolean noMore) {
        this.noMore = noMore;
    }

    public void setNoMore(boolean noMore) {
        setNoMoreData(noMore);
    }

    @Override
    public int getItemCount() {
        // For example, 10 rows with noMore true give 11 items, the last being the no-more footer;
        // 0 rows give 0 items, so an empty list never shows the footer.
        return rows.size() + (noMore && !rows.isEmpty() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < rows.size() ? TYPE_ROW : TYPE_NO_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ROW ? R.layout.item_report_detail : R.layout.item_report_no_more;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has no data to bind, so positions past the rows return early.
        if (position >= rows.size()) {
            return;
        }
        final DPObject row = rows.get(position);
        String[] texts = columns(row);
        int[] ids = {R.id.col1, R.id.col2, R.id.col3};
        // When columns returns fewer than three texts, the remaining columns are set empty; texts
        // beyond the third are ignored.
        for (int i = 0; i < ids.length; i++) {
            ((TextView) holder.itemView.findViewById(ids[i])).setText(i < texts.length ? texts[i] : "");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(row);
            }
        });
    }
}
