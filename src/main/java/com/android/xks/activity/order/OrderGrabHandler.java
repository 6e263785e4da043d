/*
 * Handler for grab-list load results. Message 1011 carries JSON that showOrders renders, and any
 * other code goes to showLoadError. The progress indicator is hidden after every message.
 */
package com.android.xks.activity.order;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;

final class OrderGrabHandler extends Handler {
	final OrderGrabActivity activity;
	 OrderGrabHandler(OrderGrabActivity activity) {this.activity=activity;}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1011:
			try {
				activity.showOrders(msg.obj.toString());
			} catch (JSONException e) {
				// A parse failure re-sends 1012, which arrives later through the default branch.
				activity.orderHandler.sendEmptyMessage(1012);
				break;
			}
			break;
		default:
			activity.showLoadError(msg);
			break;
		}
		OrderGrabActivity.hideProgress(activity);
	}
}
