/*
 * A list split into sections, with an alphabet side bar and a floating header that names the
 * section at the top and is pushed up by the next one. setAdapter wraps the caller's
 * SectionAdapter in WrapperAdapter. The wrapper draws each row in a shared item layout and shows
 * the section key on a section's first row. The same wrapper goes to the list and to the side bar
 * as its SectionIndexer. The scroll listener reads sections from that wrapper, so it does nothing
 * before setAdapter.
 */
package com.dianping.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dianping.lib.R;
import com.dianping.widget.AlphabetBar;

public class SortListView extends RelativeLayout {
	WrapperAdapter adapter;
	private AlphabetBar alphabetBar;
	private ListView listView;
	TextView headerView;
	/**
	 * First visible position from the previous scroll; starting at -1 makes the first scroll set
	 * the header text.
	 */
	int lastPosition = -1;

	public SortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SortListView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.sort_list_view, this);
		listView = (ListView) findViewById(R.id.list);
		alphabetBar = (AlphabetBar) findViewById(R.id.sidebar);
		headerView = (TextView) findViewById(R.id.header);
		alphabetBar.setListView(listView);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			// top is the first visible position. The header's margin and text are reset only when
			// top changes. When the next section starts at the second visible row, the header is
			// slid up by how far the first row's bottom falls short of the header height.
			public void onScroll(AbsListView view, int top, int first, int total) {
				if (adapter == null)
					return;
				int group = adapter.getSectionForPosition(top);
				int pos = adapter.getPositionForSection(group + 1);
				if (top != lastPosition) {
					ViewGroup.MarginLayoutParams lay = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
					lay.topMargin = 0;
					headerView.setLayoutParams(lay);
					headerView.setText((String) adapter.getSections()[group]);
				}
				if (pos == top + 1) {
					View v = view.getChildAt(0);
					if (v != null) {
						int newY = v.getBottom();
						float headerHeight = headerView.getHeight();
						ViewGroup.MarginLayoutParams lay = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
						if (newY < headerHeight) {
							// With a 40px header and the first row's bottom at 25, topMargin
							// becomes -15, so the header is partly hidden above the list top.
							lay.topMargin = (int) (newY-headerHeight);
							headerView.setLayoutParams(lay);
						} else {
							if (lay.topMargin != 0) {
								lay.topMargin = 0;
								headerView.setLayoutParams(lay);
							}
						}
					}
				}
				lastPosition = top;
			}
		});
	}

	public void setAdapter(SectionAdapter sectionAdapter) {
		adapter = new WrapperAdapter(sectionAdapter);
		listView.setAdapter(adapter);
		alphabetBar.setSectionIndexter(adapter);
		// A SectionAdapter returning false from isHeaderVisible hides the side bar but keeps its
		// space, since INVISIBLE still takes part in layout.
		alphabetBar.setVisibility(adapter.isHeaderVisible() ? View.VISIBLE : View.INVISIBLE);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	class WrapperAdapter extends BaseAdapter implements SectionIndexer {
		SectionAdapter delegate;

		public WrapperAdapter(SectionAdapter adapter) {
			this.delegate = adapter;
		}

		@Override
		public int getCount() {
			return delegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return delegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return delegate.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.sort_list_item, null);
			}
			TextView key = (TextView) convertView.findViewById(R.id.key);
			FrameLayout layout = (FrameLayout) convertView.findViewById(R.id.content);
			// The frame keeps the delegate's view as its first child. On reuse, that child is
			// passed in as convertView and the return value is dropped, so the delegate must bind
			// data into the view it is given.
			if (layout.getChildAt(0) != null) {
				delegate.getView(position, layout.getChildAt(0), layout);
			} else {
				layout.addView(delegate.getView(position, null, layout));
			}
			int section = this.getSectionForPosition(position);
			// With section A from 0 and B from 3, position 3 maps to section 1, whose first
			// position is 3, so it shows key B; position 4 hides the key.
			if (position == this.getPositionForSection(section)) {
				key.setText((String) this.getSections()[section]);
				key.setVisibility(View.VISIBLE);
			} else {
				key.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public Object[] getSections() {
			return delegate.getSections();
		}

		@Override
		public int getPositionForSection(int section) {
			return delegate.getPositionForSection(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			return delegate.getSectionForPosition(position);
		}

		public boolean isHeaderVisible() {
			return delegate.isHeaderVisible();
		}
	}

	public static abstract class SectionAdapter extends BaseAdapter implements SectionIndexer {
		public boolean isHeaderVisible() {
			return true;
		}
		private ListSectionIndexer indexer;

		@Override
		public Object[] getSections() {
			return indexer.getSections();
		}

		@Override
		public int getPositionForSection(int section) {
			return indexer.getPositionForSection(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			return indexer.getSectionForPosition(position);
		}
	}
}
