/*
 * Delayed message target that drops a new order from the unreceived-order cache once its
 * acceptance window has passed. NewOrderProcessor creates one per pushed order and posts a delayed
 * message to it. When the message arrives, the handler unregisters itself from the processor. If
 * the order is still cached, it removes and saves it, shows a toast with the order number and
 * tells the cache listener.
 */
package com.android.xks.client.xmpp.bizaction;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.xks.activity.order.OrderStateListener;
import com.android.xks.activity.order.UnreceivedOrderCache;
import com.android.xks.model.OrderTask;

final class NewOrderTimeoutHandler extends Handler {
    final NewOrderProcessor owner;
    /**
     * NewOrderProcessor reads this to find the pending timer of a repeat push with the same order
     * ID.
     */
    final OrderTask order;
    private final Context context;

    NewOrderTimeoutHandler(NewOrderProcessor owner, OrderTask order, Context context) {
        this.owner = owner;
        this.order = order;
        this.context = context;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Dropping itself first keeps the owner's list limited to timers still pending, even when
        // the early return below is taken.
        owner.handlers.remove(this);

        // 在缓存中查询该订单
        UnreceivedOrderCache cache = UnreceivedOrderCache.getInstance();
        String orderId = order.getOrderId();

        OrderTask existOne = cache.getOrderById(orderId);
        if (existOne == null) {
            // An order already gone from the unreceived cache ends the timer quietly, with no
            // toast and no listener call.
            return;
        }

        // 从“新订单”中删除该订单
        cache.removeOrder(orderId);

        // 将超过的未接单保存到文件
        cache.saveOrders(context);

        // 显示超时信息
        String timeoutInfo = "新订单超时未接收。" + "\n订单编号：" + order.getOrderNo();
        Toast.makeText(context, timeoutInfo, Toast.LENGTH_LONG).show();

        // 通知调用者
        OrderStateListener listener = cache.getListener();
        if (listener != null) {
            // -1 tells the listener that the order left the unreceived list.
            listener.onOrderChanged(-1, order);
        }
    }
}
