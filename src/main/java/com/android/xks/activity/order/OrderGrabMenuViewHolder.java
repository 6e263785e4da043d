/*
 * Per-row view cache for the distance menu, holding the label and icon views found once at
 * inflation and reused on every rebind.
 */
package com.android.xks.activity.order;

import android.widget.ImageView;
import android.widget.TextView;

final class OrderGrabMenuViewHolder {
	 OrderGrabMenuViewHolder(OrderGrabMenuAdapter orderGrabMenuAdapter) {
		 this.adapter=orderGrabMenuAdapter;
	 }
	final OrderGrabMenuAdapter adapter;
	TextView textView;
	ImageView imageView;
}
