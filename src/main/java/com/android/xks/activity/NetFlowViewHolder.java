/*
 * Caches a row's two TextViews so NetFlowAdapter can skip repeated findViewById calls.
 */
package com.android.xks.activity;

import android.widget.TextView;

final class NetFlowViewHolder {
	TextView label;
	TextView detail;
	final NetFlowAdapter adapter;
	
	NetFlowViewHolder(NetFlowAdapter adapter) {
		this.adapter = adapter;
	}
}
