/*
 * Adapter contract: items that share a header id form one group, and getHeaderView builds the
 * header view for an item's position.
 */
package com.android.xks.widget.headList;

import android.view.View;
import android.view.ViewGroup;

/**
 * 分组列表的adapter：同一组的条目有相同的头部id，每组第一条前显示头部
 */
public interface StickyHeaderAdapter {

	long getHeaderId(int position);

	View getHeaderView(int position, View convertView, ViewGroup parent);
}
