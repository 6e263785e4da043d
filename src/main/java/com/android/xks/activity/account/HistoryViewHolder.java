/*
 * Holds the two text views of one history row, so MyAccountHistoryAdapter can reuse an inflated
 * row without looking its views up again.
 */
package com.android.xks.activity.account;

import android.widget.TextView;

final class HistoryViewHolder {
	
	final MyAccountHistoryAdapter adapter;
	HistoryViewHolder(MyAccountHistoryAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	TextView incomeView;
	TextView dateView;
}
