/*
 * Handles the server's reply to an order accept request and turns it into one Message for the
 * activity's messageHandler. On HTTP 200 it decodes the body as JSON. A true "result" refreshes
 * the cached or passed-in OrderTask from the "order" object, marks it status 1, adds it to
 * ExecutingOrderCache, saves that cache and posts what 1 with the order id and the order's index
 * in the cache. A false result posts what 2 with the server "msg" and the "deleteOrderInfo" flag,
 * and any other status code or any exception posts an empty 1002.
 */
package com.android.xks.activity.order;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.app.http.ResponseCallback;
import com.android.xks.model.OrderTask;
import com.android.xks.util.common.LogFactory;
import com.android.xks.util.StringUtils;

import java.net.HttpURLConnection;

import org.json.JSONObject;

final class AcceptOrderResponseHandler implements ResponseCallback {

	/**
	 * Activity whose messageHandler receives the outcome; it is also the context passed when
	 * ExecutingOrderCache is saved.
	 */
	final OrderReceiveActivity_new activity;

	/**
	 * orderId is used to look the order up in UnreceivedOrderCache and is put into both outgoing
	 * bundles; receiveTime is written onto the task on success.
	 */
	private final String orderId, receiveTime;

	/**
	 * Fallback task, used when UnreceivedOrderCache no longer holds orderId.
	 */
	private final OrderTask order;

	AcceptOrderResponseHandler(final OrderReceiveActivity_new activity, final String orderId, final OrderTask order, final String receiveTime) {
		this.activity = activity;

		this.orderId = orderId;
		this.order = order;
		this.receiveTime = receiveTime;
	}

	@Override
	public final void onResponse(int statusCode, byte[] body) {
		if (statusCode == HttpURLConnection.HTTP_OK) {

			// One Message is built up front so both result branches can fill it and share the
			// single send at the end.
			Message msg = new Message();

			try {
				final String jsonResult = StringUtils.decodeUtf8Json(body);
				final JSONObject json = new JSONObject(jsonResult);
				LogFactory.getLogger().logDebug("接单成功返回数据：--->" + jsonResult);

				// getBoolean throws if "result" is missing or not a boolean, which lands in the
				// catch and posts 1002.
				final boolean result = json.getBoolean("result");
				// optString gives an empty string when the key is absent, so the failure bundle
				// carries "" rather than null.
				String deleteOrderInfo = json.optString("deleteOrderInfo");

				if (result) {
					// The cached instance is preferred, so the object already held by
					// UnreceivedOrderCache is the one updated and added to ExecutingOrderCache.
					OrderTask task = UnreceivedOrderCache.getInstance().getOrderById(orderId);

					if (task == null) {
						task = order;
					}

					// 更新订单详情
					JSONObject orderJson = json.getJSONObject("order");
					task.parseJson(orderJson);
					// After parseJson, these fields are set again one by one from the same object;
					// a key the server omits leaves its field as an empty string.
					task.setTargetAddress(orderJson.optString("targetAddress"));
					task.setServiceStartTime(orderJson
							.optString("serviceStartTime"));
					task.setServiceEndTime(orderJson
							.optString("serviceEndTime"));
					task.setUseTime(orderJson.optString("useTime"));

					task.setKilometerNumber(orderJson
							.optString("kilometerNumber"));
					task.setReservedMoney(orderJson.optString("reservedMoney"));
					task.setCardMoney(orderJson.optString("cardMoney"));
					task.setWaitMoney(orderJson.optString("waitMoney"));
					task.setSupplyMoney(orderJson.optString("supplyMoney"));
					task.setRealMoney(orderJson.optString("realMoney"));

					task.setCustomerName(orderJson.optString("customerName"));
					task.setCustomerUserName(orderJson
							.optString("customerUserName"));
					task.setCustomerUserPhone(orderJson
							.optString("customerUserPhone"));
					task.setCarType(orderJson.optString("carType"));
					task.setCarNumber(orderJson.optString("carNumber"));
					task.setMemoInfo(orderJson.optString("memoInfo"));
					task.setWay(orderJson.optString("way"));
					task.setReceiveMoneyTypeId(orderJson
							.optString("receiveMoneyTypeId"));
					task.setReceiveMoneyTypeName(orderJson
							.optString("receiveMoneyTypeName"));
					// The receive time is the one given at construction, not a server value.
					task.setReceiveTime(receiveTime);
					// Status 1 is the accepted state; OrderStartingMessageHandler sets 2, 3 and 4
					// as the order progresses.
					task.setOrderTaskStatus(1);
					task.setCloudCallNumber(orderJson
							.optString("cloudCallNumber"));
					task.setUseCloudCall(orderJson.optString("useCloudCall"));
					task.setDriverPhone(orderJson.optString("driverPhone"));
					task.setUserName(orderJson.optString("sendUserName"));
					task.setReceiveUser(orderJson.optString("receiveUserName"));
					task.setReceiveUserName(orderJson
							.optString("receiveUserName"));
					task.setMemoInfo(orderJson.optString("memoInfo"));
					task.setFactMoney(orderJson.optString("factMoney"));
					task.setOrderExecuteTypeStr(orderJson
							.optString("orderExecuteTypeStr"));
					task.setSendTimeAppointment(orderJson
							.optString("sendTimeAppointment"));

					task.setCollectionCharges(orderJson
							.optString("collectionCharges"));
					task.setPayerType(orderJson.optString("payerType"));
					task.setPayerTypeStr(orderJson.optString("payerTypeStr"));
					task.setPaymentType(orderJson.optString("paymentType"));
					task.setPaymentTypeStr(orderJson.optString("paymentTypeStr"));

					// The task is added and the cache saved before the index lookup, so the index
					// handed on to OrderStartingActivity refers to the saved list.
					ExecutingOrderCache.getInstance().addOrder(task);
					ExecutingOrderCache.getInstance().saveOrders(activity);

					// 获取List中该订单的索引
					final int indexInExecutingOrderInfoList = ExecutingOrderCache.getInstance().indexOfOrder(task);

					// On what 1, the activity's handler reads these two keys to drop the
					// unreceived order and open OrderStartingActivity.
					Bundle bundle = new Bundle();
					bundle.putString("orderId", orderId);
					bundle.putInt("indexInExecutingOrderInfoList",
							indexInExecutingOrderInfoList);
					msg.setData(bundle);

					msg.what = 1;

				} else {
					Bundle bundle = new Bundle();
					bundle.putString("deleteOrderInfo", deleteOrderInfo);
					bundle.putString("orderId", orderId);

					msg.setData(bundle);
					// getString throws if a failure reply has no "msg", which turns this branch
					// into a 1002 as well.
					msg.obj = json.getString("msg");
					msg.what = 2;
				}

				activity.messageHandler.sendMessage(msg);

			} catch (Exception e) {
				// 1002 carries no text here, so the handler falls back to its default load-failure
				// message.
				activity.messageHandler.sendEmptyMessage(1002);
				e.printStackTrace();
			}

		} else {
			Log.e(activity.simpleName, "[getHistoryOrderCount()] responseCode: " + statusCode);

			activity.messageHandler.sendEmptyMessage(1002);
		}
	}
}
