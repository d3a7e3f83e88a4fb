// Stand-in for the ring server behind AppBuildConfig.SERVER_IP (a remote service nothing can
// reach): a small HTTP server on 127.0.0.1 that answers what RingProxy asks, from the request
// and the genre data file stubs/ringserver/genres.json (read relative to the working directory,
// the project folder). Replies use the JsonUtils envelope {status, reason, result}; status 0 is
// success. Set AppBuildConfig.SERVER_IP = getBaseUrl() after start().
//   GET  /ring/preview  result: [{genreInfo: genre, contentInfo: {contentUrl}}] for every genre
//   POST /ring/content  {genreId, playTime (epoch ms)} -> result {contentUrl}:
//                       <base>/audio/<genreId>_<yyyyMMdd of playTime>.wav; status 1 when a field
//                       is missing, 2 for an unknown genre
//   GET  /audio/<genreId>_<tag>.wav  a one-second WAV tone made from the path; 404 for an
//                       unknown genre
//   POST /ring/stats    any JSON object, kept in order (getStats)
package com.obvanix.ringserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * start() must run before any other method. It binds the loopback address and derives baseUrl from
 * the port actually bound, so a port of 0 still gives a usable URL. It then loads the genre file
 * with each "{base}" replaced by that URL and registers the four handlers before starting the
 * server. The handlers share the parsed genres array: findGenre scans it by genreId, and content()
 * builds audio URLs under baseUrl. Stats posts go into a synchronized list because handlers run on
 * the server's thread, while getStats copies the list under the same lock for the caller.
 */
public class RingServer {

    public static final String DATA_FILE = "stubs/ringserver/genres.json";

    private static final Pattern AUDIO_PATH = Pattern.compile("/audio/(\\d+)_(\\w+)\\.wav");
    private static final int SAMPLE_RATE = 8000;

    private final int port;
    private HttpServer server;
    private String baseUrl;
    private JsonArray genres;
    private final List<Map<String, String>> stats = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /**
     * @param port the port to listen on, 0 for any free one
     */
    public RingServer(int port) {
        this.port = port;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        String data = new String(Files.readAllBytes(new File(System.getProperty("user.dir"), DATA_FILE).toPath()),
                StandardCharsets.UTF_8);
        genres = JsonParser.parseString(data.replace("{base}", baseUrl)).getAsJsonArray();
        server.createContext("/ring/preview", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonArray result = new JsonArray();
                for (JsonElement genre : genres) {
                    JsonObject item = new JsonObject();
                    item.add("genreInfo", genre);
                    item.add("contentInfo", content(genre.getAsJsonObject().get("genreId").getAsInt() + "_preview"));
                    result.add(item);
                }
                reply(exchange, 0, "ok", result);
            }
        });
        server.createContext("/ring/content", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject req = JsonParser.parseString(readBody(exchange)).getAsJsonObject();
                if (!req.has("genreId") || !req.has("playTime")) {
                    reply(exchange, 1, "genreId and playTime are required", null);
                } else if (findGenre(req.get("genreId").getAsInt()) == null) {
                    reply(exchange, 2, "unknown genre " + req.get("genreId"), null);
                } else {
                    String day = new SimpleDateFormat("yyyyMMdd").format(new Date(req.get("playTime").getAsLong()));
                    reply(exchange, 0, "ok", content(req.get("genreId").getAsInt() + "_" + day));
                }
            }
        });
        server.createContext("/audio/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                Matcher m = AUDIO_PATH.matcher(path);
                if (!m.matches() || findGenre(Integer.parseInt(m.group(1))) == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] audio = tone(path);
                exchange.getResponseHeaders().set("Content-Type", "audio/wav");
                exchange.sendResponseHeaders(200, audio.length);
                OutputStream out = exchange.getResponseBody();
                out.write(audio);
                out.close();
            }
        });
        server.createContext("/ring/stats", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> entry = new LinkedHashMap<String, String>();
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(readBody(exchange)).getAsJsonObject().entrySet()) {
                    entry.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
                }
                stats.add(entry);
                reply(exchange, 0, "ok", null);
            }
        });
        server.start();
    }

    /**
     * "http://127.0.0.1:<port>", valid after start().
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Every stats post so far, oldest first, each as its JSON keys and string values.
     */
    public List<Map<String, String>> getStats() {
        synchronized (stats) {
            return new ArrayList<Map<String, String>>(stats);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject findGenre(int genreId) {
        for (JsonElement genre : genres) {
            if (genre.getAsJsonObject().get("genreId").getAsInt() == genreId) {
                return genre.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject content(String name) {
        JsonObject content = new JsonObject();
        content.addProperty("contentUrl", baseUrl + "/audio/" + name + ".wav");
        return content;
    }

    /**
     * One second of 8-bit mono PCM at 8 kHz, a sine whose pitch (300-811 Hz) comes from the path.
     */
    private static byte[] tone(String path) {
        int samples = SAMPLE_RATE;
        double hz = 300 + (path.hashCode() & 0x1ff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes(StandardCharsets.US_ASCII), 0, 4);
        le(out, 36 + samples, 4);
        out.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, 8);
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, SAMPLE_RATE, 4);
        le(out, SAMPLE_RATE, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.write("data".getBytes(StandardCharsets.US_ASCII), 0, 4);
        le(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write((int) (128 + 100 * Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE)));
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String reason, JsonElement result) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("reason", reason);
        if (result != null) {
            json.add("result", result);
        }
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
