/*
 * Lays out adapter items in rows of a fixed column count and rebuilds every child whenever the
 * adapter reports a change. setAdapter moves the observer from the old adapter to the new one and
 * forces a rebuild. The observer then opens a new TableRow each time the item index is a multiple
 * of columns.
 */
package com.dianping.base.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TableRow;

/**
 * 专门用来显示搜索框下的热门关键字
 */
public class SearchHotwordGridView extends CustomGridView {

	/**
	 * Read only during a rebuild, so setColumns shows after the next data change or setAdapter
	 * call. With 3, items 0 to 2 fill the first row and item 3 opens the second.
	 */
	private int columns = 3;
	
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {

			if (adapter == null || adapter.isEmpty()) {
				 removeAllViews();
				 return;
			}
			
			removeAllViews();
			try{
				for (int i = 0; i < adapter.getCount(); i++) {
					// 换行
					if (i % columns == 0) {
						// 新建一个TableRow，用来存放一行的子view
						currentRow = new TableRow(getContext());
						currentRow.setBaselineAligned(false);
						addView(currentRow);
					}
					View subView = adapter.getView(i, null, SearchHotwordGridView.this);
					if (subView != null && currentRow != null) {
						// An adapter can hand back a view still held by an earlier row, and a view
						// with a parent cannot be added again.
						if (subView.getParent()!=null){
							((ViewGroup)subView.getParent()).removeView(subView);
						}
						currentRow.addView(subView);
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public SearchHotwordGridView(Context context) {
		super(context);
	}

	public SearchHotwordGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置adapter，监听adapter的变化同时刷新view
	 */
	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}

		this.adapter = adapter;
		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(dataSetObserver);
		}

		removeAllViews();
		dataSetObserver.onChanged();
	}

	/**
	 * 设置一排显示多少内容
	 *
	 * @param columns
	 *            每排显示内容数目
	 */
	public void setColumns(int columns) {
		this.columns = columns;
	}
}
