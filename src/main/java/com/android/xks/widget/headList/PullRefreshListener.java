/*
 * Callback pair that the list view calls when the user pulls down to refresh or pulls up to load
 * more.
 */
package com.android.xks.widget.headList;

/**
 * 下拉刷新、上拉加载的监听
 */
public interface PullRefreshListener {

	void onPullDown();

	void onPullUp();
}
