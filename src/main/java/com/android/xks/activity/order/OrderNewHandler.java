/*
 * Handles the results posted for the create-order request. Every message first cancels a progress
 * dialog if one is showing. Then what 1 opens OrderStartingActivity for the new order and closes
 * this screen, and what 2 shows an error toast.
 */
package com.android.xks.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.xks.R;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.StringUtils;

/**
 * 主线程访问Handler
 */
final class OrderNewHandler extends Handler {
	
	OrderNewActivity activity;

	OrderNewHandler(OrderNewActivity orderNewActivity) {
		this.activity = orderNewActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
			this.activity.progressDialog.cancel();
		}

		switch (msg.what) {

		// 1、确认接订单成功
		case 1:
			// Reads the keys that CreateOrderResponseCallback puts in the Bundle. The extras
			// passed on use the same names that StartingItemClickListener sends.
			Bundle data = msg.getData();
			String orderId = data.getString("orderId");
			int indexInExecutingOrderInfoList = data.getInt("indexInExecutingOrderInfoList");

			DialogUtils.showToast(this.activity, "接收订单成功");

			Intent intent = new Intent(this.activity, OrderStartingActivity.class);
			intent.putExtra("bundle_key_orderinfo_index", indexInExecutingOrderInfoList);
			intent.putExtra("bundle_key_orderinfo_OrderId", orderId);
			this.activity.startActivity(intent);

			// Finishing after startActivity removes the creation screen, so going back does not
			// return to it.
			this.activity.finish();
			break;

		// 2、确认接订单后服务器返回异常提示
		case 2:
			// An empty send carries no obj, and in that case a generic server-busy string resource
			// is shown.
			if (StringUtils.isEmptyValue(msg.obj)) {
				DialogUtils.showToast(this.activity, R.string.alert_server_busy);
				return;
			}

			String errorInfo = msg.obj.toString();
			if (errorInfo.indexOf("\\n") > 0) {
				// Server text may hold literal backslash-n pairs. For example, "a\nb" written with
				// a real backslash becomes two lines.
				errorInfo = errorInfo.replaceAll("\\\\n", "\n");
			}
			DialogUtils.showToast(this.activity, errorInfo);
			
			break;

		default:
			break;
		}
	}

}
