/*
 * Handler that updates the history screen from the app's history order list. Message 1 shows the
 * list or an empty text, message 2 shows a busy-server text, and other codes are ignored.
 */
package com.android.xks.activity.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class OrderHistoryListHandler extends Handler {
	final OrderHistoryActivity activity;
	
	 OrderHistoryListHandler(OrderHistoryActivity activity) {this.activity=activity;}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// A null or empty list shows 没有历史订单 (no history orders) and hides the spinner, leaving
			// the list itself untouched.
			if (activity.app.getHistoryOrders() == null || activity.app.getHistoryOrders().isEmpty()) {
				activity.loadingText.setText("没有历史订单");
				activity.progressBar.setVisibility(View.GONE);
			} else {
				// The progress layout is hidden the first time data arrives.
				if (activity.progressLayout.getVisibility() == View.VISIBLE)
					activity.progressLayout.setVisibility(View.GONE);

				// The adapter is built on the first data and afterwards only given the new list
				// and told to redraw.
				if (activity.adapter == null) {
					activity.adapter = new OrderHistoryAdapter(activity,activity, activity.app.getHistoryOrders());
					activity.listView.setAdapter(activity.adapter);
				} else {
					activity.adapter.updateOrders(activity.app.getHistoryOrders());
					activity.adapter.notifyDataSetChanged();
				}

				// hasMore shows the footer with its loading views and restores its layout params;
				// otherwise the footer is hidden.
				if (activity.hasMore) {
					activity.footerMsgView.setVisibility(View.VISIBLE);
					activity.loadingView.setVisibility(View.VISIBLE);
					activity.footerView.setLayoutParams(activity.layoutParams);
					activity.footerView.requestLayout();
					activity.footerView.setVisibility(View.VISIBLE);
				} else {
					activity.footerView.setVisibility(View.GONE);
				}
			}
			break;
		case 2:
			activity.progressBar.setVisibility(View.GONE);
			// Text means the server is busy and to retry later; only the spinner is hidden, not
			// the progress layout.
			activity.loadingText.setText("服务器忙,请稍后重试!");
			break;
		default:
			break;
		}
	}
}
