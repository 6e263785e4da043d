package stubserver;

import com.google.gson.JsonObject;

import java.util.UUID;

/** Login and logout: checks the stored drivers, their passwords and bound devices. */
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
    }
}
