/*
 * Marks the order sync as loaded and, unless the activity is already syncing, forwards the reply
 * to syncHandler. It sends what 1000 with the parsed JSONObject, 3333 with the exception when
 * parsing fails, or 4444 with the status code.
 */
package com.android.xks.activity.order;

import android.os.Message;
import android.util.Log;

import org.json.JSONObject;

import com.app.http.ResponseCallback;
import com.android.xks.util.common.LogFactory;
import com.android.xks.util.StringUtils;

@SuppressWarnings("all")
final class OrderSyncCallback implements ResponseCallback {

	OrderMainActivity activity;

	OrderSyncCallback(OrderMainActivity orderMainActivity) {
		this.activity = orderMainActivity;
	}

	@Override
	public final void onResponse(int resCode, byte[] content) {
		OrderMainActivity.markOrderSynLoaded(this.activity);

		// While syncing is true, the reply is dropped after being marked loaded, and no message is
		// posted.
		if (!this.activity.syncing) {
			Message msgOrderList = new Message();

			if (resCode == 200) {
				try {
					String json = StringUtils.decodeUtf8Json(content);
					LogFactory.getLogger().logDebug("OrderMainActivity-->ADDRESS_ORDER_SYN:" + json);

					JSONObject orderInfoLists = new JSONObject(json);
					msgOrderList.what = 1000;
					msgOrderList.obj = orderInfoLists;
					this.activity.syncHandler.sendMessage(msgOrderList);

				} catch (Exception ex) {
					ex.printStackTrace();
					msgOrderList.what = 3333;
					msgOrderList.obj = ex;
					this.activity.syncHandler.sendMessage(msgOrderList);
				}

			} else {
				Log.e(this.activity.simpleName, "[getAllOrderInfoByHand()] responseCode: " + resCode);
				msgOrderList.what = 4444;
				// The int status is boxed into an Integer to fit obj.
				msgOrderList.obj = resCode;
				this.activity.syncHandler.sendMessage(msgOrderList);
			}

		}

	}

}
