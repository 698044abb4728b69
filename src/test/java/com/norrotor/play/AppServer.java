package com.norrotor.play;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import app.log.AppUtils;
import app.log.PrefsStore;

/**
 * The app's server on loopback for job tests: each path answers {code 0, data} with the data its
 * supplier gives (a path without one refuses); the app finds it through its stored settings.
 */
public final class AppServer {
    public final Map<String, Supplier<Object>> answers = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    final String url;
    private final HttpServer server;

    public AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        url = "http://localhost:" + server.getAddress().getPort();
        answers.put("settings", () -> "{\"session\":{\"sessionId\":\"" + url + "\"}}");
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            requests.add(path + " " + read(exchange.getRequestBody()));
            Supplier<Object> answer = answers.get(path);
            Object data = answer == null ? null : answer.get();
            String body = data == null ? "{\"code\":7,\"msg\":\"refused\"}" : "{\"code\":0,\"data\":" + data + "}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // the stored settings name the server that the app asks
        AppUtils.init(RuntimeEnvironment.getApplication());
        PrefsStore.getInstance().putString("settings2", (String) answers.get("settings").get());
    }

    boolean asked(String path) {
        return body(path) != null;
    }

    /** The body of the last request to the path, or null */
    public String body(String path) {
        String body = null;
        for (String request : requests) {
            if (request.startsWith(path + " ")) {
                body = request.substring(path.length() + 1);
            }
        }
        return body;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
