/*
 * Turns a pushed new-order message into an OrderTask in the unreceived-order cache and starts a
 * countdown for it. It builds the task from the nested order JSON plus top-level push fields,
 * replaces any cached task with the same ID, saves the cache and tells its listener. It then
 * starts NewOrderService with the timeout in seconds and schedules a NewOrderTimeoutHandler for
 * the same timeout, keeping one pending handler per order ID in handlers. That handler later
 * removes the order if it is still unreceived.
 */
package com.android.xks.client.xmpp.bizaction;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.xks.activity.order.OrderStateListener;
import com.android.xks.activity.order.UnreceivedOrderCache;
import com.android.xks.model.OrderTask;
import com.android.xks.service.NewOrderService;
import com.android.xks.util.AppNotifier;
import com.android.xks.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理新订单BizAction的处理器。
 */
final class NewOrderProcessor implements BizActionProcessor
{
    private final String actionName = "BizActionProcessor4NewOrder";
    /**
     * Pending timeout handlers; each one removes itself when it fires or is cancelled by a repeat
     * push of its order, and finalize only empties the list.
     */
    List<Handler> handlers;

    public NewOrderProcessor()
    {
        handlers = new ArrayList<Handler>(6);
    }

    @Override
    public final void process(Context context, BizActionMessage bizActionMessage)
    {
        try
        {
            String jsonString = StringUtils.extractJsonBody(bizActionMessage.getContent());
            
            JSONObject receivedObj = new JSONObject(jsonString);
            
            // pushId, smsToCustomer, timeout and order are all required. Any missing one throws
            // JSONException before the cache is touched.
            String pushId = receivedObj.getString("pushId");
            String smsToCustomer = receivedObj.getString("smsToCustomer");
            int timeout = receivedObj.getInt("timeout");
            JSONObject orderObj = receivedObj.getJSONObject("order");
            
            String orderId = orderObj.getString("orderId"); // 订单ID
            // A blank order ID skips the whole message silently: nothing is cached, started or
            // notified.
            if(orderId.trim().length() != 0)
            {
                String orderNo = orderObj.optString("orderNo"); // 订单编号
                String reservedPlace = orderObj.getString("reservedPlace"); // 乘车地点
                String reservedTime = orderObj.getString("reservedTime"); // 订单时间
                                
                OrderTask myOrder = new OrderTask(orderObj);
                myOrder.setOrderId(orderId);
                myOrder.setOrderNo(orderNo);
                myOrder.setDispatchNote(pushId);
                myOrder.setReservedPlace(reservedPlace);
                myOrder.setReservedTime(reservedTime);
                myOrder.setOrderTaskStatus(0);
                
                myOrder.setCloudCallNote(smsToCustomer);
                // Stamps the local receive time in epoch milliseconds.
                myOrder.setReceivedPushOrderTime(System.currentTimeMillis());
                
                // 从缓存中把“尚未接单”的订单读取出来
                if(UnreceivedOrderCache.getInstance().getCount() == 0)
                {
                    UnreceivedOrderCache.getInstance().loadOrders(context);
                }
                
                orderId = orderId.trim();
                // 从列表中删除该订单，之后的解析过程将执行添加新订单的动作
                if(UnreceivedOrderCache.getInstance().getOrderById(orderId) != null)
                {
                    // A repeat push of an order that is already waiting replaces the old entry, so
                    // the cache holds one entry per ID with the newest data.
                    UnreceivedOrderCache.getInstance().removeOrder(orderId);
                }
                // 新调度的订单信息追加到缓存中
                UnreceivedOrderCache.getInstance().addOrder(myOrder);
                
                UnreceivedOrderCache.getInstance().saveOrders(context);
                
                // 通知调用者
                OrderStateListener listener = UnreceivedOrderCache.getInstance().getListener();
                if(listener != null)
                {
                    // 1 tells the listener that an order was added.
                    listener.onOrderChanged(1, myOrder);
                }
                
                // 小于1000时按分钟处理，换算为毫秒。
                if(timeout < 1000)
                {
                    // Small values count as minutes, for example 5 becomes 300000 ms. Values of
                    // 1000 or more are already milliseconds, so 90000 stays 90000.
                    timeout *= 60000;
                }

                // NewOrderService gets whole seconds: 300000 ms gives 300, and 90000 gives 90.
                final int timeoutInSECONDS = timeout / 1000;
                Intent intent = new Intent(context, NewOrderService.class);
                intent.putExtra("ORDER_TIMEOUT", timeoutInSECONDS);
                context.startService(intent);

                // An earlier timeout of the same order is cancelled, so it cannot drop the order
                // before the new window ends.
                for(Handler handler : handlers)
                {
                    if(((NewOrderTimeoutHandler) handler).order.getOrderId().equals(myOrder.getOrderId()))
                    {
                        // Removing from the list inside the for-each loop only works because the
                        // loop breaks right after.
                        handler.removeMessages(0);
                        handlers.remove(handler);
                        break;
                    }
                }
                // The Handler binds to the calling thread's Looper, so process must run on a
                // thread that has one. Message code 0 is the one cancelled above for a repeat
                // push.
                Handler myHandler = new NewOrderTimeoutHandler(this, myOrder, context);
                myHandler.sendEmptyMessageDelayed(0, timeout);
                handlers.add(myHandler);
                
                // 发出Notification
                new AppNotifier(context).notifyOrder(61000, myOrder);// 启动通知推送
            }
        }
        catch(JSONException exception)
        {
            Toast.makeText(context, "处理接收新订单时发生异常，请联系订单管理员。", Toast.LENGTH_LONG).show();
            Log.e(this.actionName, "处理接收新订单时发生异常，请联系订单管理员。", exception);
        }
    }

    @Override
    protected final void finalize() throws Throwable
    {
        super.finalize();
        handlers.clear();
    }
}
