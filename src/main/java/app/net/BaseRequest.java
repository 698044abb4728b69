package app.net;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import device.DeviceInfo;
import app.network.telephony.NetworkUtils;
import app.log2.Analytics;
import app.logging.Logger;
import payload.Builder;
import header.HeaderFactory;
import http.BaseDialog;
import http.DialogManager;
import http.HttpClient;
import http.HttpRequest;
import http.HttpResponse;
import http.Jobs;
import http.MediaOptions;
import http.ResponseBody;
import app.codec.StringDecoder;

class BaseRequest {
    private static final String unusedConstant;
    private static final String secretKey;

    static {
        unusedConstant = StringDecoder.decode(new byte[]{}, new byte[]{});
        secretKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public BaseRequest() {
    }

    protected String hmacHex(String message, String secret) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(secret.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{})), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Mac mac = Mac.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
        mac.init(secretKeySpec);
        byte[] digest = mac.doFinal(message.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{})));
        StringBuilder builder = new StringBuilder();
        int len = digest.length;

        for (int j = 0; j < len; j++) {
            // two hex digits per byte, keeping the leading zero
            builder.append(Integer.toHexString(digest[j] & 0xff | 0x100), 1, 3);
        }
        return builder.toString().toUpperCase();
    }

    protected HttpRequest buildRequest(HttpRequest httpRequest, String json) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        if (TextUtils.isEmpty(httpRequest.header(StringDecoder.decode(new byte[]{}, new byte[]{})))) {
            builder.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        builder.copyFrom(httpRequest);
        if (NetworkUtils.isVpnConnected()) {
            builder.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            builder.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        String deviceDetail = DeviceInfo.describe();
        if (!TextUtils.isEmpty(deviceDetail)) {
            builder.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceDetail);
        }

        for (Map.Entry<String, String> stringStringEntry : deviceinfo.DeviceInfo.getInstance().getInfo().entrySet()) {
            builder.header(stringStringEntry.getKey(), stringStringEntry.getValue());
        }

        // sign the body and send the digest as a header
        String jsonBody = (TextUtils.isEmpty(json)) ? "" : json;
        try {
            String secure = hmacHex(jsonBody, secretKey);
            builder.header(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + secure);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder.build();
    }

    protected String readBody(HttpResponse response) {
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

    protected void notifyFailure(BaseDialog callback, String message) {
        if (callback != null) {
            callback.onFailure(null, new IOException(message));
        }
    }

    protected void enqueue(String url, HeaderFactory headerFactory, Builder payload, BaseDialog callback) {
        if (!TextUtils.isEmpty(url) && headerFactory != null && payload != null) {
            HttpClient httpClient = HttpClientHolder.getInstance().getClient();
            if (httpClient == null) {
                notifyFailure(callback, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            } else {
                String json = payload.build();
                if (TextUtils.isEmpty(json)) {
                    notifyFailure(callback, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }
                HttpRequest httpRequest = buildRequest(headerFactory.build(), json);
                DialogManager mediaType = DialogManager.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (!TextUtils.isEmpty(httpRequest.header(StringDecoder.decode(new byte[]{}, new byte[]{})))) {
                    mediaType = DialogManager.parse(httpRequest.header(StringDecoder.decode(new byte[]{}, new byte[]{})));
                }

                Logger.logVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}) + url + StringDecoder.decode(new byte[]{}, new byte[]{}) + httpRequest + StringDecoder.decode(new byte[]{}, new byte[]{}) + json);

                Jobs jobRequest;
                try {
                    MediaOptions requestBody = MediaOptions.create(json, mediaType);
                    jobRequest = new Jobs
                            .Builder()
                            .url(url)
                            .headers(httpRequest)
                            .post(requestBody)
                            .build();
                } catch (Exception e) {
                    notifyFailure(callback, StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
                    return;
                }

                httpClient.newCall(jobRequest).enqueue(callback);
                if (jobRequest.tag() != null) {
                    Analytics.getInstance().trackEvent(jobRequest.tag().getName(), jobRequest.tag().toString());
                }
            }
        } else {
            notifyFailure(callback, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }
}
