/*
 * Applies the outcome of loading, accepting and rejecting an order on the receive screen, after
 * first closing the progress dialog if it is showing. 1002 shows an error inline or as a toast,
 * and 1001 displays the loaded order. 1 and 3 remove the order from the unreceived list and finish
 * the screen, with 1 also opening OrderStartingActivity. 2 and 4 show the server message and
 * remove the order only when the server flags it.
 */
package com.android.xks.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.xks.util.DialogUtils;
import com.android.xks.util.StringUtils;

final class ReceiveOrderMessageHandler extends Handler {

	final OrderReceiveActivity_new activity;

	ReceiveOrderMessageHandler(final OrderReceiveActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {

		if (this.activity.progressDialog != null
				&& this.activity.progressDialog.isShowing()) {
			this.activity.progressDialog.dismiss();
		}

		switch (msg.what) {

		case 1002:

			String errMsg = "";

			if (StringUtils.isEmptyValue(msg.obj)) {
				errMsg = "加载失败，请稍后重试！";
			} else {
				errMsg = msg.obj.toString();
			}

			// While the loading layout is visible, the error replaces its text and the spinner is
			// hidden; otherwise a toast is used.
			if (this.activity.progressLayout.getVisibility() == View.VISIBLE) {
				this.activity.progressBar.setVisibility(View.GONE);
				this.activity.loadingText.setText(errMsg); // 在页面上显示错误信息
			} else {
				DialogUtils.showToast(this.activity, errMsg);
			}

			break;

		case 1001:
			/* 加载订单成功（直接更新UI）。 */
			activity.showOrderInfo();

			break;

		case 1: { // 接单成功

			Bundle bundle = msg.getData();
			String orderId = bundle.getString("orderId");
			int indexInExecutingOrderInfoList = bundle
					.getInt("indexInExecutingOrderInfoList");

			// The index passed on below points into ExecutingOrderCache, which
			// AcceptOrderResponseHandler filled before sending this message.
			activity.removeUnreceivedOrder(orderId);

			DialogUtils.showToast(activity, "接收订单成功");
			activity.setResult(100021);

			if (OrderReceiveActivity_new.orderGrabActivity != null
					&& !OrderReceiveActivity_new.orderGrabActivity
							.isFinishing()) {
				OrderReceiveActivity_new.orderGrabActivity.finish();
			}

			Intent intent = new Intent(activity, OrderStartingActivity.class);
			intent.putExtra("bundle_key_orderinfo_index",
					indexInExecutingOrderInfoList);
			intent.putExtra("bundle_key_orderinfo_OrderId", orderId);
			activity.startActivity(intent);
			activity.finish();

			break;
		}

		case 2: { // 接单失败

			String msgStr = (String) msg.obj;
			Bundle bundle = msg.getData();
			String deleteOrderInfo = bundle.getString("deleteOrderInfo");

			if ("true".equals(deleteOrderInfo)) { // 需要删除该订单信息
				String orderId = bundle.getString("orderId");
				activity.removeUnreceivedOrder(orderId);
			}

			DialogUtils.showToast(activity, msgStr);

			// With no shown order, the screen stays open after a failed accept.
			if (activity.receivedOrder != null) {

				Intent data = new Intent();
				data.putExtra("BUNDLE_ORDER_ID", activity.receivedOrder.getOrderId());
				activity.setResult(100022, data);

				/* 更新订单抢订页面 */
				if (OrderReceiveActivity_new.orderGrabActivity != null
						&& !OrderReceiveActivity_new.orderGrabActivity.isFinishing()) {
					OrderReceiveActivity_new.orderGrabActivity.pendingOrderId = new String(activity.receivedOrder.getOrderId());
				}

				activity.finish();
			}
			break;
		}

		case 3: { // 拒单成功

			// obj holds the order id set by RejectOrderResponseHandler.
			String orderId = (String) msg.obj;
			activity.removeUnreceivedOrder(orderId);
			DialogUtils.showToast(activity, "订单任务已处理。");
			activity.finish();

			break;
		}

		case 4: { // 拒单失败

			String msgStr = (String) msg.obj;
			Bundle bundle = msg.getData();
			String deleteOrderInfo = bundle.getString("deleteOrderInfo");

			if ("true".equals(deleteOrderInfo)) { // 需要删除该订单信息
				String orderId = bundle.getString("orderId");
				activity.removeUnreceivedOrder(orderId);
			}

			DialogUtils.showToast(activity, msgStr);
			// Unlike a failed accept, a failed reject keeps the screen open.
			break;
		}

		default:

			break;
		}
	}
}
