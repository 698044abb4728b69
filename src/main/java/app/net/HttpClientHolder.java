/*
 * Lazily creates one OkHttpClient for the process and hands it out to every caller. getInstance is
 * synchronized on the class, and getClient builds and reads the client under a private lock, so
 * concurrent first calls share a single client with a 15-second connect timeout and a 60-second
 * read timeout. If AppTracker is not yet initialized when the client is first built, the client is
 * pinned to direct connections that ignore system proxies, and because the client is cached that
 * choice lasts for its whole life.
 */
package app.net;

import android.util.Log;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.cache3.AppTracker;
import okhttp3.OkHttpClient;
import app.codec.StringDecoder;

public class HttpClientHolder {
    private static HttpClientHolder instance;
    private OkHttpClient client = null;
    /**
     * Guards creation and reads of client.
     */
    private Object lock;

    public HttpClientHolder() {
        lock = new Object();
    }

    public static synchronized HttpClientHolder getInstance() {
        if (instance == null) {
            instance = new HttpClientHolder();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        synchronized (lock) {
            if (client == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(15L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS);

                // Checked only on the first build; later calls return the cached client unchanged.
                if (!AppTracker.isInitialized()) {
                    // bypass any system proxy
                    builder.proxy(Proxy.NO_PROXY);
                    // Returns NO_PROXY for every URI, and connection failures are only logged.
                    builder.proxySelector(new ProxySelector() {
                        @Override
                        public List<Proxy> select(URI uri) {
                            return Arrays.asList(new Proxy[]{ Proxy.NO_PROXY });
                        }

                        @Override
                        public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                            Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), ioe);
                        }
                    });
                }
                client = builder.build();
            }
            return client;
        }
    }
}
