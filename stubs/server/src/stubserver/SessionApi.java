/*
 * Part of the stand-in server (stubs/server): login, logout, password change, device
 * binding and online time, computed from the stored "drivers" and "settings" (seed.json).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/** Login and logout (checks the stored drivers, their passwords and bound devices), password, device binding, online time. */
final class SessionApi implements StubServer.Api {

    @Override
    public void register(final StubServer server) {
        server.route("/user.login", request -> {
            JsonObject answer = new JsonObject();
            String imei = request.param("imei");
            synchronized (server.store) {
                JsonObject driver = Drivers.find(server, request.param("n"));
                if (driver == null) {
                    answer.addProperty("r", 3);
                } else if (!driver.get("password").getAsString().equals(request.param("p"))) {
                    answer.addProperty("r", 4);
                } else if (driver.has("prohibited") && driver.get("prohibited").getAsBoolean()) {
                    answer.addProperty("r", 74);
                } else if (imei == null || imei.isEmpty()) {
                    answer.addProperty("r", -1332);
                } else if (!driver.has("imei") || driver.get("imei").isJsonNull()) {
                    answer.addProperty("r", -1333);
                } else if (!driver.get("imei").getAsString().equals(imei)) {
                    answer.addProperty("r", -1331);
                } else {
                    JsonObject settings = server.store.getAsJsonObject("settings");
                    answer.addProperty("r", 1);
                    answer.addProperty("m", settings.get("uploadInterval").getAsLong());
                    answer.addProperty("t", settings.get("companyPhones").getAsString());
                    answer.addProperty("s", driver.get("onlineState").getAsString());
                    answer.addProperty("pot", settings.get("locationOffset").getAsString());
                    answer.addProperty("sessionTimeout", settings.get("sessionTimeout").getAsLong());
                    driver.addProperty("loginTime", System.currentTimeMillis());
                    String session = "JSESSIONID=" + UUID.randomUUID();
                    synchronized (server.sessions) {
                        server.sessions.put(session, driver.get("name").getAsString());
                    }
                    StubServer.Response response = StubServer.Response.json(answer);
                    response.headers.put("Set-Cookie", session + "; Path=/");
                    return response;
                }
            }
            return StubServer.Response.json(answer);
        });
        server.route("/m/logout", request -> {
            synchronized (server.sessions) {
                server.sessions.values().remove(request.driver);
            }
            return StubServer.Response.json("{\"r\":1}");
        });
        // r 1: changed; 3: not changed (old password wrong or new one not 6-12 characters)
        server.route("/m/setting/pwd", request -> {
            if (request.driver == null) {
                return StubServer.Response.status(401);
            }
            synchronized (server.store) {
                JsonObject driver = Drivers.find(server, request.driver);
                String newp = request.param("newp");
                boolean ok = driver.get("password").getAsString().equals(request.param("oldp"))
                        && newp != null && newp.length() >= 6 && newp.length() <= 12;
                if (ok) {
                    driver.addProperty("password", newp);
                }
                return StubServer.Response.json("{\"r\":" + (ok ? 1 : 3) + "}");
            }
        });
        // GET ?imei: is the device bound to a driver; POST n, p, imei: bind it to that driver
        server.route("/m/binddevice/info", request -> {
            JsonObject answer = new JsonObject();
            String imei = request.param("imei");
            synchronized (server.store) {
                JsonObject owner = null;
                for (JsonElement e : server.store.getAsJsonArray("drivers")) {
                    JsonElement bound = e.getAsJsonObject().get("imei");
                    if (imei != null && bound != null && !bound.isJsonNull() && bound.getAsString().equals(imei)) {
                        owner = e.getAsJsonObject();
                    }
                }
                if (!"POST".equals(request.method)) {
                    answer.addProperty("result", owner != null);
                    return StubServer.Response.json(answer);
                }
                JsonObject driver = Drivers.find(server, request.param("n"));
                String msg = null;
                if (driver == null || !driver.get("password").getAsString().equals(request.param("p"))) {
                    msg = "用户名或密码错误";
                } else if (imei == null || imei.isEmpty()) {
                    msg = "缺少设备号";
                } else if (owner != null && owner != driver) {
                    msg = "该设备已绑定其他账号";
                } else {
                    driver.addProperty("imei", imei);
                }
                answer.addProperty("result", msg == null);
                answer.addProperty("msg", msg == null ? "绑定成功" : msg);
                return StubServer.Response.json(answer);
            }
        });
        // minutes since the driver's last login, counted from today's start
        server.route("/m/onlinetime/info", request -> {
            if (request.driver == null) {
                return StubServer.Response.status(401);
            }
            synchronized (server.store) {
                long login = Drivers.find(server, request.driver).get("loginTime").getAsLong();
                java.util.Calendar today = java.util.Calendar.getInstance();
                today.set(java.util.Calendar.HOUR_OF_DAY, 0);
                today.set(java.util.Calendar.MINUTE, 0);
                today.set(java.util.Calendar.SECOND, 0);
                long since = Math.max(login, today.getTimeInMillis());
                JsonObject answer = new JsonObject();
                answer.addProperty("result", true);
                answer.addProperty("onlineMinutes", (System.currentTimeMillis() - since) / 60000);
                return StubServer.Response.json(answer);
            }
        });
    }
}
