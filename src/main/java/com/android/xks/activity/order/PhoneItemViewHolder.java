/*
 * Keeps the row views that PhoneListAdapter looks up once per inflated row, so recycled rows skip
 * findViewById.
 */
package com.android.xks.activity.order;

import android.view.View;
import android.widget.TextView;

final class PhoneItemViewHolder {

	TextView primaryText;
	TextView secondaryText;

	View phoneLayout, titleLayout;

	final PhoneListAdapter adapter;

	PhoneItemViewHolder(final PhoneListAdapter adapter) {
		this.adapter = adapter;
	}
}
