// Stand-in for the app's backend (tests only): a tiny router, verb + path pattern -> handler.
package com.ralsato.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Routes "GET v2/device/{deviceId}/settings"-style patterns; the first match wins. */
public final class Router implements HttpHandler {

    /** Answers one request; may throw {@link Reply} to answer with an error. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    static final Gson GSON = new Gson();

    private final List<Route> routes = new ArrayList<>();
    private final List<String> log = new ArrayList<>();

    public Router add(String method, String pattern, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(pattern);
        StringBuffer regex = new StringBuffer("/?");
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(pattern.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(pattern.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
        return this;
    }

    /** Every request so far as "VERB /path Authorization-value -> status", oldest first. */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Reply r) {
            reply = r;
        } catch (Exception e) {
            reply = Reply.error(500, 0, String.valueOf(e));
        }
        synchronized (this) {
            log.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " -> " + reply.status);
        }
        byte[] bytes = reply.raw != null ? reply.raw
                : reply.body == null ? new byte[0] : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.raw != null ? "application/octet-stream"
                : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (route.method.equals(exchange.getRequestMethod()) && m.matches()) {
                Map<String, String> params = new HashMap<>();
                for (int i = 0; i < route.names.size(); i++) {
                    params.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                }
                return route.handler.handle(new Request(exchange, params));
            }
        }
        return Reply.error(404, 0, "No route for " + exchange.getRequestMethod() + " " + path);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    /** One incoming request: path parameters, query (keys case-insensitive), headers and JSON body. */
    public static final class Request {
        public final HttpExchange exchange;
        private final Map<String, String> params;
        private final Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        private final byte[] bytes;
        private final String body;

        Request(HttpExchange exchange, Map<String, String> params) throws IOException {
            this.exchange = exchange;
            this.params = params;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            bytes = exchange.getRequestBody().readAllBytes();
            body = new String(bytes, StandardCharsets.UTF_8);
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name) {
            return Integer.parseInt(params.get(name));
        }

        public String query(String name) {
            return query.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The body as sent, e.g. a multipart upload. */
        public byte[] bytes() {
            return bytes;
        }

        public JsonObject json() {
            JsonElement e = body.isEmpty() ? JsonNull.INSTANCE : GSON.fromJson(body, JsonElement.class);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    /** A status and a JSON body; thrown to answer with an error from inside a handler. */
    public static final class Reply extends RuntimeException {
        public final int status;
        public final JsonElement body;
        /** Raw bytes sent instead of the JSON body, e.g. a picture; null otherwise. */
        public final byte[] raw;

        public Reply(int status, JsonElement body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
            this.raw = null;
        }

        private Reply(byte[] raw) {
            super(null, null, false, false);
            this.status = 200;
            this.body = null;
            this.raw = raw;
        }

        /** Status 200 with the bytes as they are. */
        public static Reply bytes(byte[] raw) {
            return new Reply(raw);
        }

        /** The envelope the app's BaseResponse reads, with status 200. */
        public static Reply ok(JsonElement data) {
            return new Reply(200, envelope(200, "OK", data));
        }

        /** An error envelope; a non-zero code goes into "error": {"code": ...}, which the login screens inspect. */
        public static Reply error(int status, int code, String message) {
            JsonObject body = envelope(status, message, null);
            if (code != 0) {
                JsonObject error = new JsonObject();
                error.addProperty("code", code);
                error.addProperty("message", message);
                body.add("error", error);
            }
            return new Reply(status, body);
        }

        public static JsonObject envelope(int status, String message, JsonElement data) {
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            o.addProperty("message", message);
            if (data != null) {
                o.add("data", data);
            }
            return o;
        }
    }
}
