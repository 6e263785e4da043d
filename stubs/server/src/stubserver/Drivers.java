/* Part of the stand-in for the app's own server (see StubServer). */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Looks up the stored drivers. */
final class Drivers {

    private Drivers() {
    }

    /** The driver with that login name, or null; call inside synchronized (server.store). */
    static JsonObject find(StubServer server, String name) {
        for (JsonElement driver : server.store.getAsJsonArray("drivers")) {
            if (driver.getAsJsonObject().get("name").getAsString().equals(name)) {
                return driver.getAsJsonObject();
            }
        }
        return null;
    }
}
