/*
 * Holds the looked-up views of one notice row, stored as the row's tag so NoticeAdapter can rebind
 * recycled rows without new findViewById calls.
 */
package com.android.xks.activity.notice;

import android.view.View;
import android.widget.TextView;

final class NoticeViewHolder {

	View containerView;
	TextView contentView;
	TextView titleView;
	TextView timeView;
	final NoticeAdapter adapter;

	NoticeViewHolder(NoticeAdapter adapter) {
		this.adapter = adapter;
	}

}
