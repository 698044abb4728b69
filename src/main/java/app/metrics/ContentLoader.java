package app.metrics;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import http.RequestBody;
import http.Call;
import http.ResponseBody;
import http.HttpClient;
import http.HttpCallback;
import http.Request;
import http.Response;
import http.HttpRequest;
import app.strings.Strings;

public class ContentLoader
{
    private static ContentLoader sInstance;
    private HttpClient httpClient;
    private BodyReader bodyReader = new BodyReader();
    private Lock lock = new ReentrantLock();
    private EventTimingListener interceptor = new EventTimingListener();

    public ContentLoader() {
        HttpClient.Builder builder = new HttpClient.Builder();
        builder.addInterceptor(interceptor);
        builder.connectTimeout(30000, TimeUnit.MILLISECONDS);
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        builder.retryOnConnectionFailure(true);
        httpClient = builder.build();
    }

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

    public void load(String url, HttpRequest httpRequest, Callback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError(url, Strings.get("", ""));
            }
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .tag(httpRequest)
                .get()
                .build();

        enqueueWithCache(httpClient.newCall(request), httpRequest, callback);
    }

    public void loadWithRequest(String url, HttpRequest httpRequest, RequestBody options, Callback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError(url, Strings.get("", ""));
            }
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .tag(httpRequest)
                .post(options)
                .build();

        enqueueAndCache(httpClient.newCall(request),  callback);
    }

    private void enqueueWithCache(Call call, final HttpRequest httpRequest, final Callback callback) {
        call.enqueue(new HttpCallback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callback != null) {
                    callback.onError(call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                bodyReader.deliver(call.request().url().toString(), response, callback);
            }
        });
    }

    private void enqueueAndCache(Call call, Callback callback) {
        call.enqueue(new HttpCallback() {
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

    public interface Callback
    {
        void onSuccess(byte[] response);
        void onError(String url, String error);
    }

    private static class BodyReader
    {
        private long timestamp = 0;

        private void readBody(String url, Response response, Callback callback) {
            if (TextUtils.isEmpty(url) || response == null || response.body() == null) {
                if (callback != null) {
                    callback.onError(url, Strings.get("", ""));
                }
                return;
            }

            final ResponseBody body = response.body();

            // redirect responses are still read like a normal body
            if (response.statusCode() == 302 || response.statusCode() == 301) {
                response.setMessage(Strings.get("", ""));
            } else if (response.statusCode() != 200) {
                if (callback != null) {
                    callback.onError(url, Strings.get("", "") + response.statusCode());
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

        public void deliver(String url, Response response, Callback callback) {
            readBody(url, response, callback);
        }
    }
}
