package com.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app talks to, which cannot be reached here: the message and
 * suggested-app server (messages.example, sdk-api.example), the ad mediation server
 * (api.adservice.example) and the consent region check (https://adservice.google.com). The
 * host names point at this machine through stubs/hosts (-Djdk.net.hosts.file); HTTP is served on
 * port 80 and HTTPS on 443 with target/stub-server.jks, which the JVM is told to trust. Answers
 * are computed from the requests and the data files in stubs/data.
 */
public class StubServer {
    /** Every request received, as "METHOD path body", for a look at what the app sent. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The paths of the requests that came over HTTPS. */
    public static final List<String> secure = Collections.synchronizedList(new ArrayList<String>());
    /** The region check's answer; read from stubs/data/server.properties. */
    public static volatile boolean inEea = true;
    private static HttpServer http;
    private static HttpsServer https;
    private static String dataDir;

    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        dataDir = System.getProperty("stub.data", "stubs/data");
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(dataDir + "/server.properties")) {
            settings.load(in);
        }
        inEea = Boolean.parseBoolean(settings.getProperty("is_request_in_eea_or_unknown", "true"));

        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", handler);
        http.start();

        KeyStore keyStore = KeyStore.getInstance("JKS");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore",
                "target/stub-server.jks"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler);
        https.start();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            http = null;
            https = null;
        }
    }

    static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + path + " " + body);
            if (exchange instanceof HttpsExchange) {
                secure.add(path);
            }
            if (path.startsWith("/images/")) {
                reply(exchange, "image/png", placeholderPng(path));
            } else if (path.endsWith("/mesageConnect.php")) {
                json(exchange, message(query.get("appId"), query.get("showedMessage")));
            } else if (path.endsWith("/listSuggestApp.php")) {
                json(exchange, apps(query.get("appId"), query.get("language")));
            } else if (path.equals("/getconfig/pubvendors")) {
                // The real region check judges the region from the caller; here the answer is the
                // fixed setting read from server.properties, whatever the request holds.
                JsonObject region = new JsonObject();
                region.addProperty("is_request_in_eea_or_unknown", inEea);
                json(exchange, region);
            } else if (path.equals("/v1/config")) {
                json(exchange, envelope(read("adconfig.json"), "config"));
            } else if (path.equals("/v1/check")) {
                JsonObject status = new JsonObject();
                status.addProperty("status", 1);
                json(exchange, envelope(status, "check"));
            } else if (path.equals("/v1/select")) {
                json(exchange, envelope(select(JsonParser.parseString(body).getAsJsonObject()), "select"));
            } else if (path.startsWith("/v1/report/")) {
                json(exchange, envelope(new JsonObject(), "report"));
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The asking app's next message not yet shown (resultCode 1), the first again once all were
     * shown (resultCode 2), or resultCode 0 when it has none.
     */
    static JsonObject message(String appId, String showedMessage) throws IOException {
        JsonElement list = read("messages.json").getAsJsonObject().get(String.valueOf(appId));
        JsonObject answer = new JsonObject();
        if (list == null || list.getAsJsonArray().size() == 0) {
            answer.addProperty("resultCode", 0);
            return answer;
        }
        Set<String> shown = new HashSet<>();
        if (showedMessage != null) {
            Collections.addAll(shown, showedMessage.split(","));
        }
        JsonArray messages = list.getAsJsonArray();
        JsonObject chosen = null;
        for (JsonElement element : messages) {
            if (!shown.contains(element.getAsJsonObject().get("id").getAsString())) {
                chosen = element.getAsJsonObject();
                break;
            }
        }
        answer.addProperty("resultCode", chosen == null ? 2 : 1);
        if (chosen == null) {
            chosen = messages.get(0).getAsJsonObject();
        }
        JsonObject message = new JsonObject();
        for (String key : new String[]{"id", "title", "message", "link"}) {
            message.add(key, chosen.get(key));
        }
        message.addProperty("avatarUrl", imageUrl(chosen.get("avatar").getAsString()));
        answer.add("message", message);
        return answer;
    }

    /**
     * The suggested and the other apps in the asked language, without the asking app.
     */
    static JsonObject apps(String appId, String language) throws IOException {
        JsonArray suggested = new JsonArray();
        JsonArray other = new JsonArray();
        for (JsonElement element : read("apps.json").getAsJsonArray()) {
            JsonObject app = element.getAsJsonObject();
            if (app.get("appId").getAsString().equals(appId) || !app.get("language").getAsString().equals(language)) {
                continue;
            }
            JsonObject model = new JsonObject();
            for (String key : new String[]{"name", "content", "link"}) {
                model.add(key, app.get(key));
            }
            model.addProperty("icon", imageUrl(app.get("icon").getAsString()));
            (app.get("suggested").getAsBoolean() ? suggested : other).add(model);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", suggested.size() + other.size() > 0 ? 1 : 0);
        answer.add("list_app", suggested);
        answer.add("list_other", other);
        return answer;
    }

    /**
     * The network that owns the first of the given units.
     */
    static JsonObject select(JsonObject request) throws IOException {
        String unit = request.getAsJsonArray("units").get(0).getAsString();
        JsonArray networks = new JsonArray();
        for (JsonElement network : read("adconfig.json").getAsJsonObject().getAsJsonArray("networks")) {
            for (JsonElement owned : network.getAsJsonObject().getAsJsonArray("units")) {
                if (owned.getAsJsonObject().get("id").getAsString().equals(unit)) {
                    networks.add(network.getAsJsonObject().get("id"));
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("networks", networks);
        return answer;
    }

    static JsonObject envelope(JsonElement response, String type) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 0);
        envelope.add("response", response);
        envelope.addProperty("ts", System.currentTimeMillis());
        envelope.addProperty("type", type);
        return envelope;
    }

    static String imageUrl(String name) {
        return "http://sdk-api.example/images/" + name + ".png";
    }

    static JsonElement read(String file) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(dataDir + "/" + file),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    static void json(HttpExchange exchange, JsonElement json) throws IOException {
        reply(exchange, "application/json", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        reply(exchange, 200, type, body);
    }

    static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A 32 x 32 square of one colour, taken from the image's name so that images tell apart.
     */
    static byte[] placeholderPng(String name) throws IOException {
        int hash = name.hashCode();
        byte[] row = new byte[1 + 32 * 3];
        for (int x = 0; x < 32; x++) {
            row[1 + x * 3] = (byte) (hash >> 16);
            row[2 + x * 3] = (byte) (hash >> 8);
            row[3 + x * 3] = (byte) hash;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 32; y++) {
            raw.write(row);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] compressed = new byte[8192];
        int length = deflater.deflate(compressed);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
        byte[] data = new byte[length];
        System.arraycopy(compressed, 0, data, 0, length);
        chunk(png, "IDAT", data);
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(png, data.length);
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(png, (int) crc.getValue());
    }

    static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
