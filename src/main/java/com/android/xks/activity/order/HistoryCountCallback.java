package com.android.xks.activity.order;

import android.util.Log;

import org.json.JSONObject;

import com.app.http.ResponseCallback;
import com.android.xks.util.StringUtils;

final class HistoryCountCallback implements ResponseCallback {
	
	OrderMainActivity activity;

	HistoryCountCallback(OrderMainActivity orderMainActivity) {
		this.activity = orderMainActivity;
	}

	/**
	 * The count is marked loaded first on every outcome. Message 1 means the completed count was
	 * stored; message 2 covers non-200 replies and bad or missing "completedOrder".
	 */
	@Override
	public final void onResponse(int resCode, byte[] content) {
		OrderMainActivity.markDriverOrdersLoaded(this.activity);

		if (resCode == 200) {
			try {
				String json = StringUtils.decodeUtf8Json(content);
				JSONObject jsonBody = new JSONObject(json);
				activity.orderCount = jsonBody.getInt("completedOrder");
				this.activity.messageHandler.sendEmptyMessage(1);
			} catch (Exception ex) {
				ex.printStackTrace();
				this.activity.messageHandler.sendEmptyMessage(2);
			}

		} else {
			Log.e(this.activity.simpleName, "[getHistoryOrderCount()] responseCode: " + resCode);
			this.activity.messageHandler.sendEmptyMessage(2);
		}
	}

}
