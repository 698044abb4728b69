/*
 * Sends asynchronous HTTP GET and POST requests through one configured OkHttp client and returns
 * each full response body to a caller's Callback as a byte array. load and loadWithRequest check
 * the URL, build the request with the caller's headers and enqueue it. When OkHttp answers,
 * BodyReader checks the status, reads the body and reports success or error; connection failures
 * go straight to onError with the exception message. getInstance lazily creates one shared loader,
 * but the public constructor also allows separate loaders, each with its own client.
 */
package app.metrics;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.RequestBody;
import okhttp3.Call;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Headers;
import app.strings.Strings;

public class ContentLoader
{
    /**
     * Shared loader, created by the first getInstance call and reused afterwards.
     */
    private static ContentLoader sInstance;
    private OkHttpClient httpClient;
    /**
     * Both enqueue paths use this one reader for every response this loader receives.
     */
    private BodyReader bodyReader = new BodyReader();
    private Lock lock = new ReentrantLock();
    /**
     * Added to the client in the constructor, so every call made by this loader passes through it.
     */
    private EventTimingListener interceptor = new EventTimingListener();

    /**
     * Connects within 30 s and waits up to 60 s between reads; OkHttp retries on connection
     * failure.
     */
    public ContentLoader() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(interceptor);
        builder.connectTimeout(30000, TimeUnit.MILLISECONDS);
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        builder.retryOnConnectionFailure(true);
        httpClient = builder.build();
    }

    /**
     * The unsynchronized check skips the lock once the loader exists; the second check stops a
     * thread that waited on the lock from replacing the loader another thread just created.
     */
    public static ContentLoader getInstance() {
        if (sInstance == null) {
            synchronized (ContentLoader.class) {
                if (sInstance == null) {
                    sInstance = new ContentLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null or empty URL is reported through onError at once, on the caller's thread, and no
     * request is made; otherwise the result arrives later on an OkHttp thread.
     */
    public void load(String url, Headers httpRequest, Callback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError(url, Strings.get("", ""));
            }
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .headers(httpRequest)
                .get()
                .build();

        enqueueWithCache(httpClient.newCall(request), httpRequest, callback);
    }

    /**
     * Same as load, but sends options as a POST body.
     */
    public void loadWithRequest(String url, Headers httpRequest, RequestBody options, Callback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError(url, Strings.get("", ""));
            }
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .headers(httpRequest)
                .post(options)
                .build();

        enqueueAndCache(httpClient.newCall(request),  callback);
    }

    /**
     * OkHttp calls exactly one of the two methods below on its own thread; failures report the
     * request URL and the IOException message.
     */
    private void enqueueWithCache(Call call, final Headers httpRequest, final Callback callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callback != null) {
                    callback.onError(call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // deliver closes the response in every case, so nothing further needs to be done
                // with it here.
                bodyReader.deliver(call.request().url().toString(), response, callback);
            }
        });
    }

    private void enqueueAndCache(Call call, Callback callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callback != null) {
                    callback.onError(call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                bodyReader.deliver(call.request().url().toString(), response, callback);
                response.body().close();
            }
        });
    }

    /**
     * Each path through the loader calls at most one of these per request; a null Callback means
     * the result is dropped.
     */
    public interface Callback
    {
        void onSuccess(byte[] response);
        void onError(String url, String error);
    }

    /**
     * Turns a Response into a single Callback result and always releases the response afterwards.
     */
    private static class BodyReader
    {
        private long timestamp = 0;

        /**
         * A 200 body, or a 301 or 302 body, is read fully into memory in 1024-byte chunks; a
         * 2500-byte body takes reads of 1024, 1024 and 452 bytes before -1 ends the loop. Any
         * other status, for example 404, is reported as onError with the code appended to the
         * message text and no body read.
         */
        private void readBody(String url, Response response, Callback callback) {
            if (TextUtils.isEmpty(url) || response == null || response.body() == null) {
                if (callback != null) {
                    callback.onError(url, Strings.get("", ""));
                }
                return;
            }

            final ResponseBody body = response.body();

            // redirect responses are still read like a normal body
            if (response.code() == 302 || response.code() == 301) {
                // Only the message changes; body was taken from the response before this rebuild,
                // so the read below still uses the original stream.
                response = response.newBuilder().message(Strings.get("", "")).build();
            } else if (response.code() != 200) {
                if (callback != null) {
                    callback.onError(url, Strings.get("", "") + response.code());
                }
                return;
            }

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            InputStream inputStream = body.byteStream();
            byte[] buff = new byte[1024];
            int len;
            try {
                while((len = inputStream.read(buff)) != -1) {
                    byteArrayOutputStream.write(buff,0,len);
                }

                if (callback != null) {
                    callback.onSuccess(byteArrayOutputStream.toByteArray());
                }

            } catch (IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(url, e.getMessage());
                }
            }

        }

        /**
         * The finally block closes the response even when readBody returns early or throws,
         * releasing the connection.
         */
        public void deliver(String url, Response response, Callback callback) {
            try {
                readBody(url, response, callback);
            } finally {
                if (response != null && response.body() != null) {
                    response.close();
                }
            }
        }
    }
}
