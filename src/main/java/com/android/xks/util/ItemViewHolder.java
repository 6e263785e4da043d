package com.android.xks.util;

import android.widget.TextView;

/**
 * Caches the label so recycled rows skip findViewById.
 */
final class ItemViewHolder {
    TextView label;

	/**
	 * Creates a new list item view holder.
	 *
	 * @param adapter the adapter
	 */
	ItemViewHolder(StringListAdapter adapter) {
		super();
	}
}
