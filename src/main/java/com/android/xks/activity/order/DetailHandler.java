/*
 * Applies the result of the order detail request on the handler's thread. Message 201 hides the
 * loading layout and shows the order. Message 202 shows a failure text instead.
 */
package com.android.xks.activity.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class DetailHandler extends Handler {
	final OrderHistoryDetailActivity activity;

	DetailHandler(OrderHistoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 201:
			activity.progressLayout.setVisibility(View.GONE);
			OrderHistoryDetailActivity.showOrderDetail(activity);
			break;
		case 202:
			// Only the spinner is hidden, so the loading layout stays visible to show the error
			// text.
			activity.progressBar.setVisibility(View.GONE);
			activity.loadingText.setText("信息读取失败。");
			break;
		default:
			break;
		}
	}
}
