/*
 * HTTP callback for the grab-list request that turns the response into a message for orderHandler.
 * It sends 1011 with the raw JSON text when "result" is true, and 1012 otherwise. Non-200 codes,
 * decoding errors and JSON errors each send an empty 1012.
 */
package com.android.xks.activity.order;

import android.os.Message;
import android.util.Log;

import com.android.xks.util.StringUtils;
import com.app.http.ResponseCallback;

import org.json.JSONObject;

final class OrderGrabResponseHandler implements ResponseCallback {
	final OrderGrabActivity activity;
	 OrderGrabResponseHandler(OrderGrabActivity activity) {this.activity=activity;}

	@Override
	public final void onResponse(int statusCode, byte[] rsp) {
		if (statusCode == 200) {
			try {
				String info = StringUtils.decodeUtf8Json(rsp);
				JSONObject jo = new JSONObject(info);
				Log.e("--tester-------------", ""+info);
				Message msg = new Message();
				// A missing "result" counts as false, so the server's "msg" value, possibly null,
				// becomes the message object.
				if (jo.optBoolean("result")) {
					msg.what = 1011;
					msg.obj = info;
				} else {
					msg.what = 1012;
					msg.obj = jo.opt("msg");
				}
				activity.orderHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				activity.orderHandler.sendEmptyMessage(1012);
			}
		} else {
			Log.e(activity.simpleName , "[getAssignOrderList()] responseCode: "+ statusCode);
			activity.orderHandler.sendEmptyMessage(1012);
		}
	}

}
