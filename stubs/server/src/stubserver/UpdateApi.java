/*
 * Part of the stand-in server (stubs/server): the app's update server
 * (http://updates.example/update/android/, which runs point at this machine with
 * -Djdk.net.hosts.file=stubs/mail/hosts; tests start a StubServer on port 80 for it).
 *
 * Store (seed.json): "updates": [ { "versionCode": int, "size": bytes of its package,
 *                                   "forceUpgrade": 0 prompt | 1 on Wi-Fi | 2 always (optional) } ]
 * A package file stands for the app's apk: its bytes are made from its version code.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class UpdateApi implements StubServer.Api {

    static final String BASE = "http://updates.example/update/android/";

    @Override
    public void register(final StubServer server) {
        // "/update/android/": the version check; "/update/android/xks-<versionCode>.apk": a package
        server.route("/update/android", request -> {
            synchronized (server.store) {
                if (request.path.endsWith("/")) {
                    return check(server, request);
                }
                String name = request.path.substring(request.path.lastIndexOf('/') + 1);
                for (JsonElement e : server.store.getAsJsonArray("updates")) {
                    JsonObject version = e.getAsJsonObject();
                    if (name.equals(file(version))) {
                        return download(version, request.headers.get("range"));
                    }
                }
                return StubServer.Response.status(404);
            }
        });
    }

    /** The newest version; forced as much as the most forced version the phone has not got yet. */
    private static StubServer.Response check(StubServer server, StubServer.Request request) {
        String sent = request.headers.get("eks-dds-version");
        int installed = sent == null || sent.isEmpty() ? 0 : Integer.parseInt(sent);
        JsonObject latest = null;
        int force = 0;
        for (JsonElement e : server.store.getAsJsonArray("updates")) {
            JsonObject version = e.getAsJsonObject();
            int code = version.get("versionCode").getAsInt();
            if (latest == null || code > latest.get("versionCode").getAsInt()) {
                latest = version;
            }
            if (code > installed && version.has("forceUpgrade")) {
                force = Math.max(force, version.get("forceUpgrade").getAsInt());
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("url", BASE + file(latest));
        answer.addProperty("versionCode", latest.get("versionCode").getAsInt());
        answer.addProperty("forceUpgrade", force);
        return StubServer.Response.json(answer);
    }

    /** The package, or its tail from "Range: bytes=N-" (206). */
    private static StubServer.Response download(JsonObject version, String range) {
        int size = version.get("size").getAsInt();
        int code = version.get("versionCode").getAsInt();
        int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        StubServer.Response response = new StubServer.Response();
        response.contentType = "application/vnd.android.package-archive";
        if (from >= size) {
            response.status = 416;
            return response;
        }
        response.body = new byte[size - from];
        for (int i = from; i < size; i++) {
            response.body[i - from] = (byte) (i * 31 + code);
        }
        if (from > 0) {
            response.status = 206;
            response.headers.put("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
        }
        return response;
    }

    private static String file(JsonObject version) {
        return "xks-" + version.get("versionCode").getAsInt() + ".apk";
    }
}
