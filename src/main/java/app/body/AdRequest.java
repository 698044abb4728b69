/*
 * Describes an HTTP request built from fluent builder settings and runs it in one of two ways:
 * blocking, through PageBodyLoader on the calling thread, or asynchronously, by queuing a LoadTask
 * on ThreadPool whose outcome is relayed to AdRequestCallback. The body handed to loaders comes
 * lazily from getResponse. That method may re-encode the builder's payload according to the
 * tracker's integer mode, and it falls back to the raw payload whenever encoding fails. A fresh
 * AdRequest is created for each build or execute call. Its fields never change except the started
 * flag and the context captured on dispatch.
 */
package app.body;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.crypto.AesCipher;
import app.crypto.CipherUtil;
import app.crypto.ImageEncoder;
import app.cache3.AppTracker;
import app.logging.Logger;
import app.image.HexUtils;
import app.codec.StringDecoder;
import app.io.IoUtils;

/**
 * Request to the server, sent either synchronously or through a background task.
 */
public class AdRequest {
    private static final String ADUNIT_EMPTY = "";
    /**
     * Raw body from the builder; when it is null, getResponse returns null without trying any
     * encoding.
     */
    private final RequestBody payload;
    private final String adUnitId;
    /**
     * Its int value selects the encoding mode in resolveResponse; a null tracker or a value of 0
     * means the payload is sent as is.
     */
    private final MultiValueMap tracker;
    private final int responseType;
    private final AdRequestCallback callback;
    private final Object tag;
    private final int requestType;
    private final String url;
    private final boolean cacheable;
    private final boolean secure;
    private final int connectTimeout;
    private final int readTimeout;
    /**
     * Set only by executeBlocking; isRequestStarted combines it with the presence of a callback.
     */
    private boolean requestStarted;
    /**
     * Assigned only on the asynchronous path, after dispatch has checked it is not null.
     */
    private Context context;

    /**
     * Encrypts the bytes with CipherUtil.encryptDefault under the key parsed from the config as
     * hex, then Base64-encodes them. A null or empty cipher result, an empty encoding or any
     * exception yields null, so resolveResponse falls back to the plain body.
     */
    private RequestBody parseEncryptedResponse(byte[] payload){
        byte[] body;
        try {
            body = CipherUtil.encryptDefault(HexUtils.parseHexString(AppTracker.getConfig().getKey(), StringDecoder.decode(new byte[]{}, new byte[]{})), payload);
            if (body != null && body.length != 0) {
                String data = ImageEncoder.encodeBase64(body);
                if (TextUtils.isEmpty(data)) {
                    return null;
                }
                return new ByteArrayBody(data.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{})));
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Checks context and url first; those failures go through notifyError, so without a callback
     * they throw to the caller instead of returning quietly.
     */
    private void dispatch(Context context) {
        if (context == null) {
            notifyError(callback, (StringDecoder.decode(new byte[]{}, new byte[]{})));
            return;
        }
        if (TextUtils.isEmpty(url)) {
            notifyError(callback, (StringDecoder.decode(new byte[]{}, new byte[]{})));
            return;
        }
        this.context = context;
        try {
            LoadTask loadTask = new LoadTask(this);
            loadTask.setCallback(new LoadTask.Callback() {
                @Override
                public void onError(String message) {
                    if (callback != null) {
                        callback.onError2(message);
                    }
                }

                @Override
                public void onSuccess(Response response) {
                    if (callback != null) {
                        callback.onResponse(response);
                    } else {
                        // With no callback, the response is still handed to IoUtils.consume rather
                        // than being left untouched.
                        IoUtils.consume(response);
                    }
                }
            });
            ThreadPool.execute(loadTask);
        } catch (Exception e) {
            AdRequestCallback cb = callback;
            if (cb != null) {
                cb.onError2(e.getMessage());
            }
        }
    }

    /**
     * Same encryption as parseResponseWithSalt, but the output is rendered as hex rather than
     * Base64, two characters per byte: 16 encrypted bytes become 32 characters.
     */
    private RequestBody parseResponseWithKey(byte[] payload, String key){
        byte[] body;
        try {
            body = AesCipher.encrypt(HexUtils.parseHexString(AppTracker.getConfig().getKey(), StringDecoder.decode(new byte[]{}, new byte[]{})), payload, key);
            if (body != null && body.length != 0) {
                String data = HexUtils.toHex(body);
                if (TextUtils.isEmpty(data)) {
                    return null;
                }
                return new ByteArrayBody(data.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{})));
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Marks the request as started before loading. On failure it logs remotely, tells the callback
     * if there is one and returns null, so callers of build must handle null.
     */
    private Response executeBlocking() {
        requestStarted = true;
        try {
            return new PageBodyLoader(this).getValue();
        } catch (Exception e) {
            Logger.logErrorRemote(ADUNIT_EMPTY, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            AdRequestCallback cb = callback;
            if (cb != null) {
                cb.onError2(e.getMessage());
            }
        }
        return null;
    }

    /**
     * With no callback there is nowhere to report, so the message becomes an
     * IllegalArgumentException thrown from execute.
     */
    private void notifyError(AdRequestCallback callback, String message) {

        if (callback == null) {
            throw new IllegalArgumentException(message);
        } else {
            callback.onError2(message);
        }

    }

    /**
     * Encrypts with AesCipher under the configured hex key plus the given key string, then
     * Base64-encodes the result; a null, empty or thrown result gives null.
     */
    private RequestBody parseResponseWithSalt(byte[] payload, String key){
        byte[] body;
        try {
            body = AesCipher.encrypt(HexUtils.parseHexString(AppTracker.getConfig().getKey(), StringDecoder.decode(new byte[]{}, new byte[]{})), payload, key);
            if (body != null && body.length != 0) {
                String data = ImageEncoder.encodeBase64(body);
                if (TextUtils.isEmpty(data)) {
                    return null;
                }
                return new ByteArrayBody(data.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{})));
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Runs on every getResponse call, so the payload is serialized and encoded again each time;
     * nothing is cached.
     */
    private RequestBody resolveResponse() {

        // Skips all work when there is no body or the tracker's mode is off.
        if (tracker == null || payload == null || tracker.getIntValue() == 0) {
            return payload;
        }

        byte[] payload;
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The body is serialized to bytes first because every encoder below takes a byte
            // array.
            this.payload.writeTo(os);
            payload = os.toByteArray();
        } catch (IOException e) {
            // On a write failure, the tracker records a replacement entry and the raw body is
            // sent.
            tracker.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            return this.payload;
        }

        // the tracker's mode selects how the payload is encoded
        RequestBody tracked = null;
        // Modes 1 to 4 each choose an encoder. Any other value leaves tracked null and takes the
        // fallback below; for example, mode 7 sends the raw payload and updates the tracker.
        switch (tracker.getIntValue()) {
            case 1:
                tracked = parseEncryptedResponse(payload);
                break;
            case 2:
                tracked = parseResponseWithSalt(payload, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case 3:
                tracked = parseResponseWithSalt(payload, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case 4:
                tracked = parseResponseWithKey(payload, StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
        }
        // Same fallback as a write failure: record it in the tracker and send the unencoded body.
        if (tracked == null) {
            tracker.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            return this.payload;
        }
        return tracked;
    }

    /**
     * Copies every builder field, so reassigning a builder field afterwards does not change this
     * request.
     */
    private AdRequest(AdRequestBuilder builder) {
        this.adUnitId = builder.adUnitId;
        this.tracker = builder.tracker;
        this.responseType = builder.responseType;
        this.requestType = builder.requestType;
        this.url = builder.url;
        this.payload = builder.payload;
        this.cacheable = builder.cacheable;
        this.secure = builder.secure;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.callback = builder.callback;
        this.tag = builder.tag;
    }

    static AdRequestBuilder builder() {
        return new AdRequestBuilder();
    }

    public String getUrl() {
        return url;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getResponseType() {
        return responseType;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public Object getTag() {
        return tag;
    }

    public MultiValueMap getTracker() {
        return tracker;
    }

    /**
     * Not a plain getter: each call runs resolveResponse, which may serialize and encrypt the
     * payload.
     */
    public RequestBody getResponse() {
        return resolveResponse();
    }

    public boolean isRequestStarted() {
        // True once executeBlocking has begun, and also at any time a callback is set, even before
        // dispatch runs.
        return requestStarted || callback != null;
    }

    public boolean isSecure() {
        return secure;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Unset settings keep Java defaults (0, false, null). Both build and execute create a fresh
     * AdRequest, so one builder can issue repeated requests.
     */
    public static class AdRequestBuilder {
        private String adUnitId;

        private int requestType;
        private String url;
        private RequestBody payload;

        private boolean cacheable;
        private boolean secure;
        private Object tag;
        private int responseType;
        private MultiValueMap tracker;
        private AdRequestCallback callback;
        private int connectTimeout;
        private int readTimeout;

        // in milliseconds
        public AdRequestBuilder connectTimeout(int millis) {
            this.connectTimeout = millis;
            return this;
        }

        /**
         * Stored as given, without any range check.
         */
        public AdRequestBuilder readTimeout(int millis) {
            this.readTimeout = millis;
            return this;
        }

        public AdRequestBuilder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }

        public AdRequestBuilder setPayload(RequestBody payload) {
            this.payload = payload;
            return this;
        }

        /**
         * Runs synchronously on the calling thread and returns null when loading fails.
         */
        public Response build() {
            return new AdRequest(this).executeBlocking();
        }

        public AdRequestBuilder setResponseType(int type) {
            this.responseType = type;
            return this;
        }

        /**
         * Asynchronous counterpart of build; the result and any errors reach the caller only
         * through the callback.
         */
        public void execute(Context context) {
            new AdRequest(this).dispatch(context);
        }

        public AdRequestBuilder setTracker(MultiValueMap tracker) {
            this.tracker = tracker;
            return this;
        }

        public AdRequestBuilder setRequestType(int type) {
            this.requestType = type;
            return this;
        }

        public AdRequestBuilder setCallback(AdRequestCallback callback) {
            this.callback = callback;
            return this;
        }

        public AdRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public AdRequestBuilder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }
    }

    /**
     * onError2 receives messages from validation, queuing failures and blocking failures;
     * onResponse is called only on the asynchronous path.
     */
    public interface AdRequestCallback {
        void onError2(String message);
        void onResponse(Response response);
    }
}
