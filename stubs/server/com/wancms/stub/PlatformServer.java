package com.wancms.stub;

import aiqu.network.CodecUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the game platform's server (which can't be had here): one small HTTP server on
 * 127.0.0.1:80 that the hosts file in this folder points sdk.gamehub.example and
 * www.simswitch.example at. It reads what SdkApiClient sends (gzip over CodecUtil text for
 * postRequest, form fields for postForm, the query for GET) and answers in kind (gzip over
 * CodecUtil, or plain JSON). Each route computes its answer from the request and the routes' own
 * memory. A path it doesn't know, or a route that fails, gets an error status.
 */
public class PlatformServer {

    /** One path's answer: a JSONObject, JSONArray or text, or null for an error status. */
    public interface Route {
        Object answer(JSONObject request) throws Exception;
    }

    /** The path that the platform's own calls start with. */
    static final String BASE = "/sdkapicoupon/";

    private static PlatformServer running;

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    public final AccountRoutes accounts = new AccountRoutes(this);
    public final ShopRoutes shop = new ShopRoutes(this);

    private PlatformServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server once per process and returns it. */
    public static synchronized PlatformServer start() throws IOException {
        if (running == null) {
            running = new PlatformServer();
        }
        return running;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        boolean wire = "POST".equals(exchange.getRequestMethod())
                && (type == null || !type.startsWith("application/x-www-form-urlencoded"));
        int status = 200;
        byte[] reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            JSONObject request;
            if (wire) {
                request = new JSONObject(CodecUtil.decode(
                        new String(readAll(new GZIPInputStream(new ByteArrayInputStream(body))), StandardCharsets.UTF_8)));
            } else {
                String query = "GET".equals(exchange.getRequestMethod())
                        ? exchange.getRequestURI().getRawQuery() : new String(body, StandardCharsets.UTF_8);
                request = parseForm(query);
            }
            Route route = routes.get(exchange.getRequestURI().getPath());
            Object answer = route == null ? null : route.answer(request);
            if (answer == null) {
                status = 404;
                reply = new byte[0];
            } else if (wire) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                    gzip.write(CodecUtil.encode(answer.toString()).getBytes(StandardCharsets.UTF_8));
                }
                reply = out.toByteArray();
            } else {
                reply = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static JSONObject parseForm(String form) throws Exception {
        JSONObject request = new JSONObject();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                request.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return request;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    /** An answer in the short keys: a code (1 success), b data, c message. */
    static JSONObject abc(int a, Object b, String c) throws Exception {
        return new JSONObject().put("a", a).put("b", b == null ? JSONObject.NULL : b).put("c", c);
    }

    /** An answer in the keys code, data and msg. */
    static JSONObject cdm(int code, Object data, String msg) throws Exception {
        return new JSONObject().put("code", code).put("data", data == null ? JSONObject.NULL : data).put("msg", msg);
    }
}
