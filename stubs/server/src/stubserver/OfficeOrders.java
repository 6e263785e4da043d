/*
 * Part of the stand-in server (stubs/server): the back office's order events. The office has no
 * screen here (the tests are its hands); each event changes OrderApi's "orders" store, so later
 * HTTP answers agree, and pushes the message the driver's app handles (Pusher.send, the processors
 * in client/xmpp/bizaction). The app itself never asks to cancel (its cancel button tells the
 * driver to phone the office), so the office answers such a request by auditCancel.
 * "applyCancelTaskStatus" is the app's OrderTask.STATUS_*: 0 normal, 2 approved, 4 cancelled.
 */
package stubserver;

import com.google.gson.JsonObject;

public final class OfficeOrders {

    private static final String ACTION = "boruicy.mobile.notification.";

    /** Minutes the driver has to accept an offered order. */
    private static final int TIMEOUT = 5;

    private OfficeOrders() {
    }

    /** Offers the stored order to the driver (state "pushed"): "neworder". */
    public static void offer(StubServer server, String orderId, String driver) {
        JsonObject content = new JsonObject();
        synchronized (server.store) {
            JsonObject order = OrderApi.find(server, orderId);
            order.addProperty("state", "pushed");
            order.addProperty("driver", driver);
            order.addProperty("pushId", "P" + orderId);
            order.addProperty("smsToCustomer", "您的订单已派给司机，订单号：" + order.get("orderNo").getAsString());
            order.addProperty("timeout", TIMEOUT);
            for (String key : new String[] { "pushId", "smsToCustomer", "timeout" }) {
                content.add(key, order.get(key));
            }
            content.add("order", OrderApi.forApp(order));
        }
        Pusher.send(driver, ACTION + "neworder", content.toString());
    }

    /** Changes a field of the stored order: "updateorder" with all its fields to its driver. */
    public static void change(StubServer server, String orderId, String key, String value) {
        JsonObject order;
        synchronized (server.store) {
            order = OrderApi.find(server, orderId);
            order.addProperty(key, value);
            order = order.deepCopy();
        }
        push(order, "updateorder", OrderApi.forApp(order));
    }

    /** Answers the driver's request to cancel: approved the order is cancelled, else it runs on. */
    public static void auditCancel(StubServer server, String orderId, boolean approved) {
        JsonObject order;
        synchronized (server.store) {
            order = OrderApi.find(server, orderId);
            order.addProperty("applyCancelTaskStatus", approved ? 2 : 0);
            if (approved) {
                order.addProperty("state", "cancelled");
                order.addProperty("orderTaskStatus", 5);
            }
            order = order.deepCopy();
        }
        JsonObject result = new JsonObject();
        result.add("orderId", order.get("orderId"));
        result.add("applyCancelTaskStatus", order.get("applyCancelTaskStatus"));
        JsonObject content = new JsonObject();
        content.add("order", result);
        push(order, "auditresult.cancelorder", content);
    }

    /** Cancels the order: "cancelorder" to its driver. */
    public static void cancel(StubServer server, String orderId) {
        JsonObject order;
        synchronized (server.store) {
            order = OrderApi.find(server, orderId);
            order.addProperty("state", "cancelled");
            order.addProperty("applyCancelTaskStatus", 4);
            order.addProperty("orderTaskStatus", 5);
            order = order.deepCopy();
        }
        JsonObject content = new JsonObject();
        content.add("orderId", order.get("orderId"));
        push(order, "cancelorder", content);
    }

    /** Assigns the order to the driver (state "pushed", for him to accept): "auto.assignorder". */
    public static void assign(StubServer server, String orderId, String driver) {
        JsonObject content = new JsonObject();
        synchronized (server.store) {
            JsonObject order = OrderApi.find(server, orderId);
            order.addProperty("state", "pushed");
            order.addProperty("driver", driver);
            content.add("orderId", order.get("orderId"));
        }
        Pusher.send(driver, ACTION + "auto.assignorder", content.toString());
    }

    /** Pushes to the order's driver, if it has one. */
    private static void push(JsonObject order, String action, JsonObject content) {
        if (order.has("driver") && !order.get("driver").isJsonNull()) {
            Pusher.send(order.get("driver").getAsString(), ACTION + action, content.toString());
        }
    }
}
