package server;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import app.cache.page.PageCache;
import files.FileUtils;
import logging.LogContext;
import app.logging.Logger;
import app.log2.EventReporter;
import app.webbridge2.StringCodec;
import app.cache3.TaskExecutor;

import u2bcu2beu2bfu2c8u2cc.u2bbu2bdu2bf_2;
import u2bcu2beu2bfu2c8u2cc.u2bbu2beu2bf_2;
import u2bcu2beu2bfu2c8u2cc.u2bcu2beu2bf_2;
import u2bcu2beu2bfu2c8u2cc.u2bdu2beu2bf_2;
import u2bcu2beu2bfu2c8u2cc.u2bdu2bf_2;

import u2bdu2cc.u2bcu2bd_2;

public class ProxyServer {

    private static final String INDEX_FILE = StringCodec.decode(new byte[]{}, new byte[]{});
    private static final String logTag = ProxyServer.class.getSimpleName();
    private static ProxyServer instance = new ProxyServer();
    private u2bdu2cc.u2bbu2bc_2 server;
    private AtomicReference<String> currentUrl = new AtomicReference<>("");
    private Map<String, SocketTunnel> sessions = new ConcurrentHashMap<>();

    private ProxyServer() {
    }

    private u2bdu2cc.u2bc_2 routeRequest(final RequestRouter callback, final u2bcu2bd_2 request) {
        if (StringCodec.decode(new byte[]{}, new byte[]{}).equals(request.ʽ())) {
            return proxyRequest(request);
        }
        return new u2bdu2cc.u2bc_2().ʼʾʿ(500).ʼʽʿ(
                StringCodec.decode(new byte[]{}, new byte[]{}) + request.ʽ());
    }

    private void initServer(RequestRouter callback) {
        try {
            server = new u2bdu2cc.u2bbu2bc_2();
            server.ʻˈˉ();
            u2bbu2bdu2bf_2 url = server.ʻʼʽˈˉ(INDEX_FILE);
            Logger.logDebug(logTag, StringCodec.decode(new byte[]{}, new byte[]{}) + url.ʻʼʿ());
            currentUrl.set(url.toString());
            server.ʼʽʾʿˉ(new ProxyHandler(callback));
        } catch (Exception e) {
            EventReporter.reportDetails(null, StringCodec.decode(new byte[]{}, new byte[]{}) + e.toString(),
                    LogContext.tag(), LogContext.location());
        }
    }

    private u2bdu2cc.u2bc_2 serveLocalFile(RequestRouter callback, u2bcu2bd_2 request) {
        Uri uri = Uri.parse(request.ʻʼʽ().toString());
        String relativePath = uri.getPath().substring(1);
        String absolutePath = PageCache.getInstance().getRootPath() + relativePath;
        if (FileUtils.exists(absolutePath)) {
            if (FileUtils.isDirectory(absolutePath) && !absolutePath.endsWith(INDEX_FILE)) {
                String redirectLocation = server.ʻʼʽˈˉ(relativePath + StringCodec.decode(new byte[]{}, new byte[]{})).toString();
                if (!TextUtils.isEmpty(uri.getQuery())) {
                    redirectLocation += StringCodec.decode(new byte[]{}, new byte[]{}) + uri.getQuery();
                }
                return new u2bdu2cc.u2bc_2().ʼʾʿ(302).ʻʼ(
                        StringCodec.decode(new byte[]{}, new byte[]{}), redirectLocation);
            }
            if (callback == null) {
                return new u2bdu2cc.u2bc_2().ʼʾʿ(500).ʼʽʿ(StringCodec.decode(new byte[]{}, new byte[]{}));
            }
            return callback.route(request);
        }
        return new u2bdu2cc.u2bc_2().ʼʾʿ(404).ʼʽʿ(
                StringCodec.decode(new byte[]{}, new byte[]{}) + absolutePath);
    }

    private u2bdu2cc.u2bc_2 handleRequest(RequestRouter callback, u2bcu2bd_2 request) {
        String host = request.ʼ(StringCodec.decode(new byte[]{}, new byte[]{}));
        if (TextUtils.isEmpty(host) ||
                host.contains(StringCodec.decode(new byte[]{}, new byte[]{})) ||
                host.contains(StringCodec.decode(new byte[]{}, new byte[]{}))) {
            return serveLocalFile(callback, request);
        }
        return routeRequest(callback, request);
    }

    private u2bdu2cc.u2bc_2 connectSocket(u2bcu2bd_2 request) {
        StringTokenizer method = new StringTokenizer(request.ʼʽ());
        method.nextToken();
        String connectUrl = method.nextToken();
        Socket socket = request.ʾ();
        if (socket == null) {
            return new u2bdu2cc.u2bc_2().ʼʾʿ(500).ʼʽʿ(
                    StringCodec.decode(new byte[]{}, new byte[]{}));
        }
        SocketTunnel tunnel = sessions.get(connectUrl);
        if (tunnel == null) {
            tunnel = new SocketTunnel(socket, connectUrl);
        }
        if (tunnel.relay()) {
            return new u2bdu2cc.u2bc_2().ʼʾʿ(200);
        }
        return new u2bdu2cc.u2bc_2().ʼʾʿ(500).ʼʽʿ(
                StringCodec.decode(new byte[]{}, new byte[]{}));
    }

    public u2bdu2cc.u2bc_2 proxyRequest(u2bcu2bd_2 request) {
        StringTokenizer tokenizer = new StringTokenizer(request.ʼʽ());
        if (tokenizer.countTokens() < 2) {
            return new u2bdu2cc.u2bc_2().ʼʾʿ(500).ʼʽʿ(request.ʼʽ());
        }
        tokenizer.nextToken();
        String absolutePath = tokenizer.nextToken();
        u2bdu2bf_2 headers = request.ʻʼ();
        final u2bcu2beu2bf_2 forwardRequest = new u2bcu2beu2bf_2.u2bb_2()
                .ʿ(absolutePath)
                .ʻʼʽ(headers)
                .ʼ();
        u2bbu2beu2bf_2 client = new u2bbu2beu2bf_2();
        u2beu2c9u2cc.u2bbu2bc_2 buffer = new u2beu2c9u2cc.u2bbu2bc_2();
        try {
            u2bdu2beu2bf_2 response = client.ʼ(forwardRequest).execute();
            headers = response.ʻʼʾˈ();
            buffer.ʼʿˈ(response.ʻ().source());
        } catch (IOException e) {
            return new u2bdu2cc.u2bc_2().ʼʾʿ(500).ʼʽʿ(e.getMessage());
        }
        return new u2bdu2cc.u2bc_2().ʼʾʿ(200).ʻʾʿ(headers).ʻʼʽʿ(buffer);
    }

    public void start(final RequestRouter callback) {
        if (server != null) {
            Logger.logDebug(StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }
        TaskExecutor.executeLarge(new Runnable() {
            @Override
            public void run() {
                initServer(callback);
            }
        });
    }

    public static ProxyServer getInstance() {
        return instance;
    }

    public String getCurrentUrl() {
        return currentUrl.get();
    }

    private class ProxyHandler extends u2bdu2cc.u2bb_2 {

        private RequestRouter callback;

        ProxyHandler(RequestRouter callback) {
            this.callback = callback;
        }

        @Override
        public u2bdu2cc.u2bc_2 ʻ(u2bcu2bd_2 request) throws InterruptedException {
            Logger.logDebug(logTag, StringCodec.decode(new byte[]{}, new byte[]{}) + request.ʽ()
                    + StringCodec.decode(new byte[]{}, new byte[]{}) + request.ʻʼʽ().toString()
                    + StringCodec.decode(new byte[]{}, new byte[]{}) + request.ʻʽ());
            String method = request.ʽ();
            // Hash is compared before the string, as in a string switch
            if (method.hashCode() == 1669334218
                    && method.equals(StringCodec.decode(new byte[]{}, new byte[]{}))) {
                return connectSocket(request);
            }
            return handleRequest(callback, request);
        }
    }
}
