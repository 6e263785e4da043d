/*
 * Process-wide singleton that takes a pushed new-order JSON and stores the order as unreceived in
 * UnreceivedOrderCache. It persists the cache and tells the cache listener. It then schedules an
 * OrderTimeoutHandler that drops the order if it is still unreceived when the window ends. A
 * repeat push of an order already cached replaces the cached entry and restarts its timeout, but
 * starts no service and raises no notification.
 */
package com.android.xks.activity.order.neworder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.android.xks.activity.order.OrderStateListener;
import com.android.xks.activity.order.UnreceivedOrderCache;
import com.android.xks.model.OrderTask;
import com.android.xks.service.NewOrderService;
import com.android.xks.util.AppNotifier;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class NewOrderManager {

	  private static NewOrderManager instance;
	
	  public static NewOrderManager getInstance()
	  {
	    if (instance == null) {
	      instance = new NewOrderManager();
	    }
	    return instance;
	  }

	  /**
	   * Holds the pending timeout handlers; each one removes itself when it fires, or a repeat push of
	   * its order cancels and removes it.
	   */
	  List<Handler> handlers = new ArrayList<Handler>(6);

	  
	  /**
	   * 处理新派单
	   * @throws JSONException 
	   */
	  public final int handlePushOrder(JSONObject json, Context context) throws JSONException
	  {
		// Returns 1 only for an order not already cached. It returns 0 for a blank order id or a
		// repeat push.
		int result = 0;
	    String dispatchNote = json.optString("pushId");
	    // getString, getInt and getJSONObject throw JSONException when their key is missing, and
	    // the exception passes to the caller. pushId is optional and becomes an empty string.
	    String newOrderSms = json.getString("smsToCustomer");
	    int timeout = json.getInt("timeout");
	    JSONObject obj = json.getJSONObject("order");
		
		String orderId = obj.getString("orderId");
		if(orderId.trim().length()==0){
			return result;
		}

		OrderTask newTask = new OrderTask(obj);
		String no = obj.optString("orderNo");
		String startName = obj.getString("reservedPlace");
		String reservedTime = obj.getString("reservedTime");
		newTask.setOrderId(orderId);
		newTask.setOrderNo(no);
		newTask.setDispatchNote(dispatchNote);
		newTask.setReservedPlace(startName);
		newTask.setReservedTime(reservedTime);
		newTask.setOrderTaskStatus(0);
		
		  newTask.setCloudCallNote(newOrderSms);//电召单消息
		  newTask.setReceivedPushOrderTime(System.currentTimeMillis());
		  
	    
	    boolean isDuplicated = false;
	    // Removing the old entry first keeps one cached entry per id, holding the newer push's
	    // data.
	    if (UnreceivedOrderCache.getInstance().getOrderById(orderId.trim()) != null) {
	      isDuplicated = true;
	      UnreceivedOrderCache.getInstance().removeOrder(orderId.trim());
	    }
	    UnreceivedOrderCache.getInstance().addOrder(newTask);
	    UnreceivedOrderCache.getInstance().saveOrders(context);
	    OrderStateListener orderStateListener = UnreceivedOrderCache.getInstance().getListener();
	    if (orderStateListener != null) {
	      // Change code 1 marks an added order; OrderTimeoutHandler reports -1 when it removes
	      // one.
	      orderStateListener.onOrderChanged(1, newTask);
	    }
	    long receiveDeadline = 0L;
	    // Example: a timeout of 3 becomes 180000 ms, while 45000 stays 45000 ms, which is 45
	    // seconds.
	    if (timeout < 1000) {
	    	timeout *= 60 * 1000;// 小于1000的值按分钟处理
	    }
	    receiveDeadline = timeout;
	  
	    // Every push schedules its own timeout, repeats included; an earlier one of the same order
	    // is cancelled first, so it cannot drop the order before the new window ends.
	    for (Handler handler : handlers) {
	      if (((OrderTimeoutHandler) handler).order.getOrderId().equals(orderId)) {
	        handler.removeMessages(0);
	        handlers.remove(handler);
	        break;
	      }
	    }
	    Handler orderTimeoutHandler = new OrderTimeoutHandler(this, newTask, context);
	    orderTimeoutHandler.sendEmptyMessageDelayed(0, receiveDeadline);
	    handlers.add(orderTimeoutHandler);

	    if (!isDuplicated) {
	    	Intent intent = new Intent(context, NewOrderService.class);
	    	// The service receives whole seconds, so 180000 ms is passed as 180.
	    	intent.putExtra("ORDER_TIMEOUT", (int) (timeout / 1000L));
	    	context.startService(intent);
	    	try {
	    		// A notification failure is logged and swallowed, so the order is still reported
	    		// as new.
	    		AppNotifier.getInstance(context).notifyOrder(61000, newTask);
			} catch (Exception e) {
				Log.i("提示", "mNotificationUtil 报错了");
			}
	    	result= 1;
	    }
	    return result;
	  }

	  /**
	   * Only empties the list; timeouts already posted still fire.
	   */
	  public final void clearHandlers() {
	    this.handlers.clear();
	  }

}
