/*
 * Parses one page of the order history response into OrderTask objects and appends them to the
 * application's history list. It then reports to the given handler: 1 on success, and 2 on a
 * non-200 status or any parse error. The activity's hasMore flag comes from the same response, so
 * the caller can tell whether to request another page.
 */
package com.android.xks.activity.order;

import android.os.Handler;
import android.util.Log;

import com.android.xks.model.OrderTask;
import com.android.xks.util.StringUtils;
import com.app.http.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class HistoryOrderCallback implements ResponseCallback {
  private final Handler handler;
  final OrderHistoryActivity activity;

  HistoryOrderCallback(final OrderHistoryActivity activity, Handler handler) {
    this.activity = activity;
    this.handler = handler;
  }

  @Override
  public final void onResponse(int responseCode, byte[] response) {
    if (responseCode == 200) {
    	try {
			String responseAsUtf8String = StringUtils.decodeUtf8Json(response);
			JSONObject jsonObj = new JSONObject(responseAsUtf8String);
			JSONArray orders = jsonObj.getJSONArray("orders");
			// optBoolean yields false when "more" is absent, which ends paging. The flag is set
			// before the loop, so it changes even if a later entry fails to parse.
			activity.hasMore = jsonObj.optBoolean("more");//是否有下一页数据

			List<OrderTask> orderTasks = new ArrayList<OrderTask>();
			for (int i = 0; i < orders.length(); i++) {
				JSONObject object = orders.getJSONObject(i);
				OrderTask orderTask = new OrderTask();
				// getString and getInt throw on a missing key, which aborts the whole page.
				// hasOrderPicture is optional and defaults to false.
				orderTask.setOrderId(object.getString("id"));
				orderTask.setOrderNo(object.getString("no"));
				orderTask.setServiceStartTime(object.getString("startTime"));
				orderTask.setRealMoney(object.getString("realMoney"));
				orderTask.setOrderTaskStatus(object.getInt("status"));
				orderTask.setReservedTime(object.getString("reservedTime"));
				orderTask.setReservedPlace(object.getString("reservedPlace"));
				orderTask.setTargetAddress(object.getString("targetAddress"));
				orderTask.setHasOrderPicture(object.optBoolean("hasOrderPicture"));
				orderTasks.add(orderTask);
			}
			// The orders are added only after every entry has parsed, so a failing page appends
			// nothing. Appending rather than replacing lets successive pages build one list.
			activity.app.getHistoryOrders().addAll(orderTasks);
			handler.sendEmptyMessage(1);

		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
    } else {
    	Log.e(activity.simpleName, "[getHistoryOrderCount()] responseCode: " + responseCode);
    	handler.sendEmptyMessage(2);
    }
  }
}
