// Stand-in for the app's server, which is not to be had: a JDK HttpServer on the loopback address that answers each
// path the app calls from the data in app-data.json beside it and the request's parameters, and keeps what the app
// posts to it (GIO bindings, uploaded logs).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {
    /** The server's data, read from app-data.json; a test may change it. */
    public final JsonObject data;
    public final List<Map<String, String>> gioBindings = new CopyOnWriteArrayList<>();
    public final List<JsonObject> logs = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    /** Starts on the given port of 127.0.0.1; 0 takes a free one. */
    public AppServer(int port) throws IOException {
        // Reads app-data.json from the classpath beside this class; if that resource is absent,
        // the reader gets a null stream and the constructor throws.
        data = JsonParser.parseReader(new InputStreamReader(AppServer.class.getResourceAsStream("app-data.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Binding to the loopback address keeps other hosts out, and a backlog of 0 leaves the
        // queue length to the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The root context matches every path, so answer alone decides which paths exist and which
        // give 404.
        http.createContext("/", this::handle);
        // With no executor set, HttpServer handles exchanges one at a time on its own thread, not
        // the caller's.
        http.start();
    }

    public String url() {
        // Reads the port actually bound, so a server started with port 0 reports the free port it
        // took.
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges still in progress.
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply = answer(exchange.getRequestURI().getPath(), body);
        byte[] bytes = (reply == null ? "no such path" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // A length of -1 tells HttpServer there is no body, which the empty /log/upload reply
        // needs; a 404 sends the 12 bytes of "no such path".
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply to a path, null for an unknown one. */
    private String answer(String path, String body) {
        // This body is JSON rather than a form, so it is handled before form parsing; a body
        // without a "__logs__" array throws inside the handler.
        if (path.equals("/log/upload")) {
            // The log service answers with an empty body.
            for (JsonElement log : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("__logs__")) {
                logs.add(log.getAsJsonObject());
            }
            return "";
        }
        Map<String, String> params = form(body);
        JsonObject reply = new JsonObject();
        // errcode starts at 0 for every form path, and only an unknown category changes it.
        reply.addProperty("errcode", 0);
        switch (path) {
            case "/exam/findCategoryCourse": {
                JsonElement category = data.getAsJsonObject("categories").get(params.get("categoryId"));
                // An unknown categoryId gives errcode 1 and an errmsg in place of data.
                if (category == null) {
                    reply.addProperty("errcode", 1);
                    reply.addProperty("errmsg", "no such category");
                } else {
                    reply.add("data", category);
                }
                return reply.toString();
            }
            case "/exam/findClassTabbar": {
                JsonObject tabbar = data.getAsJsonObject("classTabbar").getAsJsonObject(params.get("categoryId"));
                // A category with no tabbar entry reads as "0"; redDot is added only when type is
                // "8", with the same fallback.
                reply.addProperty("isShow", tabbar == null ? "0" : tabbar.get("isShow").getAsString());
                if ("8".equals(params.get("type"))) {
                    reply.addProperty("redDot", tabbar == null ? "0" : tabbar.get("redDot").getAsString());
                }
                return reply.toString();
            }
            case "/userInfo/getAdList": {
                JsonArray list = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("ads")) {
                    JsonObject ad = element.getAsJsonObject();
                    String courseId = params.get("courseid");
                    // Ads are compared as strings, and courseid narrows the match only when sent:
                    // type=2&categoryid=5 returns every type-2 ad of category 5, whatever its
                    // courseid.
                    if (ad.get("type").getAsString().equals(params.get("type"))
                            && ad.get("categoryid").getAsString().equals(params.get("categoryid"))
                            && (courseId == null || courseId.equals(ad.get("courseid").getAsString()))) {
                        list.add(ad);
                    }
                }
                reply.add("list", list);
                return reply.toString();
            }
            case "/index/addGIOMsg":
                // The parsed parameter map itself is stored, so a test sees exactly what the app
                // posted.
                gioBindings.add(params);
                return reply.toString();
            default:
                // A null reply becomes a 404 in handle.
                return null;
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        // Splitting an empty body yields one empty pair, which the eq check skips, so the map
        // comes back empty.
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or an empty name are dropped; a repeated name keeps its last
            // value, so "a=1&a=2" gives a=2, and URLDecoder turns '+' into a space.
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
