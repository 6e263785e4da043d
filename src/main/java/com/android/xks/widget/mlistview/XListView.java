/*
 * ListView with a pull-down refresh header and a load-more footer. init builds the header, whose
 * inner content starts at height 0, and the footer. onTouchEvent grows the header while the user
 * drags down at the top, and tallies upward drags at the bottom. On release, a header taller than
 * refreshHeight starts a refresh, and a tallied drag over refreshHeight starts loading more; a
 * footer click also loads more. The listener's onRefresh and onLoadMore do the work, and the
 * caller ends them with stopRefresh and stopLoadMore.
 */
package com.android.xks.widget.mlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 头部占列表第0行，所以条目的position要减1。
 */
public class XListView extends ListView implements View.OnClickListener {

	/**
	 * Each drag distance is divided by this, so moving 90 px raises the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 下拉阻力
	private float lastY = -1;
	/**
	 * Upward distance dragged while the last row is visible; it is reset on each down and on
	 * release.
	 */
	private float pullUp;
	private XListViewListener listViewListener;

	private LinearLayout headerContent; // 头部（高度随下拉变化）
	private TextView headerHint, headerTime;
	private int refreshHeight;
	private boolean refreshing = false;

	private LinearLayout footerView;
	private TextView footerHint;
	private boolean footerAdded = false;
	private boolean pullLoadEnable = false;
	private boolean loadingMore = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 60 dp in pixels (120 at density 2). It is both the release threshold and the header
		// height while refreshing.
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerTime = new TextView(context);
		headerContent.addView(headerHint);
		headerContent.addView(headerTime);
		// Height 0 hides the content until a pull; setHeaderHeight later changes this same
		// LayoutParams object.
		header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header);

		footerView = new LinearLayout(context);
		footerHint = new TextView(context);
		footerHint.setGravity(Gravity.CENTER);
		footerHint.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
		footerHint.setText("查看更多");
		footerView.setOnClickListener(this);
		footerView.addView(footerHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The footer hint stays hidden until setPullLoadEnable(true) shows it.
		footerHint.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部需在设置adapter之前加入
		if (!footerAdded) {
			// footerAdded keeps later setAdapter calls from adding the footer a second time.
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public void setListViewListener(XListViewListener listener) {
		listViewListener = listener;
	}

	/** 是否有更多数据可加载：显示或隐藏底部 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Also clears any load in progress and resets the hint, so a new enable always starts
		// idle.
		loadingMore = false;
		footerHint.setText("查看更多");
		footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	/** 显示正在刷新的头部并刷新，与下拉松开相同 */
	public void startRefresh() {
		refreshing = true;
		headerHint.setText("正在刷新...");
		setHeaderHeight(refreshHeight);
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footerHint.setText("查看更多");
		}
	}

	private void setHeaderHeight(int height) {
		headerContent.getLayoutParams().height = Math.max(height, 0);
		headerContent.requestLayout();
	}

	private void startLoadMore() {
		// Ignored while a load is running or when loading is disabled, so only one load runs at a
		// time.
		if (pullLoadEnable && !loadingMore) {
			loadingMore = true;
			footerHint.setText("正在加载...");
			if (listViewListener != null) {
				listViewListener.onLoadMore();
			}
		}
	}

	@Override
	public void onClick(View v) {
		startLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose DOWN never reached this view, so the first MOVE still has a base
		// point.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = headerContent.getLayoutParams().height;
			// While the header is open, upward moves shrink it, and setHeaderHeight clips the
			// height at 0.
			if (!refreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				setHeaderHeight((int) (height + deltaY / OFFSET_RADIO));
				if (headerContent.getLayoutParams().height > refreshHeight) {
					headerHint.setText("松开刷新数据");
				} else {
					headerHint.setText("下拉刷新");
				}
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				pullUp -= deltaY;
			}
			break;
		default:
			// UP, CANCEL and every other action end the gesture and clear lastY for the next one.
			lastY = -1;
			if (!refreshing && getFirstVisiblePosition() == 0) {
				if (headerContent.getLayoutParams().height > refreshHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// startLoadMore still checks pullLoadEnable, so a long upward drag does nothing when
			// loading is disabled.
			if (pullUp > refreshHeight) {
				startLoadMore();
			}
			pullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
