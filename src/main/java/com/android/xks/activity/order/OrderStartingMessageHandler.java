/*
 * Turns each result code from the order-in-progress screen's requests into UI and cache changes,
 * after first dismissing the progress dialog. Codes 1, 2 and 3 advance the order status to 2, 3
 * and 4, stamp the matching time from operateTime and save ExecutingOrderCache. Code 5 shows a
 * server or default error and offers to delete the order when flagged, and 6 hides the bottom
 * actions after a cancel request. Code 7 starts a countdown chosen by pendingNote, while 8, 3001
 * and 3002 show error toasts.
 */
package com.android.xks.activity.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.android.xks.R;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.StringUtils;
import com.android.xks.util.ToastUtils;

final class OrderStartingMessageHandler extends Handler {

	final OrderStartingActivity activity;

	OrderStartingMessageHandler(final OrderStartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		String errMsg = null;
		// Code 5 clears this when it shows the delete dialog instead, so the error text appears
		// once.
		boolean needToast = true;
		OrderStartingActivity.dismissProgressDialog(this.activity);

		switch (msg.what) {

		case 1:
			/* 取件密码发送成功。 */

			activity.order.setOrderTaskStatus(2);
			// operateTime is taken from the activity, so it must be set before the request whose
			// result arrives here.
			activity.order.setArriveTime(activity.operateTime);

			activity.operateButton.setText("开始送件");

			String status = OrderMainActivity.getStatusText(activity.order);
			activity.statusView.setText(status);

			activity.refreshViews();

			ExecutingOrderCache.getInstance();
			ExecutingOrderCache.getInstance().saveOrders(activity);

			ToastUtils.show(activity, "取件密码发送成功", Toast.LENGTH_SHORT);

			break;

		case 2:
			/* 取件密码验证成功。 */

			activity.order.setOrderTaskStatus(3);
			activity.order.setServiceStartTime(activity.operateTime);

			activity.receiveTimeView.setText(OrderStartingActivity.truncateDateTime(activity.order.getReceiveTime()));
			activity.arriveLeaveLayout.setVisibility(View.VISIBLE);

			status = OrderMainActivity.getStatusText(activity.order);
			activity.statusView.setText(status);

			activity.refreshViews();

			ExecutingOrderCache.getInstance();
			ExecutingOrderCache.getInstance().saveOrders(activity);

			ToastUtils.show(activity, "取件密码验证成功", Toast.LENGTH_SHORT);

			break;

		case 3:
			/* 送件完成（任务完成）。 */

			activity.order.setOrderTaskStatus(4);
			activity.order.setServiceEndTime(activity.operateTime);

			ExecutingOrderCache.getInstance();
			ExecutingOrderCache.getInstance().saveOrders(activity);

			OrderStartingActivity.onOrderCompleted(activity);

			break;

		case 5:

			// An empty or missing obj falls back to the default text.
			if (StringUtils.isEmptyValue(msg.obj)) {
				errMsg = "操作失败，请稍后重试。";
			} else {
				errMsg = msg.obj.toString();
			}

			Bundle bundle = msg.getData();
			if (bundle != null) {
				// Only the exact string "true" triggers the delete dialog, whose confirm listener
				// removes the order and closes the screen.
				if ("true".equals(bundle.getString("deleteOrderInfo"))) {
					String orderId = bundle.getString("orderId");

					DialogUtils.showMessageDialog(
							activity, "提示", errMsg,
							"确定", null, null,
							new ConfirmDeleteOrderListener(this, orderId));

					needToast = false;
				}
			}

			if (needToast) {
				DialogUtils.showToast(activity, errMsg);
			}

			break;

		case 6:

			status = OrderMainActivity.getStatusText(activity.order);
			activity.statusView.setText(status);

			activity.findViewById(R.id.ll_bottom_operate).setVisibility(View.GONE);

			DialogUtils.showToast(activity,
					"已申请取消订单，请等待确认。");

			break;

		case 7:
			/* 获取密码成功。 */

			if ("s".equals(activity.pendingNote)) {
				OrderStartingActivity.startDeliveryCountdown(activity);
			} else if ("r".equals(activity.pendingNote)) {
				OrderStartingActivity.startPickupCountdown(activity);
			}

			break;

		case 8:
			/* 获取密码失败。 */

			ToastUtils.show(activity, "未能成功获取验证码，请稍后再试", Toast.LENGTH_SHORT);

			break;

		case 3001:
			/* 网络出错。 */

			DialogUtils.showToast(activity,
					"操作失败，请检查网络环境。响应码："+ msg.obj);

			break;

		case 3002:
			/* 数据格式有误。 */

			DialogUtils.showToast(activity,
					"操作失败，数据格式异常。");

			break;

		default:

			break;
		}
	}
}
