/*
 * Turns the server's reply to an order reject request into one Message for the receive screen. A
 * true "result" posts 3 with the order id, and a false one posts 4 with "msg", the
 * "deleteOrderInfo" flag and the id. Non-200 status codes and any exception post an empty 1002.
 */
package com.android.xks.activity.order;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.app.http.ResponseCallback;
import com.android.xks.util.StringUtils;

import java.net.HttpURLConnection;

import org.json.JSONObject;

final class RejectOrderResponseHandler implements ResponseCallback {

	final OrderReceiveActivity_new activity;

	private final String orderId;

	RejectOrderResponseHandler(final OrderReceiveActivity_new activity, final String orderId) {
		this.activity = activity;
		this.orderId = orderId;
	}

	@Override
	public final void onResponse(int statusCode, byte[] body) {
		if (statusCode == HttpURLConnection.HTTP_OK) {
			try {
				final String jsonResult = StringUtils.decodeUtf8Json(body);
				final JSONObject json = new JSONObject(jsonResult);
				// A missing or non-boolean "result" throws here and ends in 1002.
				final boolean result = json.getBoolean("result");
				Log.d(activity.simpleName, "" + result);

				String deleteOrderInfo = json.optString("deleteOrderInfo");
				Log.d(activity.simpleName, "deleteOrderInfo: " + deleteOrderInfo);

				Message msg = new Message();

				if (result) {
					msg.what = 3;
					msg.obj = orderId;
				} else {
					final Bundle bundle = new Bundle();
					bundle.putString("deleteOrderInfo", deleteOrderInfo);
					bundle.putString("orderId", orderId);

					msg.setData(bundle);
					msg.what = 4;
					// A failure reply without "msg" also throws and becomes a 1002 rather than a
					// 4.
					msg.obj = json.getString("msg");
				}

				activity.messageHandler.sendMessage(msg);

			} catch (Exception e) {
				activity.messageHandler.sendEmptyMessage(1002);
			}
		} else {
			Log.e(activity.simpleName, "[rejectOrder(.)] responseCode: " + statusCode);

			activity.messageHandler.sendEmptyMessage(1002);
		}
	}
}
