/*
 * Part of the stand-in server (stubs/server): running an order and the order history. The steps
 * arrived / start (checks the courier's pickup password) / complete (checks the customer's
 * password), the month's history paged, and the multipart upload of a signature or service-sheet
 * photo. Orders are OrderApi's "orders" store.
 *
 * Own keys, made when first needed:
 *   "orderPasswords": { orderId: { "courier": str, "customer": str } }  the pickup password made
 *                     on arrival (sent to the sender), the delivery password made on pickup (sent
 *                     to the receiver); never sent to the driver's app.
 *   "orderUploads":   { orderId: [ { "fileName": str, "size": bytes } ] }
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

final class OrdersRunApi implements StubServer.Api {

    /** Orders per page of the history. */
    static final int PAGE_SIZE = 5;

    private final Random random = new Random();

    @Override
    public void register(final StubServer server) {
        server.route("/m/order/arrived", request -> step(server, request, 1));
        server.route("/m/order/start", request -> step(server, request, 2));
        server.route("/m/order/complete", request -> step(server, request, 3));
        server.route("/m/order/month", request -> {
            if (request.driver == null) {
                return StubServer.Response.status(401);
            }
            String month = request.param("yearMonth") == null ? "" : request.param("yearMonth");
            month = month.length() >= 7 ? month.substring(0, 7) : month;
            int pageNo = request.param("pageNo") == null ? 1 : Integer.parseInt(request.param("pageNo"));
            JsonArray page = new JsonArray();
            int total;
            synchronized (server.store) {
                List<JsonObject> done = new ArrayList<JsonObject>();
                for (JsonObject order : OrderApi.ofDriver(server, request.driver, "completed")) {
                    if (text(order, "serviceEndTime").startsWith(month)) {
                        done.add(order);
                    }
                }
                total = done.size();
                JsonObject uploads = own(server, "orderUploads");
                for (int i = (pageNo - 1) * PAGE_SIZE; i >= 0 && i < Math.min(total, pageNo * PAGE_SIZE); i++) {
                    JsonObject order = done.get(i);
                    JsonObject row = new JsonObject();
                    row.addProperty("id", text(order, "orderId"));
                    row.addProperty("no", text(order, "orderNo"));
                    row.addProperty("startTime", text(order, "serviceStartTime"));
                    row.addProperty("realMoney", text(order, "realMoney"));
                    row.addProperty("status", order.has("orderTaskStatus") ? order.get("orderTaskStatus").getAsInt() : 4);
                    row.addProperty("reservedTime", text(order, "reservedTime"));
                    row.addProperty("reservedPlace", text(order, "reservedPlace"));
                    row.addProperty("targetAddress", text(order, "targetAddress"));
                    row.addProperty("hasOrderPicture", uploads.has(text(order, "orderId")));
                    page.add(row);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("orders", page);
            answer.addProperty("more", pageNo * PAGE_SIZE < total);
            return StubServer.Response.json(answer);
        });
        server.route("/m/order/receive", request -> {
            if (request.driver == null) {
                return StubServer.Response.status(401);
            }
            String fileName = null;
            long size = -1;
            String type = request.headers.get("content-type");
            String boundary = type == null || type.indexOf("boundary=") < 0 ? null
                    : "--" + type.substring(type.indexOf("boundary=") + 9).replaceAll(";.*", "").replace("\"", "");
            if (boundary != null) {
                // ISO-8859-1 keeps one char per byte, so part lengths are byte counts
                String body = new String(request.body, StandardCharsets.ISO_8859_1);
                for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                    int split = part.indexOf("\r\n\r\n");
                    if (split < 0) {
                        continue;
                    }
                    String head = part.substring(0, split);
                    String content = part.substring(split + 4);
                    if (content.endsWith("\r\n")) {
                        content = content.substring(0, content.length() - 2);
                    }
                    if (head.contains("name=\"fileName\"")) {
                        fileName = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    } else if (head.contains("name=\"imageFile\"")) {
                        size = content.length();
                    }
                }
            }
            JsonObject answer = new JsonObject();
            String orderId = fileName == null ? null : fileName.replaceAll("\\.jpg$", "");
            synchronized (server.store) {
                JsonObject order = orderId == null ? null : OrderApi.find(server, orderId);
                if (order == null || size <= 0 || !request.driver.equals(text(order, "driver"))) {
                    answer.addProperty("result", false);
                    answer.addProperty("msg", order == null ? "订单不存在" : size <= 0 ? "没有收到图片" : "不是您的订单");
                    return StubServer.Response.json(answer);
                }
                JsonObject uploads = own(server, "orderUploads");
                if (!uploads.has(orderId)) {
                    uploads.add(orderId, new JsonArray());
                }
                JsonObject file = new JsonObject();
                file.addProperty("fileName", fileName);
                file.addProperty("size", size);
                uploads.getAsJsonArray(orderId).add(file);
            }
            answer.addProperty("result", true);
            return StubServer.Response.json(answer);
        });
    }

    /** One step of a running order; status is the step's status before it (1 arrive, 2 start, 3 complete). */
    private StubServer.Response step(StubServer server, StubServer.Request request, int status) {
        if (request.driver == null) {
            return StubServer.Response.status(401);
        }
        JsonObject answer = new JsonObject();
        synchronized (server.store) {
            JsonObject order = OrderApi.find(server, request.param("orderId"));
            if (order == null || !"running".equals(text(order, "state")) || !request.driver.equals(text(order, "driver"))) {
                // the order was cancelled or given to someone else: the app drops it
                answer.addProperty("result", false);
                answer.addProperty("msg", "该订单已取消或已改派");
                answer.addProperty("deleteOrderInfo", "true");
                return StubServer.Response.json(answer);
            }
            if (order.get("orderTaskStatus").getAsInt() != status) {
                answer.addProperty("result", false);
                answer.addProperty("msg", "订单状态已变化，请刷新");
                return StubServer.Response.json(answer);
            }
            JsonObject passwords = own(server, "orderPasswords");
            String id = text(order, "orderId");
            if (!passwords.has(id)) {
                passwords.add(id, new JsonObject());
            }
            JsonObject pwd = passwords.getAsJsonObject(id);
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            if (status == 1) {
                order.addProperty("arriveTime", now);
                pwd.addProperty("courier", String.format("%04d", random.nextInt(10000)));
            } else if (status == 2) {
                if (!pwd.has("courier") || !pwd.get("courier").getAsString().equals(request.param("courierTakePwd"))) {
                    answer.addProperty("result", false);
                    answer.addProperty("msg", "取件密码错误");
                    return StubServer.Response.json(answer);
                }
                order.addProperty("serviceStartTime", now);
                pwd.addProperty("customer", String.format("%04d", random.nextInt(10000)));
                answer.addProperty("serviceStartTime", now);
            } else {
                if (!pwd.has("customer") || !pwd.get("customer").getAsString().equals(request.param("customerTakePwd"))) {
                    answer.addProperty("result", false);
                    answer.addProperty("msg", "收件密码错误");
                    return StubServer.Response.json(answer);
                }
                order.addProperty("serviceEndTime", now);
                order.addProperty("state", "completed");
                JsonObject deduct = new JsonObject();
                deduct.addProperty("customerDeductType", order.has("customerDeductType") ? order.get("customerDeductType").getAsInt() : 0);
                deduct.addProperty("customerDeductNumber", order.has("customerDeductNumber") ? order.get("customerDeductNumber").getAsDouble() : 0);
                deduct.addProperty("offerDiscount", order.has("offerDiscount") ? order.get("offerDiscount").getAsInt() : 100);
                answer.add("order", deduct);
                answer.add("dicts", order.has("dicts") ? order.get("dicts") : new JsonArray());
            }
            order.addProperty("orderTaskStatus", status + 1);
        }
        answer.addProperty("result", true);
        return StubServer.Response.json(answer);
    }

    /** The top-level object under that key, made if absent; call inside synchronized (server.store). */
    static JsonObject own(StubServer server, String key) {
        if (!server.store.has(key)) {
            server.store.add(key, new JsonObject());
        }
        return server.store.getAsJsonObject(key);
    }

    private static String text(JsonObject order, String key) {
        JsonElement value = order.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
