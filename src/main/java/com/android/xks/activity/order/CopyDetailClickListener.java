/*
 * Click listener for the order detail screen; it passes the activity and its orderId to
 * ManagerUtil.showUploadChoice.
 */
package com.android.xks.activity.order;

import android.view.View;

import com.android.xks.util.ManagerUtil;

final class CopyDetailClickListener implements View.OnClickListener {
	final OrderHistoryDetailActivity activity;

	CopyDetailClickListener(OrderHistoryDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * orderId is read from the activity at click time, not when the listener is built.
	 */
	public final void onClick(View view) {
		// 上传服务单
		ManagerUtil.showUploadChoice(activity, activity.orderId);
	}
}
