/*
 * Runs a local MockWebServer whose dispatcher either serves files from the page cache root or
 * forwards requests upstream with OkHttp. start queues initServer on a background executor, and
 * initServer starts the server, publishes its base URL in currentUrl and installs ProxyHandler.
 * Each request enters ProxyHandler.dispatch, which sends one method to connectSocket and
 * everything else to handleRequest. handleRequest picks local serving from the host header, and
 * otherwise routeRequest forwards the single accepted method through proxyRequest and rejects the
 * rest with a 500.
 */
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
import app.logging.CallerInfo;
import app.logging.Logger;
import app.log2.EventReporter;
import app.webbridge2.StringCodec;
import app.cache3.TaskExecutor;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;

public class ProxyServer {

    private static final String INDEX_FILE = StringCodec.decode(new byte[]{}, new byte[]{});
    private static final String logTag = ProxyServer.class.getSimpleName();
    /**
     * It is created eagerly at class load, and the private constructor leaves getInstance as the
     * only way to reach it.
     */
    private static ProxyServer instance = new ProxyServer();
    private MockWebServer server;
    /**
     * initServer writes this on the executor thread and getCurrentUrl reads it from other threads.
     * It holds the initial empty value until the server has started.
     */
    private AtomicReference<String> currentUrl = new AtomicReference<>("");
    /**
     * connectSocket keys this by the second token of the request line.
     */
    private Map<String, SocketTunnel> sessions = new ConcurrentHashMap<>();

    private ProxyServer() {
    }

    private MockResponse routeRequest(final LocalFileHandler callback, final RecordedRequest request) {
        if (StringCodec.decode(new byte[]{}, new byte[]{}).equals(request.getMethod())) {
            return proxyRequest(request);
        }
        return new MockResponse().setResponseCode(500).setBody(
                StringCodec.decode(new byte[]{}, new byte[]{}) + request.getMethod());
    }

    private void initServer(LocalFileHandler callback) {
        try {
            // server is assigned before start(), so if start throws the field stays non-null and
            // later start calls return early.
            server = new MockWebServer();
            server.start();
            HttpUrl url = server.url(INDEX_FILE);
            Logger.logDebug(logTag, StringCodec.decode(new byte[]{}, new byte[]{}) + url.port());
            currentUrl.set(url.toString());
            server.setDispatcher(new ProxyHandler(callback));
        } catch (Exception e) {
            // Failures are reported instead of thrown because this runs as a background task, and
            // currentUrl keeps its previous value.
            EventReporter.reportDetails(null, StringCodec.decode(new byte[]{}, new byte[]{}) + e.toString(),
                    CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
        }
    }

    private MockResponse serveLocalFile(LocalFileHandler callback, RecordedRequest request) {
        Uri uri = Uri.parse(request.getRequestUrl().toString());
        String relativePath = uri.getPath().substring(1);
        String absolutePath = PageCache.getInstance().getRootPath() + relativePath;
        if (FileUtils.exists(absolutePath)) {
            // A directory path not ending in INDEX_FILE is redirected to the same path plus a
            // decoded suffix, and any query string is carried over.
            if (FileUtils.isDirectory(absolutePath) && !absolutePath.endsWith(INDEX_FILE)) {
                String redirectLocation = server.url(relativePath + StringCodec.decode(new byte[]{}, new byte[]{})).toString();
                if (!TextUtils.isEmpty(uri.getQuery())) {
                    redirectLocation += StringCodec.decode(new byte[]{}, new byte[]{}) + uri.getQuery();
                }
                return new MockResponse().setResponseCode(302).addHeader(
                        StringCodec.decode(new byte[]{}, new byte[]{}), redirectLocation);
            }
            // Only existence is checked here; LocalFileHandler.serveFile reads the file and
            // enforces root containment.
            if (callback == null) {
                return new MockResponse().setResponseCode(500).setBody(StringCodec.decode(new byte[]{}, new byte[]{}));
            }
            return callback.serveFile(request);
        }
        return new MockResponse().setResponseCode(404).setBody(
                StringCodec.decode(new byte[]{}, new byte[]{}) + absolutePath);
    }

    private MockResponse handleRequest(LocalFileHandler callback, RecordedRequest request) {
        String host = request.getHeader(StringCodec.decode(new byte[]{}, new byte[]{}));
        // A missing host header, or one containing either decoded marker, means the request
        // targets this server and is served from disk. Any other host goes to routeRequest.
        if (TextUtils.isEmpty(host) ||
                host.contains(StringCodec.decode(new byte[]{}, new byte[]{})) ||
                host.contains(StringCodec.decode(new byte[]{}, new byte[]{}))) {
            return serveLocalFile(callback, request);
        }
        return routeRequest(callback, request);
    }

    private MockResponse connectSocket(RecordedRequest request) {
        // A request line reads method, target, version, so skipping the first token leaves
        // connectUrl as the target.
        StringTokenizer method = new StringTokenizer(request.getRequestLine());
        method.nextToken();
        String connectUrl = method.nextToken();
        // mockwebserver 3.14.9 hands its dispatcher no socket, so no tunnel can be relayed
        Socket socket = null;
        if (socket == null) {
            return new MockResponse().setResponseCode(500).setBody(
                    StringCodec.decode(new byte[]{}, new byte[]{}));
        }
        // An existing tunnel for the same target is reused, and otherwise a new one wraps the
        // socket. The result of relay picks 200 or 500.
        SocketTunnel tunnel = sessions.get(connectUrl);
        if (tunnel == null) {
            tunnel = new SocketTunnel(socket, connectUrl);
        }
        if (tunnel.relay()) {
            return new MockResponse().setResponseCode(200);
        }
        return new MockResponse().setResponseCode(500).setBody(
                StringCodec.decode(new byte[]{}, new byte[]{}));
    }

    public MockResponse proxyRequest(RecordedRequest request) {
        StringTokenizer tokenizer = new StringTokenizer(request.getRequestLine());
        // A request line with fewer than two tokens has no target, so it is echoed back in a 500
        // body.
        if (tokenizer.countTokens() < 2) {
            return new MockResponse().setResponseCode(500).setBody(request.getRequestLine());
        }
        tokenizer.nextToken();
        String absolutePath = tokenizer.nextToken();
        Headers headers = request.getHeaders();
        // The target token serves as the full upstream URL, since HTTP proxy requests carry
        // absolute URLs. The client's headers are forwarded unchanged.
        final Request forwardRequest = new Request.Builder()
                .url(absolutePath)
                .headers(headers)
                .build();
        OkHttpClient client = new OkHttpClient();
        Buffer buffer = new Buffer();
        Response response;
        try {
            response = client.newCall(forwardRequest).execute();
            headers = response.headers();
            // The whole upstream body is buffered in memory, and the upstream headers replace the
            // client's in the reply.
            buffer.writeAll(response.body().source());
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500).setBody(e.getMessage());
        }
        return new MockResponse().setResponseCode(response.code()).setHeaders(headers).setBody(buffer);
    }

    public void start(final LocalFileHandler callback) {
        // The guard only sees a server once initServer has assigned it on the executor thread.
        if (server != null) {
            Logger.logDebug(StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // Initialization runs off the calling thread, so getCurrentUrl can still return the empty
        // value right after start returns.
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

    private class ProxyHandler extends Dispatcher {

        private LocalFileHandler callback;

        ProxyHandler(LocalFileHandler callback) {
            this.callback = callback;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
            Logger.logDebug(logTag, StringCodec.decode(new byte[]{}, new byte[]{}) + request.getMethod()
                    + StringCodec.decode(new byte[]{}, new byte[]{}) + request.getRequestUrl().toString()
                    + StringCodec.decode(new byte[]{}, new byte[]{}) + request.getPath());
            String method = request.getMethod();
            // Hash is compared before the string, as in a string switch
            if (method.hashCode() == 1669334218
                    && method.equals(StringCodec.decode(new byte[]{}, new byte[]{}))) {
                // The matched method goes to connectSocket before any host-based routing.
                return connectSocket(request);
            }
            return handleRequest(callback, request);
        }
    }
}
