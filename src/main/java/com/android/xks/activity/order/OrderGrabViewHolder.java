/*
 * Per-row view cache for the grab list. It is filled once when a row is inflated and read by
 * getView on every rebind of that row.
 */
package com.android.xks.activity.order;

import android.widget.ImageView;
import android.widget.TextView;

final class OrderGrabViewHolder {
	 OrderGrabViewHolder(OrderGrabListAdapter adapter) {
		 this.adapter=adapter;
	 }
	final OrderGrabListAdapter adapter;
	TextView timeView;
	TextView distanceView;
	TextView reservedMoneyView;
	TextView pushMoneyView;
	TextView placeView;
	TextView customerTypeView;
	ImageView stateView;
}
