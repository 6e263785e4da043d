/*
 * Parses the order-detail reply. A JSON object with no "result" key is taken as the order itself,
 * stored on the activity and announced with 1001, while a false "result" posts 1002 with the
 * server "msg". A true "result" posts nothing, and a non-200 status or a parse error posts an
 * empty 1002.
 */
package com.android.xks.activity.order;

import android.os.Message;

import com.app.http.ResponseCallback;
import com.android.xks.model.OrderTask;
import com.android.xks.util.StringUtils;

import java.net.HttpURLConnection;

import org.json.JSONObject;

final class ReceiveOrderResponseHandler implements ResponseCallback {

	final OrderReceiveActivity_new activity;

	ReceiveOrderResponseHandler(final OrderReceiveActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(int statusCode, byte[] body) {
		if (statusCode == HttpURLConnection.HTTP_OK) {
			try {
				String jsonResult = StringUtils.decodeUtf8Json(body);
				JSONObject json = new JSONObject(jsonResult);

				if (!json.has("result")) {
					this.activity.receivedOrder = new OrderTask(json);
					activity.messageHandler.sendEmptyMessage(1001);
				} else {
					if (!json.optBoolean("result")) {
						Message msg = new Message();
						msg.what = 1002;
						msg.obj = json.opt("msg");
						activity.messageHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				activity.messageHandler.sendEmptyMessage(1002);
			}
		} else {
			activity.messageHandler.sendEmptyMessage(1002);
		}
	}
}
