package standin.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the push service's REST server (the "installation" API the push client reaches through
 * app.model.ModelResource, under the client's REST base URL). It keeps the installations in memory and
 * answers the routes the app's push jobs reach:
 * POST /installations (create; the reply carries the new "id"), PUT /installations/:id (update),
 * POST /installations/updateDeviceToken {id, deviceToken} and POST /installations/events {id, events}
 * (events sent while the realtime channel was down).
 * An unknown id gives 404; a request without an Authorization header gives 401.
 */
public class PushServer {

    private final HttpServer server;
    private final Map<String, JSONObject> installations = new LinkedHashMap<>();
    private int nextId = 1;

    public PushServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/installations", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The REST base URL to give the client. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    /** A copy of the stored installation, or null. */
    public synchronized JSONObject installation(String id) throws Exception {
        JSONObject installation = installations.get(id);
        return installation == null ? null : new JSONObject(installation.toString());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String[] path = exchange.getRequestURI().getPath().substring("/api/installations".length()).split("/");
            String segment = path.length > 1 ? path[1] : "";
            // Only the header's presence is checked; its value, the key, is never compared to
            // anything, unlike a real key check.
            if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
                reply(exchange, 401, error("no api key"));
                return;
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            synchronized (this) {
                if (segment.isEmpty() && method.equals("POST")) {
                    String id = String.valueOf(nextId++);
                    body.put("id", id);
                    installations.put(id, body);
                    reply(exchange, 200, body.toString());
                } else if (segment.equals("updateDeviceToken") && method.equals("POST")) {
                    JSONObject installation = installations.get(body.optString("id"));
                    if (installation == null) {
                        reply(exchange, 404, error("unknown installation"));
                    } else {
                        installation.put("deviceToken", body.opt("deviceToken"));
                        reply(exchange, 200, installation.toString());
                    }
                } else if (segment.equals("events") && method.equals("POST")) {
                    JSONObject installation = installations.get(body.optString("id"));
                    if (installation == null) {
                        reply(exchange, 404, error("unknown installation"));
                    } else {
                        JSONArray stored = installation.optJSONArray("events");
                        if (stored == null) installation.put("events", stored = new JSONArray());
                        JSONArray events = body.optJSONArray("events");
                        for (int i = 0; events != null && i < events.length(); i++) stored.put(events.get(i));
                        reply(exchange, 200, "{\"count\":" + stored.length() + "}");
                    }
                } else {
                    JSONObject installation = installations.get(segment);
                    if (installation == null) {
                        reply(exchange, 404, error("unknown installation"));
                    } else if (method.equals("PUT")) {
                        for (java.util.Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            installation.put(key, body.get(key));
                        }
                        installation.put("id", segment);
                        reply(exchange, 200, installation.toString());
                    } else {
                        reply(exchange, 405, error(method));
                    }
                }
            }
        } catch (Exception e) {
            reply(exchange, 400, error(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private static String error(String message) {
        return "{\"error\":" + JSONObject.quote(message) + "}";
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
