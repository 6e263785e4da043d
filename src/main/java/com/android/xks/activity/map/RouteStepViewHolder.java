/*
 * Caches a step row's text and icon views so recycled rows skip findViewById.
 */
package com.android.xks.activity.map;

import android.widget.ImageView;
import android.widget.TextView;

final class RouteStepViewHolder {
	final RouteStepAdapter adapter;
	TextView text;
	ImageView icon;

	RouteStepViewHolder(final RouteStepAdapter adapter) {
		this.adapter = adapter;
	}
}
