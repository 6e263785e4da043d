/*
 * ListView that draws the current group's header pinned at the top and reports pull gestures.
 * setAdapter wraps an adapter that implements StickyHeaderAdapter in GroupAdapter. GroupAdapter
 * puts each item under its group header and shows that header only on the group's first item.
 * dispatchDraw then draws the first visible item's header over the list, pushed up by the next
 * group's header as it arrives. onTouchEvent measures each drag from down to up and calls
 * onPullDown or onPullUp; a click on the footer added by initLoadFooter also calls onPullUp.
 */
package com.android.xks.widget.headList;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 分组头部悬停的ListView，可下拉刷新、上拉加载。
 * adapter实现{@link StickyHeaderAdapter}时，每组第一条前显示该组头部，列表顶部悬停当前组的头部。
 */
public class StickyListHeadersListView extends ListView implements View.OnClickListener {

	private StickyHeaderAdapter headerAdapter;
	private StickyScrollListener scrollListener;
	private PullRefreshListener pullRefreshListener;
	private boolean stickyEnabled = false;
	private View stickyHeader;
	/**
	 * Raw Y of the last ACTION_DOWN, or -1 when no drag is being tracked.
	 */
	private float downY = -1;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStickyHeaderListener(StickyHeaderListener listener) {
	}

	public void setStickyScrollListener(StickyScrollListener listener) {
		scrollListener = listener;
	}

	public void setPullRefreshListener(PullRefreshListener listener) {
		pullRefreshListener = listener;
	}

	/** 加入下拉刷新的提示头部 */
	public void initRefreshHeader() {
		addHeaderView(hint("下拉刷新"));
	}

	/** 加入上拉加载的底部，点击也加载 */
	public void initLoadFooter() {
		TextView footer = hint("上拉加载更多");
		footer.setOnClickListener(this);
		addFooterView(footer);
	}

	public void initStickyHeaders() {
		stickyEnabled = true;
	}

	private TextView hint(String text) {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 10, 0, 10);
		view.setText(text);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (pullRefreshListener != null) {
			pullRefreshListener.onPullUp();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Both interfaces are required: header ids come from StickyHeaderAdapter, and GroupAdapter
		// delegates to BaseAdapter methods.
		if (adapter instanceof StickyHeaderAdapter && adapter instanceof BaseAdapter) {
			headerAdapter = (StickyHeaderAdapter) adapter;
			adapter = new GroupAdapter((BaseAdapter) adapter);
		} else {
			headerAdapter = null;
		}
		// The cached header view belonged to the old adapter, so it is dropped here and rebuilt on
		// the next draw.
		stickyHeader = null;
		super.setAdapter(adapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			float pulled = downY == -1 ? 0 : ev.getRawY() - downY;
			downY = -1;
			// An UP with no recorded DOWN counts as no drag. Example: at density 2 the threshold
			// is 120 px, so a 150 px drag downward while position 0 is visible calls onPullDown.
			if (pullRefreshListener != null && Math.abs(pulled) > getResources().getDisplayMetrics().density * 60) {
				if (pulled > 0 && getFirstVisiblePosition() == 0) {
					pullRefreshListener.onPullDown();
				} else if (pulled < 0 && getLastVisiblePosition() == getCount() - 1) {
					pullRefreshListener.onPullUp();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 数据位置（去掉列表头部）处的条目是否为所在组的第一条 */
	private boolean startsGroup(int position) {
		// Compares the header ids of neighbouring items, and position 0 always starts a group.
		// headerAdapter must be non-null here.
		return position == 0 || headerAdapter.getHeaderId(position) != headerAdapter.getHeaderId(position - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// ListView positions include header views, so first and count are converted to data
		// positions before the header adapter is asked.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		int count = getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
		// Nothing is drawn when sticky headers are off, when the adapter is not grouped, or when
		// the top row is a header or footer view (first below 0 or at least count).
		if (!stickyEnabled || headerAdapter == null || first < 0 || first >= count || getChildCount() == 0) {
			return;
		}
		// The previous header view is passed back for reuse, so one view is rebound on every
		// frame.
		stickyHeader = headerAdapter.getHeaderView(first, stickyHeader, this);
		if (stickyHeader.getLayoutParams() == null) {
			stickyHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// The header is never added as a child, so it is measured here at the list's exact width
		// with unbounded height and laid out at the top.
		stickyHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = stickyHeader.getMeasuredHeight();
		stickyHeader.layout(0, 0, getWidth(), height);
		// 下一组的头部把悬停头部向上推
		int pushed = 0;
		for (int i = 1; i < getChildCount() && first + i < count; i++) {
			if (startsGroup(first + i)) {
				// Child i shows data position first+i. Example: with a header height of 40 and the
				// next group's row top at 25, pushed is 15, so the pinned header is drawn 15 px
				// higher; a top of 40 or more gives 0.
				pushed = Math.max(0, height - getChildAt(i).getTop());
				break;
			}
		}
		if (scrollListener != null) {
			scrollListener.onHeaderScrolled(stickyHeader, pushed);
		}
		canvas.save();
		// The shift is applied only between save and restore, so the rest of the canvas is not
		// moved.
		canvas.translate(0, -pushed);
		stickyHeader.draw(canvas);
		canvas.restore();
	}

	/** 在每组第一条前放入该组头部 */
	private final class GroupAdapter extends BaseAdapter {
		private final BaseAdapter items;

		GroupAdapter(BaseAdapter items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.getCount();
		}

		@Override
		public Object getItem(int position) {
			return items.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return items.getItemId(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers are registered on the wrapped adapter, so its notifyDataSetChanged reaches
			// the list directly.
			items.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			items.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout box;
			View header = null;
			View item = null;
			// A box built by this adapter is recognised by its tag. Its two children are taken out
			// for reuse and removed, then added back in the same order below.
			if (convertView instanceof LinearLayout && convertView.getTag() == this) {
				box = (LinearLayout) convertView;
				header = box.getChildAt(0);
				item = box.getChildAt(1);
				box.removeAllViews();
			} else {
				box = new LinearLayout(getContext());
				box.setOrientation(LinearLayout.VERTICAL);
				box.setTag(this);
			}
			header = headerAdapter.getHeaderView(position, header, box);
			// Every row carries a header view, which is GONE unless the row starts a group, so all
			// rows share one layout.
			header.setVisibility(startsGroup(position) ? View.VISIBLE : View.GONE);
			box.addView(header);
			box.addView(items.getView(position, item, box));
			return box;
		}
	}
}
