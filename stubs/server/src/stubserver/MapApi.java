/*
 * Part of the stand-in server (stubs/server): drivers' positions. POST /m/p stores the
 * positions a driver sends (the last record is where the driver is now) and answers with
 * the orders pushed to that driver and the open orders newly offered to him (OrderApi's
 * "orders"); GET /m/ferrycar/info answers the other drivers' stored positions. Data:
 * "ferryCars" (car title and phone per driver) and "positions" in seed.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class MapApi implements StubServer.Api {

    /** A driver who sent a position within this time counts as online. */
    static final long ONLINE_MS = 10 * 60 * 1000;

    @Override
    public void register(final StubServer server) {
        server.route("/m/p", request -> {
            JsonObject answer = new JsonObject();
            String p = request.param("p");
            if (request.driver == null) {
                answer.addProperty("r", "0");
                return StubServer.Response.json(answer);
            }
            synchronized (server.store) {
                JsonObject driver = Drivers.find(server, request.driver);
                String[] records = p == null ? new String[0] : p.split(";");
                if (records.length == 0 || driver.get("imei").isJsonNull()
                        || !records[0].equals(driver.get("imei").getAsString())) {
                    answer.addProperty("r", "noUserId");
                    return StubServer.Response.json(answer);
                }
                if (records.length > 1) {
                    // "<lat>,<lng>,<yyyy-MM-dd HH:mm:ss>,<provider>"
                    String[] last = records[records.length - 1].split(",");
                    JsonObject position = new JsonObject();
                    position.addProperty("coordinate", Double.parseDouble(last[0]) + "," + Double.parseDouble(last[1]));
                    position.addProperty("time", last[2]);
                    position.addProperty("provider", last[3]);
                    position.addProperty("received", System.currentTimeMillis());
                    positions(server).add(request.driver, position);
                }
                answer.addProperty("r", "1");
                pushes(server, request.driver, request.param("arrivedClientNewOrderIds"), answer);
            }
            return StubServer.Response.json(answer);
        });
        server.route("/m/ferrycar/info", request -> {
            if (request.driver == null) {
                return StubServer.Response.status(401);
            }
            JsonArray infos = new JsonArray();
            synchronized (server.store) {
                JsonObject cars = server.store.getAsJsonObject("ferryCars");
                for (Map.Entry<String, JsonElement> e : positions(server).entrySet()) {
                    if (e.getKey().equals(request.driver)) {
                        continue;
                    }
                    JsonObject position = e.getValue().getAsJsonObject();
                    JsonObject car = cars.has(e.getKey()) ? cars.getAsJsonObject(e.getKey()) : new JsonObject();
                    JsonObject info = new JsonObject();
                    info.addProperty("coordinate", position.get("coordinate").getAsString());
                    info.addProperty("province", car.has("title") ? car.get("title").getAsString() : e.getKey());
                    info.addProperty("address", car.has("phone") ? car.get("phone").getAsString() : "");
                    info.addProperty("city", received(position) > System.currentTimeMillis() - ONLINE_MS ? "on" : "off");
                    infos.add(info);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("driverInfos", infos);
            return StubServer.Response.json(answer);
        });
    }

    /**
     * Adds the orders pushed to this driver (OrderApi's "orders" in state "pushed") that the
     * phone has not yet reported as arrived, and how many open orders were offered to the driver
     * since his last upload. What was reported or told is kept in "arrivedPushes" and "toldOpen".
     */
    private static void pushes(StubServer server, String driver, String arrivedIds, JsonObject answer) {
        if (!server.store.has("orders")) {
            return;
        }
        JsonArray arrived = list(server, "arrivedPushes", driver);
        if (arrivedIds != null) {
            for (String id : arrivedIds.split(",")) {
                if (!arrived.contains(new JsonPrimitive(id))) {
                    arrived.add(id);
                }
            }
        }
        JsonArray told = list(server, "toldOpen", driver);
        JsonArray pending = new JsonArray();
        int offered = 0;
        for (JsonElement e : OrderApi.orders(server)) {
            JsonObject order = e.getAsJsonObject();
            String state = order.get("state").getAsString();
            JsonElement id = order.get("orderId");
            if ("pushed".equals(state) && driver.equals(order.get("driver").getAsString()) && !arrived.contains(id)) {
                JsonObject info = new JsonObject();
                info.addProperty("pushId", order.has("pushId") ? order.get("pushId").getAsString() : "");
                info.addProperty("smsToCustomer", order.has("smsToCustomer") ? order.get("smsToCustomer").getAsString() : "");
                info.addProperty("timeout", order.has("timeout") ? order.get("timeout").getAsInt() : 5);
                info.add("order", OrderApi.forApp(order));
                pending.add(info);
            } else if ("open".equals(state) && !told.contains(id) && !rejectedBy(order, driver)) {
                told.add(id);
                offered++;
            }
        }
        answer.addProperty("newPushOrderNumber", pending.size());
        answer.add("newPushOrderInfos", pending);
        answer.addProperty("autoAssignOrderNumber", offered);
    }

    private static JsonArray list(StubServer server, String key, String driver) {
        if (!server.store.has(key)) {
            server.store.add(key, new JsonObject());
        }
        JsonObject lists = server.store.getAsJsonObject(key);
        if (!lists.has(driver)) {
            lists.add(driver, new JsonArray());
        }
        return lists.getAsJsonArray(driver);
    }

    private static boolean rejectedBy(JsonObject order, String driver) {
        return order.has("rejectedBy") && order.getAsJsonArray("rejectedBy").contains(new JsonPrimitive(driver));
    }

    private static JsonObject positions(StubServer server) {
        if (!server.store.has("positions")) {
            server.store.add("positions", new JsonObject());
        }
        return server.store.getAsJsonObject("positions");
    }

    /** When the position reached this server (seeded ones: their own time). */
    private static long received(JsonObject position) {
        if (position.has("received")) {
            return position.get("received").getAsLong();
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(position.get("time").getAsString()).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
