package com.android.xks.widget.headList;

import android.view.View;

/**
 * 悬停头部被下一组头部推出时回调
 */
public interface StickyScrollListener {

	/**
	 * @param headerView 悬停的头部
	 * @param headerTop 头部被推出顶部的距离，0表示完全显示
	 */
	void onHeaderScrolled(View headerView, int headerTop);
}
