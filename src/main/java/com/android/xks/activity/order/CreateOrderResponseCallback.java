/*
 * Turns the server reply to a create-order request into a message for the activity's handler. On a
 * 200 reply whose "result" is true, it builds an OrderTask from "orderInfo", adds it to
 * ExecutingOrderCache and saves it, then sends what 1 with a Bundle holding the order id and cache
 * index. A false result sends what 2 with the server's "msg". Parse errors and other status codes
 * send an empty what 2.
 */
package com.android.xks.activity.order;

import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

import com.app.http.ResponseCallback;
import com.android.xks.model.OrderTask;
import com.android.xks.util.StringUtils;

/**
 * 创建订单提交请求成功后的处理
 */
final class CreateOrderResponseCallback implements ResponseCallback {

	OrderNewActivity activity;

	CreateOrderResponseCallback(OrderNewActivity orderNewActivity) {
		this.activity = orderNewActivity;
	}

	@Override
	public final void onResponse(int resCode, byte[] content) {
		// Any other status, such as 500, skips parsing and reports what 2 with no text.
		if (resCode == 200) {
			try {
				String json = StringUtils.decodeUtf8Json(content);

				Message msg = new Message();
				JSONObject obj = new JSONObject(json);
				// getBoolean throws if "result" is missing or not a boolean, which lands in the
				// catch below.
				if (obj.getBoolean("result")) {
					msg.what = 1;// 获取订单成功
					

					OrderTask order = new OrderTask();

					String smsToCustomer = obj.getString("smsToCustomer");
					order.setCloudCallNote(smsToCustomer);
					// 保存订单信息
					JSONObject orderInfoBean = obj.getJSONObject("orderInfo");
					// Every field read with getString is required: a missing key throws, so the
					// order is neither cached nor reported as created. Fields read with optString
					// fall back to an empty string.
					order.setOrderId(orderInfoBean.getString("orderId"));
					order.setOrderNo(orderInfoBean.getString("orderNo"));

					order.setReservedPlace(orderInfoBean.getString("reservedPlace"));
					order.setReservedTime(orderInfoBean.optString("reservedTime"));
					order.setTargetAddress(orderInfoBean.getString("targetAddress"));
					order.setServiceStartTime(orderInfoBean.getString("serviceStartTime"));
					order.setServiceEndTime(orderInfoBean.getString("serviceEndTime"));
					order.setUseTime(orderInfoBean.optString("useTime"));
					order.setKilometerNumber(orderInfoBean.getString("kilometerNumber"));
					order.setReservedMoney(orderInfoBean.getString("reservedMoney"));
					order.setCardMoney(orderInfoBean.getString("cardMoney"));
					order.setWaitMoney(orderInfoBean.getString("waitMoney"));
					order.setSupplyMoney(orderInfoBean.getString("supplyMoney"));
					order.setRealMoney(orderInfoBean.getString("realMoney"));
					order.setCustomerName(orderInfoBean.getString("customerName"));
					order.setCustomerUserName(orderInfoBean.getString("customerUserName"));
					order.setCustomerUserPhone(orderInfoBean.getString("customerUserPhone"));
					order.setCarType(orderInfoBean.getString("carType"));
					order.setCarNumber(orderInfoBean.getString("carNumber"));
					order.setMemoInfo(orderInfoBean.getString("memoInfo"));
					order.setWay(orderInfoBean.getString("way"));
					order.setReceiveMoneyTypeId(orderInfoBean.getString("receiveMoneyTypeId"));
					order.setReceiveMoneyTypeName(orderInfoBean.getString("receiveMoneyTypeName"));
					order.setReceiveTime(orderInfoBean.getString("receiveTime"));
					// Status 1 marks the order as executing, which matches the cache it is added
					// to.
					order.setOrderTaskStatus(1);
					order.setUserName(orderInfoBean.optString("sendUserName"));
					order.setReceiveUser(orderInfoBean.optString("receiveUserName"));
					// The one key "receiveUserName" fills both receiveUser and receiveUserName.
					order.setReceiveUserName(orderInfoBean.optString("receiveUserName"));
					// This overwrites the memoInfo set above from the same key. The earlier
					// getString still makes the key required.
					order.setMemoInfo(orderInfoBean.optString("memoInfo"));
					order.setFactMoney(orderInfoBean.optString("factMoney"));
					order.setOrderExecuteTypeStr(orderInfoBean.optString("orderExecuteTypeStr"));
					order.setSendTimeAppointment(orderInfoBean.optString("sendTimeAppointment"));
					// 增加代收货款
					order.setCollectionCharges(orderInfoBean.optString("collectionCharges"));
					// 增加付款方类型
					order.setPayerType(orderInfoBean.optString("payerType"));
					// 增加付款方类型文字
					order.setPayerTypeStr(orderInfoBean.optString("payerTypeStr"));
					// 增加付款方式
					order.setPaymentType(orderInfoBean.optString("paymentType"));
					// 增加付款方式文字
					order.setPaymentTypeStr(orderInfoBean.optString("paymentTypeStr"));

					// The add and the save come before indexOfOrder, so the index found is the
					// order's slot in the updated cache.
					ExecutingOrderCache.getInstance().addOrder(order);
					ExecutingOrderCache.getInstance().saveOrders(this.activity);

					// 该订单在“正在执行订单列表”中的位置
					int indexInExecutingOrderInfoList = ExecutingOrderCache.getInstance().indexOfOrder(order);

					Bundle bundle = new Bundle();
					bundle.putString("orderId", order.getOrderId());
					// These two keys are the ones OrderNewHandler reads for what 1.
					bundle.putInt("indexInExecutingOrderInfoList", indexInExecutingOrderInfoList);

					msg.setData(bundle);
				} else {
					// 获取订单失败
					msg.what = 2;
					// opt leaves obj null when "msg" is absent.
					msg.obj = obj.opt("msg");
				}
				this.activity.handler.sendMessage(msg);
			} catch (Exception ex) {
				ex.printStackTrace();
				// 接收订单信息出错
				this.activity.handler.sendEmptyMessage(2);
			}
		} else {
			// 获取订单请求失败
			this.activity.handler.sendEmptyMessage(2);
		}
	}

}
