/*
 * Holds the three text views of one order_item row for reuse by OrderAdapter.
 */
package com.android.xks.activity.user;

import android.widget.TextView;

final class OrderViewHolder {
    final OrderAdapter adapter;
    TextView yearMonthView;
    TextView incomeView;
    TextView outlayView;
    
    OrderViewHolder(OrderAdapter adapter) {
        this.adapter = adapter;
    }
}
