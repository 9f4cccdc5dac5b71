/*
 * Shows a fixed list of 100 placeholder strings in a vertical RecyclerView. onCreateView inflates
 * fragment_demo, fills items, finds the RecyclerView and attaches a new CardAdapter. The inner
 * adapter reads the fragment's items list directly, so the rows and the count always come from the
 * same list. Each row inflates list_demo and puts one string into its textView.
 */
package com.dianping.kmm.member.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.kmm.R;

import java.util.ArrayList;
import java.util.List;

public class MemberCardFragment extends Fragment {

    /**
     * Backing data for CardAdapter. bindHolder reads it by position, so positions stay below
     * items.size(), which getItemCount reports.
     */
    List<String> items = new ArrayList<>();

    Context context;

    View rootView;

    RecyclerView recyclerView;

    CardAdapter adapter;

    // Lifecycle callbacks

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_demo, container, false);
        // These steps must keep this order: setupRecyclerView uses recyclerView, which bindViews
        // finds inside rootView, which is inflated just above.
        loadItems();
        bindViews();
        setupRecyclerView();
        return rootView;
    }

    // 测试数据

    private void loadItems() {
        // items is a field, so it is emptied first; each onCreateView call then leaves exactly
        // 100 entries.
        items.clear();
        for (int i = 0; i < 100; i++) {
            String item = "DemoUser " + i;
            items.add(item);
        }
    }

    // UI Bindings 界面绑定

    private void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
    }

    // RecyclerView 初始化

    private void setupRecyclerView() {
        adapter = new CardAdapter();

        // 设置固定高度，优化性能
        recyclerView.setHasFixedSize(true);
        // 设置默认的动画效果
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 设置线性布局
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // 设置Adapter
        recyclerView.setAdapter(adapter);
    }

    // Adapter

    public class CardAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createHolder is this adapter's only holder source and always
            // returns a CardViewHolder.
            bindHolder((CardViewHolder) holder, position);
        }

        // CardViewHolder 初始化

        public CardViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_demo, parent, false);
            return new CardViewHolder(view);
        }

        // 绑定数据

        public void bindHolder(CardViewHolder holder, final int position) {
            // position runs from 0 to 99 here. For example, position 5 shows "DemoUser 5".
            holder.textView.setText(items.get(position));
        }

        /**
         * 获取列表项总数目
         */
        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Cache of the children views for a list item.
         */
        public class CardViewHolder extends RecyclerView.ViewHolder {

            public TextView textView;

            public CardViewHolder(final View itemView) {
                super(itemView);
                // The lookup runs once per holder, and the found view is reused each time
                // RecyclerView recycles the row.
                textView = (TextView) itemView.findViewById(R.id.textView);
            }
        }
    }
}
