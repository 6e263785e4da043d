/*
 * Response callback for the order-detail request of OrderHistoryDetailActivityNew, reporting to
 * the activity's handler. A JSON body without a "result" key is parsed into an OrderTask, stored
 * in orderInfo, and followed by message 1001. A body whose "result" is false is sent as message
 * 1002 with its "msg" value as the payload for the handler to show.
 */
package com.android.xks.activity.order;

import android.os.Message;

import com.android.xks.model.OrderTask;
import com.android.xks.util.common.LogFactory;
import com.android.xks.util.StringUtils;
import com.app.http.ResponseCallback;

import org.json.JSONObject;

/**
 * 订单回应消息处理器
 */
final class OrderDetailCallback implements ResponseCallback {

	/**
	 * 订单管理页面
	 */
	private final OrderHistoryDetailActivityNew activity;
	
	/**
	 * 构造函数
	 * @param act
	 */
	OrderDetailCallback(OrderHistoryDetailActivityNew act) {
		super();
		this.activity = act;
	}

	@Override
	public final void onResponse(int statusCode, byte[] bytes) {
		if (statusCode == 200) {
			try {
				String json = StringUtils.decodeUtf8Json(bytes);
				JSONObject jobj = new JSONObject(json);
				LogFactory.getLogger().logDebug(
						"OrderHistoryDetailActivity:-->" + json);
				if (!jobj.has("result")) {
					activity.orderInfo = new OrderTask(jobj);
					activity.handler.sendEmptyMessage(1001);
				} else {
					boolean result = jobj.optBoolean("result");
					if (!result) {
						Message msg = new Message();
						msg.what = 1002;
						msg.obj = jobj.opt("msg");
						activity.handler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				activity.handler.sendEmptyMessage(1002);
			}

		} else {
			activity.handler.sendEmptyMessage(1002);
		}
	}
}
