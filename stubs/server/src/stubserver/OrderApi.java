/*
 * Part of the stand-in server (stubs/server): the driver's orders. Order home (history count,
 * sync of pending and running orders), new orders, the grab list, order detail, accept and reject.
 *
 * Store (seed.json):
 *   "orders": [ { "orderId": str, "orderNo": str,
 *                 "state": "open"       (in the grab list, no driver)
 *                        | "pushed"     (sent to "driver", waiting for accept; also has
 *                                        "pushId", "smsToCustomer", "timeout" (minutes))
 *                        | "running"    (accepted by or created for "driver"; "orderTaskStatus" 1-4)
 *                        | "completed"  (done by "driver")
 *                        | "cancelled"  (by the back office, OfficeOrders; "applyCancelTaskStatus"
 *                                        as the app's OrderTask.STATUS_*),
 *                 "driver": name or null, "rejectedBy": [names] (optional),
 *                 + the order's own fields under the app's names (reservedPlace, targetAddress,
 *                   reservedTime, operateTime, reservedPlaceCoordinate "lat,lng", serviceMoney,
 *                   reservedMoney, driverDeductScale, mailPayment, receiveMoneyTypeName, ...) } ]
 *   "orderCentre": "lat,lng"  where a driver is taken to be while no position of his is stored
 *                             ("positions" of MapApi).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class OrderApi implements StubServer.Api {

    /** Orders per page of the grab list. */
    static final int PAGE_SIZE = 5;

    /** Fields kept by the server only, left out of what the app is sent. */
    private static final String[] INTERNAL = { "state", "driver", "rejectedBy" };

    /** Keys the new-order reply must hold (read with getString by the app). */
    private static final String[] CREATED_KEYS = { "orderId", "orderNo", "reservedPlace", "targetAddress",
        "serviceStartTime", "serviceEndTime", "kilometerNumber", "reservedMoney", "cardMoney", "waitMoney",
        "supplyMoney", "realMoney", "customerName", "customerUserName", "customerUserPhone", "carType",
        "carNumber", "memoInfo", "way", "receiveMoneyTypeId", "receiveMoneyTypeName", "receiveTime" };

    @Override
    public void register(final StubServer server) {
        server.route("/m/order/driverorder", request -> {
            if (request.driver == null) {
                return StubServer.Response.status(401);
            }
            JsonObject answer = new JsonObject();
            synchronized (server.store) {
                answer.addProperty("completedOrder", ofDriver(server, request.driver, "completed").size());
            }
            return StubServer.Response.json(answer);
        });
        server.route("/m/order/driverordersyn", request -> {
            if (request.driver == null) {
                return StubServer.Response.status(401);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("result", true);
            JsonArray pending = new JsonArray();
            JsonArray running = new JsonArray();
            synchronized (server.store) {
                for (JsonObject order : ofDriver(server, request.driver, "pushed")) {
                    pending.add(forApp(order));
                }
                for (JsonObject order : ofDriver(server, request.driver, "running")) {
                    running.add(forApp(order));
                }
            }
            answer.add("unreceiveOrderInfos", pending);
            answer.add("executingOrderInfos", running);
            return StubServer.Response.json(answer);
        });
        server.route("/m/order/submitNewOrderInfo", request -> {
            if (request.driver == null) {
                return StubServer.Response.status(401);
            }
            JsonObject answer = new JsonObject();
            if (blank(request.param("reservedPlace")) || blank(request.param("userPhone"))) {
                answer.addProperty("result", false);
                answer.addProperty("msg", "出发地点和客户电话不能为空");
                return StubServer.Response.json(answer);
            }
            JsonObject order = new JsonObject();
            for (String key : CREATED_KEYS) {
                order.addProperty(key, "");
            }
            synchronized (server.store) {
                JsonArray orders = orders(server);
                String id = "N" + (orders.size() + 1);
                order.addProperty("orderId", id);
                order.addProperty("orderNo", "XK" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
                for (String key : new String[] { "reservedPlace", "reservedPlaceCoordinate", "targetAddress",
                        "reservedTime", "reservedMoney" }) {
                    if (request.param(key) != null) {
                        order.addProperty(key, request.param(key));
                    }
                }
                order.addProperty("customerName", request.param("cityName"));
                order.addProperty("customerUserName", request.param("userName"));
                order.addProperty("customerUserPhone", request.param("userPhone"));
                order.addProperty("sendUserName", request.param("userName"));
                order.addProperty("bookingPersonPhone", request.param("userPhone"));
                order.addProperty("receiveTime", now());
                order.addProperty("orderTaskStatus", 1);
                order.addProperty("state", "running");
                order.addProperty("driver", request.driver);
                orders.add(order);
            }
            answer.addProperty("result", true);
            answer.addProperty("smsToCustomer", "您的订单已由司机受理，订单号：" + order.get("orderNo").getAsString());
            answer.add("orderInfo", forApp(order));
            return StubServer.Response.json(answer);
        });
        server.route("/m/order/assign", request -> {
            if (request.driver == null) {
                return StubServer.Response.status(401);
            }
            int pageNo = request.param("pageNo") == null ? 1 : Integer.parseInt(request.param("pageNo"));
            String km = request.param("kilometerNumber");
            List<JsonObject> open = new ArrayList<JsonObject>();
            synchronized (server.store) {
                double[] here = position(server, request.driver);
                for (JsonElement e : orders(server)) {
                    JsonObject order = e.getAsJsonObject();
                    if ("open".equals(order.get("state").getAsString()) && !rejected(order, request.driver)
                            && (km == null || metres(here, point(order)) <= Double.parseDouble(km) * 1000)) {
                        open.add(order);
                    }
                }
            }
            JsonArray infos = new JsonArray();
            for (int i = (pageNo - 1) * PAGE_SIZE; i < Math.min(open.size(), pageNo * PAGE_SIZE); i++) {
                JsonObject info = forApp(open.get(i));
                info.addProperty("reservedCoordinate", open.get(i).get("reservedPlaceCoordinate").getAsString());
                infos.add(info);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("result", true);
            answer.add("orderInfos", infos);
            answer.addProperty("orderNum", open.size());
            answer.addProperty("isMore", pageNo * PAGE_SIZE < open.size());
            return StubServer.Response.json(answer);
        });
        server.route("/m/order/detail", request -> {
            synchronized (server.store) {
                JsonObject order = find(server, request.param("orderId"));
                if (order == null) {
                    return StubServer.Response.json(failure("订单不存在", false));
                }
                return StubServer.Response.json(forApp(order));
            }
        });
        server.route("/m/neworder/receive", request -> {
            if (request.driver == null) {
                return StubServer.Response.status(401);
            }
            synchronized (server.store) {
                JsonObject order = find(server, request.param("orderId"));
                if (order == null || !offeredTo(order, request.driver)) {
                    return StubServer.Response.json(failure("该订单已被其他司机接走或已取消", true));
                }
                order.addProperty("state", "running");
                order.addProperty("driver", request.driver);
                order.addProperty("orderTaskStatus", 1);
                order.addProperty("receiveTime", now());
                JsonObject answer = new JsonObject();
                answer.addProperty("result", true);
                answer.add("order", forApp(order));
                return StubServer.Response.json(answer);
            }
        });
        server.route("/m/neworder/reject", request -> {
            if (request.driver == null) {
                return StubServer.Response.status(401);
            }
            synchronized (server.store) {
                JsonObject order = find(server, request.param("orderId"));
                if (order == null || !offeredTo(order, request.driver)) {
                    return StubServer.Response.json(failure("该订单已失效", true));
                }
                if (!order.has("rejectedBy")) {
                    order.add("rejectedBy", new JsonArray());
                }
                order.getAsJsonArray("rejectedBy").add(request.driver);
                order.addProperty("state", "open");
                order.add("driver", null);
                JsonObject answer = new JsonObject();
                answer.addProperty("result", true);
                return StubServer.Response.json(answer);
            }
        });
    }

    /** The stored orders; call inside synchronized (server.store). */
    static JsonArray orders(StubServer server) {
        return server.store.getAsJsonArray("orders");
    }

    /** The stored order with that id, or null; call inside synchronized (server.store). */
    static JsonObject find(StubServer server, String orderId) {
        for (JsonElement e : orders(server)) {
            if (e.getAsJsonObject().get("orderId").getAsString().equals(orderId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The driver's orders in that state; call inside synchronized (server.store). */
    static List<JsonObject> ofDriver(StubServer server, String driver, String state) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : orders(server)) {
            JsonObject order = e.getAsJsonObject();
            if (state.equals(order.get("state").getAsString()) && order.has("driver")
                    && !order.get("driver").isJsonNull() && driver.equals(order.get("driver").getAsString())) {
                found.add(order);
            }
        }
        return found;
    }

    /** A copy of the order as the app is sent it (without the server's own fields). */
    static JsonObject forApp(JsonObject order) {
        JsonObject copy = order.deepCopy();
        for (String key : INTERNAL) {
            copy.remove(key);
        }
        return copy;
    }

    private static JsonObject failure(String msg, boolean deleteOrderInfo) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", false);
        answer.addProperty("msg", msg);
        if (deleteOrderInfo) {
            answer.addProperty("deleteOrderInfo", "true");
        }
        return answer;
    }

    /** Open to anyone who has not rejected it, or pushed to this driver. */
    private static boolean offeredTo(JsonObject order, String driver) {
        String state = order.get("state").getAsString();
        return "open".equals(state) && !rejected(order, driver)
                || "pushed".equals(state) && driver.equals(order.get("driver").getAsString());
    }

    private static boolean rejected(JsonObject order, String driver) {
        if (order.has("rejectedBy")) {
            for (JsonElement name : order.getAsJsonArray("rejectedBy")) {
                if (name.getAsString().equals(driver)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The driver's last stored position, else "orderCentre". */
    private static double[] position(StubServer server, String driver) {
        JsonObject positions = server.store.getAsJsonObject("positions");
        if (positions != null && positions.has(driver)) {
            return parse(positions.getAsJsonObject(driver).get("coordinate").getAsString());
        }
        return parse(server.store.get("orderCentre").getAsString());
    }

    private static double[] point(JsonObject order) {
        return parse(order.get("reservedPlaceCoordinate").getAsString());
    }

    private static double[] parse(String latLng) {
        String[] parts = latLng.split(",");
        return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
    }

    /** Great-circle distance in metres. */
    static double metres(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
