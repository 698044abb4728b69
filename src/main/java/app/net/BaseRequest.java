/*
 * Sends a JSON payload as an asynchronous POST through the shared OkHttp client, with headers
 * merged from a header factory and then extended with network, device and body-signature headers.
 * enqueue checks its inputs, fetches the client from HttpClientHolder, builds the JSON, passes it
 * to buildRequest (which signs it with hmacHex), picks a media type and hands the request to
 * OkHttp. Any failure before sending is reported through notifyFailure, so the callback hears of
 * it the same way as a transport error. readBody lets subclasses turn a response into text.
 */
package app.net;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.download2.DeviceInfo;
import app.network.telephony.NetworkUtils;
import app.api.Analytics;
import app.logging.Logger;
import app.payload.Builder;
import header.HeaderFactory;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import app.codec.StringDecoder;

class BaseRequest {
    private static final String unusedConstant;
    /**
     * Signing key for every request body, set once when the class is loaded.
     */
    private static final String secretKey;

    static {
        unusedConstant = StringDecoder.decode(new byte[]{}, new byte[]{});
        secretKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public BaseRequest() {
    }

    /**
     * Builds a key from the secret's bytes, runs the Mac over the message bytes and returns the
     * digest as uppercase hex, twice as many characters as digest bytes; any crypto or charset
     * exception goes to the caller.
     */
    protected String hmacHex(String message, String secret) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(secret.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{})), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Mac mac = Mac.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
        mac.init(secretKeySpec);
        byte[] digest = mac.doFinal(message.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{})));
        StringBuilder builder = new StringBuilder();
        int len = digest.length;

        // Example: byte 0x0A gives 0x10A, "10a", and characters 1 to 3 keep "0a"; byte -1 masks to
        // 0xff, giving "1ff" and then "ff".
        for (int j = 0; j < len; j++) {
            // two hex digits per byte, keeping the leading zero
            builder.append(Integer.toHexString(digest[j] & 0xff | 0x100), 1, 3);
        }
        return builder.toString().toUpperCase();
    }

    /**
     * Order matters: the default header goes in only if the factory lacks it, factory headers are
     * appended, the network and device headers follow, and set() calls then replace same-named
     * headers, with the signature set last so it appears once.
     */
    protected Headers buildRequest(Headers httpRequest, String json) {
        Headers.Builder builder = new Headers.Builder();
        // A non-empty value from the factory wins over this default.
        if (TextUtils.isEmpty(httpRequest.get(StringDecoder.decode(new byte[]{}, new byte[]{})))) {
            builder.add(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        builder.addAll(httpRequest);
        // Exactly one of two values is added, depending on whether a VPN is connected.
        if (NetworkUtils.isVpnConnected()) {
            builder.add(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            builder.add(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        String deviceDetail = DeviceInfo.describe();
        if (!TextUtils.isEmpty(deviceDetail)) {
            builder.add(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceDetail);
        }

        // set() rather than add(), so each of these entries replaces any earlier header with the
        // same name.
        for (Map.Entry<String, String> stringStringEntry : app.device4.DeviceInfo.getInstance().getInfo().entrySet()) {
            builder.set(stringStringEntry.getKey(), stringStringEntry.getValue());
        }

        // sign the body and send the digest as a header
        String jsonBody = (TextUtils.isEmpty(json)) ? "" : json;
        // A null or empty body is signed as an empty string; if signing throws, the headers are
        // still returned, just without the signature.
        try {
            String secure = hmacHex(jsonBody, secretKey);
            builder.set(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + secure);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder.build();
    }

    /**
     * Returns null when there is no body or reading fails; string() consumes the body, so it can
     * be called only once per response.
     */
    protected String readBody(Response response) {
        String body = null;
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return null;
        }
        try {
            body = responseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Reports as an OkHttp failure with a null Call and an IOException carrying the message, so
     * callbacks must not rely on the Call argument.
     */
    protected void notifyFailure(Callback callback, String message) {
        if (callback != null) {
            callback.onFailure(null, new IOException(message));
        }
    }

    protected void enqueue(String url, HeaderFactory headerFactory, Builder payload, Callback callback) {
        // A non-empty url and non-null factory and payload are required; otherwise the failure is
        // reported at the else branch.
        if (!TextUtils.isEmpty(url) && headerFactory != null && payload != null) {
            OkHttpClient httpClient = HttpClientHolder.getInstance().getClient();
            if (httpClient == null) {
                notifyFailure(callback, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            } else {
                String json = payload.build();
                if (TextUtils.isEmpty(json)) {
                    notifyFailure(callback, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }
                // Headers are built after the JSON exists, so the signature covers exactly the
                // body that is posted.
                Headers httpRequest = buildRequest(headerFactory.build(), json);
                MediaType mediaType = MediaType.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // A value found in the built headers overrides the default media type.
                if (!TextUtils.isEmpty(httpRequest.get(StringDecoder.decode(new byte[]{}, new byte[]{})))) {
                    mediaType = MediaType.parse(httpRequest.get(StringDecoder.decode(new byte[]{}, new byte[]{})));
                }

                Logger.logVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}) + url + StringDecoder.decode(new byte[]{}, new byte[]{}) + httpRequest + StringDecoder.decode(new byte[]{}, new byte[]{}) + json);

                Request jobRequest;
                // Request building can throw, for example on a malformed url; that becomes a
                // callback failure with the exception message appended.
                try {
                    RequestBody requestBody = RequestBody.create(mediaType, json);
                    jobRequest = new Request
                            .Builder()
                            .url(url)
                            .headers(httpRequest)
                            .post(requestBody)
                            .build();
                } catch (Exception e) {
                    notifyFailure(callback, StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
                    return;
                }

                // Asynchronous: the callback runs later on an OkHttp thread.
                httpClient.newCall(jobRequest).enqueue(callback);
                // When the built request reports a tag, its class name and string form are sent to
                // Analytics.
                if (jobRequest.tag() != null) {
                    Analytics.trackEvent(jobRequest.tag().getClass().getName(), jobRequest.tag().toString());
                }
            }
        } else {
            notifyFailure(callback, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }
}
