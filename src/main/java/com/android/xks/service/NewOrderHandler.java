/*
 * Takes pushed orders that arrive as a JSONArray in messages whose what equals the service's
 * PUSH_ORDER_WHAT. It passes each element to NewOrderManager and logs how many were accepted.
 * Before the loop, it loads the unreceived-order cache from the service when the cache is empty.
 * Messages with another code or a null payload are ignored.
 */
package com.android.xks.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.xks.activity.order.UnreceivedOrderCache;
import com.android.xks.activity.order.neworder.NewOrderManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class NewOrderHandler extends Handler {
    final SendingLocationService service;

    NewOrderHandler(SendingLocationService service) {
        super();
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == service.PUSH_ORDER_WHAT) {
            JSONObject orderObject = null;
            JSONArray jsonArray = null;

            if (msg.obj != null) {
                jsonArray = (JSONArray) msg.obj;
                // 缓存为空时先初始化
                if (UnreceivedOrderCache.getInstance().getCount() == 0) {
                    UnreceivedOrderCache.getInstance().loadOrders(service);
                }

                // The values returned by handlePushOrder are summed: returns of 1, 0 and 1 give 2.
                // An element that throws JSONException is printed and skipped, so the other
                // elements are still handled and counted.
                int size = jsonArray.length();
                int currentRecCount = 0;
                for (int i = 0; i < size; i++) {
                    try {
                        orderObject = jsonArray.getJSONObject(i);
                        currentRecCount = NewOrderManager.getInstance()
                                .handlePushOrder(orderObject, service) + currentRecCount;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (currentRecCount > 0) {
                    Log.d("SendingLocationService", "接收到 " + currentRecCount
                            + " 个新订单。");
                }
            }
        }
    }

}
