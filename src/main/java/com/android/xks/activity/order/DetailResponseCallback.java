/*
 * Turns the order detail HTTP response into an OrderTask on the activity and signals
 * DetailHandler. It sends 201 when a status 200 body parses, and 202 for any other status or any
 * parse failure.
 */
package com.android.xks.activity.order;

import com.android.xks.model.OrderTask;
import com.android.xks.util.StringUtils;
import com.app.http.ResponseCallback;

import org.json.JSONObject;

final class DetailResponseCallback implements ResponseCallback {
	final OrderHistoryDetailActivity activity;

	DetailResponseCallback(OrderHistoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(int responseCode, byte[] response) {
		if (responseCode == 200) {
			try {
				String responseAsUtf8String = StringUtils
						.decodeUtf8Json(response);
				JSONObject jsonObj = new JSONObject(responseAsUtf8String);
				// Stored before 201 is sent, because the handler reads activity.order when it
				// shows the detail.
				activity.order = new OrderTask(jsonObj);
				activity.handler.sendEmptyMessage(201);
			} catch (Exception e) {
				e.printStackTrace();
				activity.handler.sendEmptyMessage(202);
			}
		} else {
			activity.handler.sendEmptyMessage(202);
		}
	}
}
