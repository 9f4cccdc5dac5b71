/*
 * Shows earlier search beans as tags labelled by their search key; selecting one passes its bean
 * to the listener, and nothing happens if none is set.
 */
package com.dianping.kmm.apapter.cashier;

import android.content.Context;

import com.dianping.kmm.base_module.widget.TagAdapter;
import com.dianping.kmm.entity.cashier.ItemSearchBean;

import java.util.List;

/**
 * The earlier goods searches as tags; a tap runs that search again.
 */
public class HistoryAdapter extends TagAdapter<ItemSearchBean> {

    public interface OnHistoryItemClickListener {
        void onItemClick(ItemSearchBean bean);
    }

    private OnHistoryItemClickListener listener;

    public HistoryAdapter(Context context, List<ItemSearchBean> list) {
        super(context, list);
    }

    public void setOnItemClickListener(OnHistoryItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String textOf(ItemSearchBean item) {
        return item.getSearchKey();
    }

    @Override
    public void onSelected(int position) {
        if (listener != null) {
            listener.onItemClick(getItem(position));
        }
    }
}
