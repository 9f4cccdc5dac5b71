/*
 * Shows a vertical list of RightBean rows taken from the fragment arguments, highlights the row
 * whose id came in as "itemID", and passes taps on to an outside ItemSelectListener. initData
 * needs the RecyclerView found in initView, and initEvents needs the adapter built in initData, so
 * the base class must run them in that order. scrollToPosition brings a target row to the top
 * edge. When that row is below the visible range, it jumps there first and sets pendingScroll so
 * that ScrollListener finishes the alignment on the next scroll callback.
 */
package com.dianping.kmm.appointment.fragments;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.dianping.kmm.R;
import com.dianping.kmm.appointment.adapter.ItemSelectionTracker;
import com.dianping.kmm.appointment.adapter.RightItemAdapter;
import com.dianping.kmm.appointment.entity.RightBean;
import com.dianping.kmm.appointment.listener.DateChangeListener;
import com.dianping.kmm.appointment.listener.ItemSelectListener;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseFragment;
import com.dianping.kmm.base_module.config.KmmLog;

import java.util.ArrayList;
import java.util.List;

public class ItemRightFragment extends KmmBaseFragment {

    /**
     * Handed to the decoration only once, in initData, so setChooseListener must be called before
     * initData runs for the decoration to receive it.
     */
    private DateChangeListener chooseListener;
    /**
     * Called on every tap without a null check, so it must be set before the user can select a
     * row.
     */
    public ItemSelectListener selectionListener;

    private List<RightBean> rights = new ArrayList<>();
    private RecyclerView recyclerView;

    public void setSelectionListener(ItemSelectListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    private RightItemAdapter itemAdapter;
    LinearLayoutManager layoutManager;
    /**
     * targetPosition and pendingScroll carry a deferred scroll request from scrollToItem to
     * ScrollListener. pendingScroll is true only while a jump to an off-screen row still needs its
     * final alignment.
     */
    private int targetPosition;
    private boolean pendingScroll = false;
    ItemSelectionTracker timeDecoration;
    private long itemId   = 0;
    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_recyleview);
    }

    /**
     * stopScroll halts any fling so that the visible range read next is stable. The layout manager
     * is created in initData, so this must not be called before that.
     */
    public void scrollToPosition(int pos) {
        recyclerView.stopScroll();
        targetPosition = pos;
        scrollToItem(targetPosition);
    }

    //移动到指定位置
    private void scrollToItem(int moveCounts) {
        //第一个可见的view的位置，
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        //最后一个可见的view的位置
        int lastItem = layoutManager.findLastVisibleItemPosition();
        // Three cases follow. A target at or above the first visible row is jumped to directly,
        // which for LinearLayoutManager brings it in at the top edge. A visible target is moved up
        // by its own top offset. A later target needs a jump and then a deferred adjustment.
        KmmLog.log("TAG", "moveCounts---:" + moveCounts);
        Log.w("TAG-----firstItem--->", firstItem + "");
        Log.w("TAG-----lastItem--->", lastItem + "");
        //item在最前面的情况
        if (moveCounts <= firstItem) {
            //直接滚动到该位置
            recyclerView.scrollToPosition(moveCounts);
        } else if (moveCounts <= lastItem) {//在recycleView显示到界面上的情况
            // getChildAt counts only attached views, so the child index is the adapter position
            // minus firstItem. For example, with firstItem 3 and target 5 this gives child 2, and
            // scrolling by its top moves it to the top edge.
            int top = recyclerView.getChildAt(moveCounts - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {//item在尾部或看不到情况，先滚动到可见区域
            // A jump to a row below the screen only makes it visible, usually at the bottom, so
            // the extra upward scroll has to wait until the layout has moved.
            recyclerView.scrollToPosition(moveCounts);
            //标志记录，在状态转变中在移动
            pendingScroll = true;
        }
    }

    @Override
    protected void initData() {

        // The "right" argument must hold an ArrayList of RightBean, otherwise this cast fails.
        rights = (ArrayList<RightBean>) getArguments().getSerializable("right");
        itemId = getArguments().getLong("itemID",0);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        itemAdapter = new RightItemAdapter(getActivity(),rights);
        // Setting the selected id before setAdapter means the first bind already highlights the
        // preselected row.
        itemAdapter.setSelectedId(itemId);
        recyclerView.setAdapter(itemAdapter);
        timeDecoration   = new ItemSelectionTracker(activity, rights);
        recyclerView.addItemDecoration(timeDecoration);

        timeDecoration.setChooseListener(chooseListener);
        itemAdapter.notifyDataSetChanged();
        timeDecoration.setItems(rights);

    }

    @Override
    protected void initEvents() {
        recyclerView.addOnScrollListener(new ScrollListener());
        itemAdapter.setOnItemSelectListener(new RightItemAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(String item, long id) {

                // The outer listener takes the id first and the text second, the reverse of the
                // adapter's callback. The adapter then rebinds every row so that only the new id
                // is highlighted.
                selectionListener.onItemSelected(id,item);
                itemAdapter.setSelectedId(id);
                itemAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choose_item_layout;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    public void setChooseListener(DateChangeListener chooseListener) {
        this.chooseListener = chooseListener;
    }


    /**
     * Both callbacks run the same deferred alignment. Whichever fires first after a pending jump
     * clears the flag, so the adjustment happens once. The bounds check skips it when the target
     * is not attached: for target 20, first visible 12 and 6 children, n is 8 and nothing scrolls.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //在newState为滑动停止
            if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                pendingScroll = false;
                int n = targetPosition - layoutManager.findFirstVisibleItemPosition();
                if (n >= 0 && n < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(n).getTop();
                    recyclerView.scrollBy(0, top);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (pendingScroll) {
                pendingScroll = false;
                int n = targetPosition - layoutManager.findFirstVisibleItemPosition();
                if (n >= 0 && n < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(n).getTop();
                    recyclerView.scrollBy(0, top);
                }
            }
        }
    }


}
