/*
 * Caches the five text views of one order history row, so OrderHistoryAdapter.getView can rebind a
 * recycled row without looking them up again.
 */
package com.android.xks.activity.order;

import android.widget.TextView;

final class ViewHolder {
    TextView startName;
    TextView endName;
    TextView realMoney;
    TextView taskStatus;
    TextView pictureHint;
    final OrderHistoryAdapter adapter;

    ViewHolder(OrderHistoryAdapter adapter) {
		this.adapter = adapter;
    }
}
