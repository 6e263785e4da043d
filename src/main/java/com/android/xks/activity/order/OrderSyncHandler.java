/*
 * Merges a sync reply into the order caches. Message 1000 clears the app's push and executing
 * lists, reloads both caches, then adds the unreceived and executing orders whose ids are not
 * already cached. Only a cache that gained orders is saved and its listener told, with type 1 for
 * unreceived and 0 for executing. Other message codes skip the merge.
 */
package com.android.xks.activity.order;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.xks.model.OrderTask;
import com.android.xks.util.common.LogFactory;

final class OrderSyncHandler extends Handler {
	
	OrderMainActivity activity;

	OrderSyncHandler(OrderMainActivity orderMainActivity) {
		this.activity = orderMainActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			try {

				// Both app lists are cleared before the caches load from the app.
				this.activity.app.getPushOrders().clear();
				this.activity.app.getExecutingOrders().clear();

				UnreceivedOrderCache.getInstance().loadOrders(this.activity.app);
				ExecutingOrderCache.getInstance().loadOrders(this.activity.app);

				// obj must be the JSONObject that OrderSyncCallback attaches to message 1000.
				JSONObject orderInfoLists = (JSONObject) msg.obj;
				LogFactory.getLogger().logDebug("我的订单:-->" + orderInfoLists.toString());

				// getString turns a boolean true into "true", so either form passes. Any other
				// value merges nothing.
				if ("true".equals(orderInfoLists.getString("result"))) {

					JSONArray unreceiveOrderInfos = orderInfoLists.getJSONArray("unreceiveOrderInfos");
					JSONArray executingOrderInfos = orderInfoLists.getJSONArray("executingOrderInfos");

					int newOrderNumber = 0;// 待接订单
					int unreceiveCount = unreceiveOrderInfos.length();

					if (unreceiveCount > 0) {// 存在待接订单
						for (int i = 0; i < unreceiveCount; i++) {
							JSONObject unreceiveOrderInfo = unreceiveOrderInfos.getJSONObject(i);

							// A missing orderId throws to the outer catch and ends the merge. A
							// blank one is logged and skipped.
							String orderId = unreceiveOrderInfo.getString("orderId");
							if (orderId.trim().length() > 0) {

								// Ids already in the cache are skipped, so repeated syncs neither
								// duplicate orders nor reschedule their checks.
								if (UnreceivedOrderCache.getInstance().getOrderById(orderId) == null) {
									OrderTask order = new OrderTask(unreceiveOrderInfo);
									order.setOrderId(orderId);
									order.setOrderNo(unreceiveOrderInfo.getString("orderNo"));
									order.setDispatchNote(unreceiveOrderInfo.getString("pushId"));
									order.setReservedPlace(unreceiveOrderInfo.getString("reservedPlace"));
									order.setReservedTime(unreceiveOrderInfo.getString("reservedTime"));
									// Status 0 marks the order as waiting to be received. The
									// receive time is stamped with the current clock.
									order.setOrderTaskStatus(0);
									order.setCloudCallNote(unreceiveOrderInfo.getString("smsToCustomer"));
									order.setReceivedPushOrderTime(System.currentTimeMillis());
									
									order.setCloudCallNumber(unreceiveOrderInfo.optString("cloudCallNumber"));
									order.setUseCloudCall(unreceiveOrderInfo.optString("useCloudCall"));
									order.setDriverPhone(unreceiveOrderInfo.optString("driverPhone"));
									
									// These fields share one try block. The first missing key
									// stops the fields after it from being set, but the order is
									// still added below.
									try {
										order.setUserName(unreceiveOrderInfo.getString("sendUserName"));
										order.setReceiveUser(unreceiveOrderInfo.getString("receiveUserName"));
										order.setReceiveUserName(unreceiveOrderInfo.optString("receiveUserName"));
										order.setMemoInfo(unreceiveOrderInfo.getString("memoInfo"));
										order.setFactMoney(unreceiveOrderInfo.getString("factMoney"));
										order.setOrderExecuteTypeStr(unreceiveOrderInfo.getString("orderExecuteTypeStr"));
										order.setSendTimeAppointment(unreceiveOrderInfo.getString("sendTimeAppointment"));
										//增加代收货款
										order.setCollectionCharges(unreceiveOrderInfo.getString("collectionCharges"));
										//增加付款方类型
										order.setPayerType(unreceiveOrderInfo.getString("payerType"));
										//增加付款方类型文字
										order.setPayerTypeStr(unreceiveOrderInfo.getString("payerTypeStr"));
										//增加付款方式
										order.setPaymentType(unreceiveOrderInfo.getString("paymentType"));
										//增加付款方式文字
										order.setPaymentTypeStr(unreceiveOrderInfo.getString("paymentTypeStr"));
										
									} catch (Exception e) {
										e.printStackTrace();
									}
									UnreceivedOrderCache.getInstance().addOrder(order);
									newOrderNumber++;
									// timeout is required. A missing key throws to the outer catch
									// after the order was added but before any save or notify, and
									// later entries are not processed.
									int orderCallTime = unreceiveOrderInfo.getInt("timeout");
									OrderMainActivity.scheduleOrderCheck(this.activity, order, orderCallTime);
								}
							} else {
								Log.e(this.activity.simpleName, "忽略掉没有订单ID的新订单。");
							}
						}
					}

					int startingOrderNumber = 0;// 正在执行订单
					int executingCount = executingOrderInfos.length();
					if (executingCount > 0) {
						for (int i = 0; i < executingCount; i++) {
							JSONObject executingOrderInfo = executingOrderInfos.getJSONObject(i);
							// The OrderTask constructor supplies the id here. A null or blank id
							// is logged and skipped.
							OrderTask order = new OrderTask(executingOrderInfo);
							String orderId = order.getOrderId();

							if (orderId == null || orderId.trim().length() <= 0) {
								Log.e(this.activity.simpleName, "忽略掉没有订单ID的正在执行订单。");
								continue;
							}

							if (ExecutingOrderCache.getInstance().getOrderById(orderId) == null) {
								ExecutingOrderCache.getInstance().addOrder(order);
								startingOrderNumber++;
							}
						}
					}

					// For example, 2 new unreceived orders and 0 executing ones save only
					// UnreceivedOrderCache and call only its listener, with 1. With both counts at
					// 0, nothing is saved or notified. A null listener is skipped.
					if (newOrderNumber > 0 || startingOrderNumber > 0) {
						if (newOrderNumber > 0 && startingOrderNumber > 0) {
							
							UnreceivedOrderCache.getInstance().saveOrders(this.activity);
							ExecutingOrderCache.getInstance().saveOrders(this.activity);

							OrderStateListener unreceiveListener = UnreceivedOrderCache.getInstance().getListener();
							if (unreceiveListener != null) {
								unreceiveListener.onOrderChanged(1, null);
							}

							OrderStateListener executingListener = ExecutingOrderCache.getInstance().getListener();
							if (executingListener != null) {
								executingListener.onOrderChanged(0, null);
							}
						} else if (newOrderNumber > 0) {
							
							UnreceivedOrderCache.getInstance().saveOrders(this.activity);

							OrderStateListener unreceiveListener = UnreceivedOrderCache.getInstance().getListener();
							if (unreceiveListener != null) {
								unreceiveListener.onOrderChanged(1, null);
							}

						} else if (startingOrderNumber > 0) {

							ExecutingOrderCache.getInstance().saveOrders(this.activity);

							OrderStateListener executingListener = ExecutingOrderCache.getInstance().getListener();
							if (executingListener != null) {
								executingListener.onOrderChanged(0, null);
							}
						}
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;

		default:
			break;
		}
		// Runs after every message, including the 3333 and 4444 failure codes and unknown codes,
		// so the lists redraw (once both loads are in) even when nothing was merged.
		OrderMainActivity.showContentIfLoaded(this.activity);
	}

}
