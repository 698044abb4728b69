package app.connection;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.body.AdRequest;
import app.body.MultiValueMap;
import app.body.RequestBody;
import app.body.Response;
import app.body.ResponseBody;
import app.net.HttpClientHolder;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sends an AdRequest over the app's OkHttp client: its headers, and its payload as a POST body
 * (a GET without one). Redirects are handed back to the caller, not followed.
 */
public class HttpHandler implements PageSource {
    private Call call;
    private okhttp3.Response response;

    @Override
    public Response load(AdRequest request) throws Exception {
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        MultiValueMap headers = request.getTracker();
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entries()) {
                for (String value : entry.getValue()) {
                    builder.addHeader(entry.getKey(), value);
                }
            }
        }
        RequestBody payload = request.getResponse();
        if (payload != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            payload.writeTo(out);
            builder.post(okhttp3.RequestBody.create(null, out.toByteArray()));
        }
        call = client(request).build().newCall(builder.build());
        response = call.execute();
        MultiValueMap responseHeaders = new MultiValueMap();
        for (String name : response.headers().names()) {
            responseHeaders.addAll(name, response.headers(name));
        }
        return Response.builder()
                .setStatusCode(response.code())
                .setHeaders(responseHeaders)
                .setBody(new Body(response.body()))
                .setSource(this)
                .build();
    }

    protected OkHttpClient.Builder client(AdRequest request) throws Exception {
        OkHttpClient.Builder builder = HttpClientHolder.getInstance().getClient().newBuilder().followRedirects(false);
        if (request.getConnectTimeout() > 0) {
            builder.connectTimeout(request.getConnectTimeout(), TimeUnit.MILLISECONDS);
        }
        if (request.getReadTimeout() > 0) {
            builder.readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS);
        }
        return builder;
    }

    @Override
    public void release() {
        if (response != null) {
            response.close();
        }
        if (call != null) {
            call.cancel();
        }
    }

    private static class Body implements ResponseBody {
        private final okhttp3.ResponseBody body;
        private BufferedInputStream stream;

        Body(okhttp3.ResponseBody body) {
            this.body = body;
        }

        @Override
        public synchronized BufferedInputStream stream() {
            if (stream == null) {
                stream = new BufferedInputStream(body.byteStream());
            }
            return stream;
        }

        // OkHttp has already undone a gzip transfer encoding
        @Override
        public BufferedInputStream decodedStream() {
            return stream();
        }

        @Override
        public byte[] toBytes() throws IOException {
            return body.bytes();
        }

        @Override
        public void close() {
            body.close();
        }
    }
}
