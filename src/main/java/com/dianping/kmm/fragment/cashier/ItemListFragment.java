/*
 * Shows the cart's items in a sticky-header list and reports where the list stops scrolling to a
 * check listener. initView must run before initData: it finds the list, attaches the scroll
 * listener and builds a helper over a still-empty item list. initData then replaces that list with
 * CartManager's items, hands them to both the list adapter and the helper, and attaches the
 * adapter. The check listener should be set before initView, because the helper receives it only
 * when it is built.
 */
package com.dianping.kmm.fragment.cashier;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dianping.kmm.R;
import com.dianping.kmm.apapter.cashier.ItemAdapter;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseFragment;
import com.dianping.kmm.entity.cashier.Item;
import com.dianping.kmm.listener.ItemCheckListener;
import com.dianping.kmm.manager.CartManager;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ItemListFragment extends KmmBaseFragment {

    private StickyListHeadersListView listView;
    private ItemAdapter adapter;
    private ItemFragmentHelper gridAdapter;
    private List<Item> items = new ArrayList<>();
    private GridLayoutManager layoutManager;
    private ItemCheckListener checkListener;

    private boolean initialized = false;
    private int selectedPosition = 0;
    private View rootView2;

    public static ItemListFragment newInstance(Bundle bundle) {
        ItemListFragment fragment = new ItemListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initAdapters() {
        layoutManager = new GridLayoutManager(getActivity(), 1);
        // A single-column grid in which every position spans that one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 1;
            }
        });
        // Built over the initial empty list; initData later gives it the cart's list through
        // setItems.
        gridAdapter = new ItemFragmentHelper(getActivity(), items);
        gridAdapter.setCheckListener(checkListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(View view) {
        rootView2 = view;
        listView = (StickyListHeadersListView) rootView2.findViewById(R.id.rv);
        listView.setOnScrollListener(new ScrollListener());
        initAdapters();
    }

    @Override
    protected void initData() {
        // Replaces the field with the cart's list, so the adapter, the helper and refreshList all
        // work on that same list.
        items = CartManager.getInstance().getItems();
        adapter = new ItemAdapter(getActivity(), items);
        // The adapter gets the fragment's root view cast to ViewGroup, so the layout's root view
        // must be a ViewGroup.
        adapter.setRootView((ViewGroup) rootView2);
        listView.setAdapter(adapter);
        gridAdapter.setItems(items);
        initEvents();
    }

    @Override
    protected void initEvents() {
    }

    public void setCheckListener(ItemCheckListener checkListener) {
        this.checkListener = checkListener;
    }


    /**
     * Before initView has run there is no list, so the position is only stored and no scroll takes
     * place.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        if (listView != null) {
            listView.setSelection(position);
        }
    }

    public void refreshList() {
        // Nothing happens if the adapter is not yet built.
        if (adapter != null && items != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reacts only to scroll state changes; onScroll is left empty.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            // checkListener is called here without a null check, so it must be set before
            // scrolling first comes to rest.
            if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Report the first visible row once scrolling has stopped
                checkListener.check(absListView.getFirstVisiblePosition(), true);
            } else if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                // Only while the cart is in editing mode does a finger drag take focus from
                // whichever view holds it in the activity.
                if (CartManager.getInstance().isEditing()) {
                    View currentFocus = getActivity().getCurrentFocus();
                    if (currentFocus != null) {
                        currentFocus.clearFocus();
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }
    }
}
