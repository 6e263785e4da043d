/*
 * Holds a row's text views plus the position and order id that StartingItemClickListener reads.
 * StartingOrderAdapter rewrites index, orderId and orderType on each bind.
 */
package com.android.xks.activity.order;

import android.widget.TextView;

/**
 * 正在执行订单信息项
 */
final class StartingOrderViewHolder {

	final StartingOrderAdapter adapter;

	TextView yearView;
	TextView dateView;
	TextView weekView;
	TextView statusView;
	TextView startNameView;
	TextView endNameView;
	TextView orderNoView;

	int index;
	String orderId;
	int orderType;// 订单类型(0-待接，1-正在执行)
	
	StartingOrderViewHolder(StartingOrderAdapter adapter) {
		this.adapter = adapter;
	}

}
