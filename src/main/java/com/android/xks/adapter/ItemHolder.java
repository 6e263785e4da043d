/*
 * Caches a history row's time and amount views for view reuse.
 */
package com.android.xks.adapter;

import android.widget.TextView;

final class ItemHolder {
	// 时间、金额
	TextView timeView, moneyView;
	final GroupedHistoryAdapter adapter;

	ItemHolder(GroupedHistoryAdapter adapter) {
		this.adapter = adapter;
	}
}
