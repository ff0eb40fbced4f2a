/*
 * Stand-in for the game's server (the real one can't be had here): a plain HTTP server on the JDK
 * alone that answers every call of com.zalrotro.schoolboy.api.Api from its input and from the data
 * files beside this one in stubs/server/ (config.json, alert.json, ads.json, ad_icon.png), read
 * relative to the working directory, so start it from the project root:
 *
 *     java stubs/server/ApiServer.java [port]      (default 8089, the app's api_endpoint)
 *
 * Tests start it in-process with ApiServer.start(8089) and stop it with stop().
 * Every answer is {"resultCode":"OK","payload":...}; a call without a Device-Id header gets the
 * result code "NO_DEVICE_ID". Devices, names, states, scores and feedback are kept in memory only.
 * The uid form field is a salted MD5 whose salts only the real server knows, so it is not checked.
 * Each call is printed to stdout as "METHOD /path device=ID {params}".
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiServer {
    private static final Path DATA_DIR = Paths.get("stubs", "server");

    private final HttpServer mServer;
    private final List<String> mCalls = Collections.synchronizedList(new ArrayList<String>());
    // All requests are handled on the server's single dispatcher thread, so plain maps will do.
    private final Map<String, Map<String, String>> mDevices = new HashMap<>();
    private final Map<String, String> mNames = new HashMap<>();
    private final Map<String, Map<String, String>> mStates = new HashMap<>();
    private final Map<String, Map<String, String>> mScores = new HashMap<>();
    private final Map<String, List<String>> mFeedback = new HashMap<>();
    private final Set<String> mShownAlerts = new HashSet<>();

    private ApiServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/", this::handle);
    }

    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer(port);
            server.mServer.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * The printed call lines, oldest first.
     */
    public List<String> getCalls() {
        synchronized (mCalls) {
            return new ArrayList<>(mCalls);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("ApiServer: listening on http://localhost:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/ad_icon.png")) {
                send(exchange, "image/png", Files.readAllBytes(DATA_DIR.resolve("ad_icon.png")));
                return;
            }
            String device = exchange.getRequestHeaders().getFirst("Device-Id");
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String line = exchange.getRequestMethod() + " " + path + " device=" + device + " " + params;
            System.out.println(line);
            mCalls.add(line);

            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            String resultCode = "OK";
            String payload;
            if (device == null || device.isEmpty()) {
                resultCode = "NO_DEVICE_ID";
                payload = "null";
            } else {
                payload = answer(path, device, params, base);
                if (payload == null) {
                    resultCode = "UNKNOWN_METHOD";
                    payload = "null";
                }
            }
            String json = "{\"resultCode\":\"" + resultCode + "\",\"payload\":" + payload + "}";
            send(exchange, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    /**
     * The payload JSON for one call, or null for a path the game's server does not have.
     */
    private String answer(String path, String device, Map<String, String> params, String base) throws IOException {
        switch (path) {
            case "/register":
                mDevices.put(device, params);
                return "{\"user_id\":" + quote(device) + "}";
            case "/config":
                return readData("config.json");
            case "/alert":
                String alert = readData("alert.json");
                // each alert only once per device
                return mShownAlerts.add(device + "\n" + alert) ? alert : "{}";
            case "/ads":
                // the ad's icon_link points back at this server, which serves ad_icon.png
                return readData("ads.json").replace("{base}", base);
            case "/ref":
                String link = "https://play.google.com/store/apps/details?id=com.zalrotro.schoolboy&referrer="
                        + URLEncoder.encode(device, "UTF-8");
                return "{\"status\":\"OK\",\"link\":" + quote(link) + "}";
            case "/rate":
                return "{\"status\":" + !mFeedback.containsKey(device) + ",\"delay\":0}";
            case "/state":
                mStates.computeIfAbsent(device, k -> new HashMap<>()).put(params.get("type"), params.get("value"));
                return "{}";
            case "/score":
                mScores.put(device, params);
                return "{}";
            case "/call_friend":
                return "{}";
            case "/name":
                mNames.put(device, params.get("name"));
                return "{}";
            case "/feedback":
                mFeedback.computeIfAbsent(device, k -> new ArrayList<>()).add(params.get("rating") + " " + params.get("text"));
                return "{}";
            default:
                return null;
        }
    }

    private static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(DATA_DIR.resolve(name)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // no keep-alive: a connection must not outlive a stopped server and reach the next one
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
