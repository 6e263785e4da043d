/*
 * Applies a pushed decision on a cancel request to an order in the executing-order cache. It
 * parses the message's JSON body, finds the order by ID, then either marks it cancel-approved and
 * removes it from the cache, or resets its cancel status to normal. In both cases the cache is
 * saved, the cache listener is told the outcome, and a system notification is posted for the
 * order.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理审核取消订单结果BizAction的处理器。
 */
final class AuditCancelOrderResultProcessor implements BizActionProcessor
{
    private final String actionName = "BizActionProcessor4AuditResultForCancelOrder";

    AuditCancelOrderResultProcessor()
    {
    }

    @Override
    public final void process(Context context, BizActionMessage bizActionMessage)
    {
        try
        {
            String jsonString = StringUtils.extractJsonBody(bizActionMessage.getContent());
            
            // The body must hold an order object carrying orderId and applyCancelTaskStatus. A
            // missing field throws JSONException, which ends in the toast and log at the bottom
            // without touching the cache.
            JSONObject receivedObj = new JSONObject(jsonString);
            JSONObject orderObj = receivedObj.getJSONObject("order");
            
            String orderId = orderObj.getString("orderId"); // 订单ID
            int applyCancelTaskStatus = orderObj.getInt("applyCancelTaskStatus"); // 申请取消任务状态
            
            // 从缓存中把“正在执行”的订单读取出来
            if(ExecutingOrderCache.getInstance().getCount() == 0)
            {
                // The cache is loaded from storage only when it holds no orders, so a non-empty
                // in-memory cache is taken as current.
                ExecutingOrderCache.getInstance().loadOrders(context);
            }
            
            OrderTask order = ExecutingOrderCache.getInstance().getOrderById(orderId);
            if(order == null)
            {
                // Results for orders that are not in the executing cache are dropped without any
                // message.
                return;
            }
            
            int messageResult;
            int notifyId;
            if(applyCancelTaskStatus == OrderTask.STATUS_CANCEL_APPROVED)
            {
                order.setApplyCancelTaskStatus(OrderTask.STATUS_CANCEL_APPROVED);
                order.setOrderTaskStatus(5);
                
                // 从“正在执行”中删除该订单
                ExecutingOrderCache.getInstance().removeOrder(orderId);
                
                // The listener receives -1 when an approved cancel removed the order, and 0 in the
                // other branch, where the order stays cached with only its cancel status reset.
                messageResult = -1;
                notifyId = 63000;
            }
            else
            {
                // 申请取消恢复正常状态
                order.setApplyCancelTaskStatus(OrderTask.STATUS_NORMAL);
                
                messageResult = 0;
                notifyId = 64000;
            }
            
            ExecutingOrderCache.getInstance();
            // Saving follows both branches, so storage reflects either the removal or the status
            // reset before anyone is notified.
            ExecutingOrderCache.getInstance().saveOrders(context);
            
            // 通知调用者
            OrderStateListener listener = ExecutingOrderCache.getInstance().getListener();
            if(listener != null)
            {
                listener.onOrderChanged(messageResult, order);
            }
            
            // 发出Notification
            new AppNotifier(context).notifyOrder(notifyId, order);// 启动通知推送
        }
        catch(JSONException exception)
        {
            Toast.makeText(context, "处理审核取消订单结果时发生异常，请联系订单管理员。", Toast.LENGTH_LONG).show();
            Log.e(this.actionName, "处理审核取消订单结果时发生异常，请联系订单管理员。", exception);
        }
    }
}
