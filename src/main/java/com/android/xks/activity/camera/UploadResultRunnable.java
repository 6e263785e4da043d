/*
 * Runs on the UI thread with the upload response. It closes the progress dialog and parses the
 * response as JSON. It then sets the picture flag of every history order whose id matches from
 * "result". On success it finishes the activity; otherwise it toasts the server's "msg", or a
 * default text when that is empty.
 */
package com.android.xks.activity.camera;

import com.android.xks.model.OrderTask;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.StringUtils;

import org.json.JSONObject;

final class UploadResultRunnable implements Runnable {
	private final String response;
	final UploadTask task;
	UploadResultRunnable(UploadTask task,String response) {
		this.task=task;
		this.response=response;
	}
	@Override
	public final void run() {
		// The dialog may already be gone if the user cancelled it.
		if (task.activity.uploadProgressDialog.isShowing()) {
			task.activity.uploadProgressDialog.cancel();
		}
		String message = null;
		try {
			JSONObject json = new JSONObject(response);
			String orderId;
            for (OrderTask orderTask : task.activity.app.getHistoryOrders()) {
            	orderId = orderTask.getOrderId();
            	if (orderId.equals(task.activity.orderId)) {
            		orderTask.setHasOrderPicture(json.optBoolean("result"));
            	}
            }	
			if (json.optBoolean("result")) {
				DialogUtils.showToast(task.activity, "上传成功！");
				task.activity.finish();
			}else {
				message = StringUtils.isEmptyValue(json.optString("msg")) ? "上传失败，请稍候重试!" : json.optString("msg");
    			DialogUtils.showToast(task.activity, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtils.showToast(task.activity, "上传失败，请稍候重试!");
		}
	}
	
}
