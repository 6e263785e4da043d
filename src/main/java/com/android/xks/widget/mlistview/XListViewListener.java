package com.android.xks.widget.mlistview;

/**
 * 下拉刷新、上拉加载更多的监听接口
 */
public interface XListViewListener {

	/** 下拉刷新 */
	public void onRefresh();

	/** 加载更多 */
	public void onLoadMore();
}
