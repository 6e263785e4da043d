/*
 * Runnable posted to the sign screen's handler after the signature upload. It re-enables the
 * buttons, closes the upload dialog if it is showing, and reads the server JSON. On "result" true
 * it shows a success toast and finishes the screen; otherwise it shows the server message or a
 * default retry text.
 */
package com.android.xks.activity.order;

import com.android.xks.model.OrderTask;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.StringUtils;

import org.json.JSONObject;

final class SignUploadResultRunnable implements Runnable {
	final SignUploadTask task;
	private final String json;
	SignUploadResultRunnable(SignUploadTask task, String json) {
		this.task=task;
		this.json=json;
	}
	
	@Override
	public final void run() {
		SignActivity.enableOperation(task.activity);
		if (task.activity.uploadDialog.isShowing()) {
			task.activity.uploadDialog.cancel();
		}
		try {
			// Any exception while parsing the json or walking the history orders lands in the
			// catch, which shows the default failure toast.
			JSONObject jo = new JSONObject(json);
			// The matching order's picture flag copies "result", so a failed upload leaves it
			// false.
			for (OrderTask order:task.activity.app.getHistoryOrders()) {
				if (order.getOrderId().equals(task.activity.orderId))
					order.setHasOrderPicture(jo.optBoolean("result"));
			}
			if (jo.optBoolean("result")) {
				DialogUtils.showToast(task.activity, "上传成功！");
				task.activity.finish();
			} else {
				// An empty "msg" falls back to the default failure text.
				String msg = StringUtils.isEmptyValue(jo.optString("msg")) ? "上传失败，请稍候重试!" : jo.optString("msg");
				DialogUtils.showToast(task.activity, msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtils.showToast(task.activity, "上传失败，请稍候重试!");
		}
	}
}
