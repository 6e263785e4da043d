/*
 * Merges a pushed update into an order already in the executing-order cache. The JSON body is
 * parsed into the cached OrderTask in place while its two status fields are kept, and the cache is
 * saved. If the order is still found by its ID, the listener is told and a notification is posted.
 * Updates for unknown orders are logged and dropped.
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
 * 处理更新订单BizAction的处理器。
 */
final class UpdateOrderProcessor implements BizActionProcessor
{
    private final String actionName;

    UpdateOrderProcessor()
    {
        this.actionName = "BizActionProcessor4UpdateOrder";
    }

    @Override
    public final void process(Context context, BizActionMessage bizActionMessage)
    {
        try
        {
            String jsonString = StringUtils.extractJsonBody(bizActionMessage.getContent());
            
            JSONObject receivedObj = new JSONObject(jsonString);
            String orderId = receivedObj.getString("orderId"); // 订单ID
            
            // 从缓存中把“正在执行”的订单读取出来
            if(ExecutingOrderCache.getInstance().getCount() == 0)
            {
                ExecutingOrderCache.getInstance().loadOrders(context);
            }
            
            ExecutingOrderCache cache = ExecutingOrderCache.getInstance();
            
            // The lookup uses the trimmed ID, so surrounding whitespace in the pushed value still
            // matches a cached order.
            String orderIdTrimed = orderId.trim();
            OrderTask order = cache.getOrderById(orderIdTrimed);
            if(order == null)
            {
                // An update for an order not in the executing cache is only logged; nothing is
                // saved, shown or notified.
                Log.e(this.actionName, "Not existed the match OrderInfo by orderId: [" + orderIdTrimed + "]");
            }
            else
            {
                // Both status fields are set aside and restored after parseJson, so the pushed
                // JSON cannot overwrite the locally tracked cancel and task state.
                int applyCancelTaskStatus = order.getApplyCancelTaskStatus();
                int orderTaskStatus = order.getOrderTaskStatus();
                order.parseJson(receivedObj);
                order.setApplyCancelTaskStatus(applyCancelTaskStatus);
                order.setOrderTaskStatus(orderTaskStatus);
                
                ExecutingOrderCache.getInstance();
                cache.saveOrders(context);
                
                // The order is looked up again by the ID it holds after parseJson. If that lookup
                // misses, the listener and notification steps are skipped, although the merged
                // data has already been saved.
                orderIdTrimed = order.getOrderId();
                order = cache.getOrderById(orderIdTrimed);
                if(order == null)
                {
                    Log.e(this.actionName, "更新后的订单不存在了。orderId: [" + orderIdTrimed + "]");
                }
                else
                {
                    // 刷新界面
                    OrderStateListener listener = ExecutingOrderCache.getInstance().getListener();
                    if(listener != null)
                    {
                        // 0 is the listener code for an in-place change that keeps the order
                        // cached.
                        listener.onOrderChanged(0, order);
                    }
                    
                    // 发出Notification
                    new AppNotifier(context).notifyOrder(62000, order);// 通知用户更新订单
                }
            }
        }
        catch(Exception exception)
        {
            // Every exception is caught here, so a missing orderId or a failure in parsing or
            // saving ends in this toast.
            Toast.makeText(context, "处理更新订单时发生异常，请联系订单管理员。", Toast.LENGTH_LONG).show();
            Log.e(this.actionName, "处理更新订单时发生异常，请联系订单管理员。", exception);
        }
    }
}
