// Stand-in for the app's API server, which can't be had here: a small HTTP server on loopback that
// answers each API method from stubs/api-data.json and its own state. Its main starts it.
package com.vk.api.stub;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class ApiServer {
    /** An API error answer. */
    public static final class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public interface Method {
        Object call(Map<String, String> params) throws Exception;
    }

    public final JSONObject data;
    private final Map<String, Method> methods = new HashMap<>();
    private final HttpServer http;

    public ApiServer(int port) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/api-data.json")), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/method/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/method/".length());
            byte[] answer = answer(name, params(exchange.getRequestBody())).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
    }

    public ApiServer register(String name, Method method) {
        methods.put(name, method);
        return this;
    }

    public ApiServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * No access_token or v parameter is checked here. The public VK API refuses most calls that
     * lack them.
     */
    private JSONObject answer(String name, Map<String, String> params) {
        JSONObject answer = new JSONObject();
        try {
            Method method = methods.get(name);
            if (method == null) throw new ApiError(3, "Unknown method passed: " + name);
            Object response;
            synchronized (this) {
                response = method.call(params);
            }
            answer.put("response", response);
        } catch (Exception e) {
            int code = e instanceof ApiError ? ((ApiError) e).code : 100;
            try {
                answer.put("error", new JSONObject().put("error_code", code).put("error_msg", String.valueOf(e.getMessage())));
            } catch (Exception ignored) {
            }
        }
        return answer;
    }

    /** The named param; an ApiError 100 when it is missing or blank. */
    public static String param(Map<String, String> params, String name) throws ApiError {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) throw invalid(name);
        return value;
    }

    /** The named int param, def when absent; an ApiError 100 unless it is a number in min..max. */
    public static int intParam(Map<String, String> params, String name, int def, int min, int max) throws ApiError {
        try {
            String value = params.get(name);
            int n = value == null ? def : Integer.parseInt(value.trim());
            if (n >= min && n <= max) return n;
        } catch (NumberFormatException ignored) {
        }
        throw invalid(name);
    }

    private static ApiError invalid(String name) {
        return new ApiError(100, "One of the parameters specified was missing or invalid: " + name);
    }

    private static Map<String, String> params(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        Map<String, String> params = new HashMap<>();
        // Parameters come only from the request body. A query string in the URL is ignored here,
        // while the public VK API also reads parameters from the query string.
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    /** Starts the server with every method, on the port of the api.url setting or the first argument. */
    public static ApiServer launch(int port) throws Exception {
        ApiServer server = new ApiServer(port);
        GroupMethods.register(server);
        GiftMethods.register(server);
        return server.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : java.net.URI.create(System.getProperty("api.url")).getPort();
        launch(port);
        System.out.println("API stand-in listening on port " + port);
    }
}
