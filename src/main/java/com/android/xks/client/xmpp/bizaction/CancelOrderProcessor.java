/*
 * Handles a pushed cancellation of an order in the executing-order cache. It reads the order ID
 * from the JSON body and loads the cache from storage if it is empty. For a matching order it sets
 * the cancelled status, removes the order, saves the cache, tells the cache listener and posts a
 * notification. Orders that are not in the cache are ignored.
 */
package com.android.xks.client.xmpp.bizaction;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.xks.activity.order.ExecutingOrderCache;
import com.android.xks.activity.order.OrderStateListener;
import com.android.xks.model.OrderTask;
import com.android.xks.util.AppNotifier;
import com.android.xks.util.StringUtils;

import org.json.JSONObject;

/**
 * 处理取消订单BizAction的处理器。
 */
final class CancelOrderProcessor implements BizActionProcessor
{
    private final String actionName = "BizActionProcessor4CancleOrder";

    CancelOrderProcessor()
    {
    }

    @Override
    public final void process(Context context, BizActionMessage bizActionMessage)
    {
        try
        {
            String jsonString = StringUtils.extractJsonBody(bizActionMessage.getContent());
            
            JSONObject receivedObj = new JSONObject(jsonString);
            
            // Here orderId sits at the top level of the body, unlike the cancel-audit message,
            // where it is nested under order.
            String orderId = receivedObj.getString("orderId"); // 订单ID
            
            // 从缓存中把“正在执行”的订单读取出来
            if(ExecutingOrderCache.getInstance().getCount() == 0)
            {
                ExecutingOrderCache.getInstance().loadOrders(context);
            }
            
            OrderTask order = ExecutingOrderCache.getInstance().getOrderById(orderId);
            if(order != null)
            {
                // Both status fields are set before removal, so the object passed to the listener
                // and the notifier carries its final state.
                order.setApplyCancelTaskStatus(OrderTask.STATUS_CANCELLED);
                order.setOrderTaskStatus(5);
                
                // 从“订单正在执行”中删除该订单
                ExecutingOrderCache.getInstance().removeOrder(orderId);
                
                ExecutingOrderCache.getInstance();
                // Saving right after removal means a later load from storage does not bring the
                // cancelled order back.
                ExecutingOrderCache.getInstance().saveOrders(context);
                
                // 通知调用者
                OrderStateListener listener = ExecutingOrderCache.getInstance().getListener();
                if(listener != null)
                {
                    // -1 is the same listener code used when an approved cancel removes an order.
                    listener.onOrderChanged(-1, order);
                }
                
                // 发出Notification
                AppNotifier.getInstance(context).notifyOrder(63011, order);// 通知新的取消订单
            }
        }
        catch(Exception exception)
        {
            // Any exception, not only a JSON error, ends here; this includes a missing orderId.
            Toast.makeText(context, "处理更新订单时发生异常，请联系订单管理员。", Toast.LENGTH_LONG).show();
            Log.e(this.actionName, "处理更新订单时发生异常，请联系订单管理员。", exception);
        }
    }
}
