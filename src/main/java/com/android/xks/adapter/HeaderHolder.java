/*
 * Caches the header title view so recycled header views skip findViewById.
 */
package com.android.xks.adapter;

import android.widget.TextView;

final class HeaderHolder {
	// 头部
	TextView title;
	final GroupedHistoryAdapter adapter;

	HeaderHolder(GroupedHistoryAdapter adapter) {
		this.adapter = adapter;
	}

}
