/*
 * Holds the three text views that CallLogAdapter fills with one call log entry's name, phone and
 * time.
 */
package com.android.xks.activity.order;

import android.widget.TextView;

/**
 * 电话记录项信息模型
 * 
 */
final class CallLogViewHolder {

	final CallLogAdapter adapter;
	
	TextView nameView;

	TextView timeView;

	TextView phoneView;

	CallLogViewHolder(CallLogAdapter adapter) {
		this.adapter = adapter;
	}
}
