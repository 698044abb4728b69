package com.norrotor.play;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.RuntimeEnvironment;

import app.log.AppUtils;
import app.log.PrefsStore;

/**
 * The app's server on loopback for the earn-page tests: a fixed reply per call path, the bodies it got.
 * The stored settings' session id points the app at it (the code's own server address is hidden).
 */
public final class EarnTestServer {
    private final HttpServer server;
    public final Map<String, String> received = new ConcurrentHashMap<>();

    public EarnTestServer(Map<String, String> replies) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            received.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String data = replies.get(path);
            byte[] bytes = (data == null ? "{\"code\":1,\"msg\":\"none\"}" : "{\"code\":0,\"data\":" + data + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        AppUtils.init(RuntimeEnvironment.getApplication());
        PrefsStore.getInstance().putString("settings2",
                "{\"session\":{\"sessionId\":\"http://localhost:" + server.getAddress().getPort() + "\"}}");
    }

    public void stop() {
        server.stop(0);
    }
}
