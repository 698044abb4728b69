/*
 * Sends an SDK request on a new thread. sendRequest checks device support, then builds a
 * RequestConfig from the base URL for getAppId and the subclass's queue. It merges extraParams and
 * lets the subclass adjust the config through prepareRequest, then starts a RequestTask that
 * reports to getResponseListener.
 */
package app.request;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fyber.requesters.RequestError;
import com.fyber.utils.FyberBaseUrlProvider;
import com.fyber.utils.FyberLogger;

import java.util.HashMap;
import java.util.Map;

import app.text.StringUtils;
import ad.request.model.DeviceSupport;
import app.network.MapUtils;
import app.network.RequestConfig;
import app.network.RequestQueue;
import app.network.RequestTask;
import app.network.ResponseListener;

public abstract class AdRequester {

    public Map<String, String> extraParams;

    /**
     * The id is only checked here, not stored; subclasses supply it again through getAppId.
     */
    public AdRequester(@NonNull String appId) {
        if (StringUtils.isNullOrEmpty(appId)) {
            throw new IllegalArgumentException("App id cannot be null nor empty.");
        }
    }

    /**
     * Sends the request on a new background thread; returns false when the device is not supported.
     */
    public boolean sendRequest(Context context) {
        if (!DeviceSupport.isSupported()) {
            FyberLogger.error(getLogTag(), RequestError.DEVICE_NOT_SUPPORTED.getDescription());
            return false;
        }
        DeviceSupport.initialize(context);

        final RequestQueue requestQueue = getRequestQueue();
        String baseUrl = FyberBaseUrlProvider.getBaseUrl(getAppId());

        RequestConfig requestConfig = new RequestConfig(baseUrl, requestQueue);

        // Map.putAll overwrites existing entries, so on duplicate keys the values from extraParams
        // win.
        if (MapUtils.isNotEmpty(extraParams)) {
            if (requestConfig.params == null) {
                requestConfig.params = new HashMap<>();
            }
            requestConfig.params.putAll(extraParams);
        }

        // default setting for this type on requester
        requestConfig.async = true;

        // The returned config, not the original, is what gets sent; because async is set first,
        // the subclass can still change it.
        requestConfig = prepareRequest(requestConfig);

        // send the request
        final RequestTask requestTask = new RequestTask(requestConfig, getResponseListener());

        new Thread(requestTask).start();

        return true;
    }

    public abstract String getAppId();

    public abstract RequestQueue getRequestQueue();

    public abstract String getLogTag();

    public abstract RequestConfig prepareRequest(RequestConfig requestConfig);

    public abstract ResponseListener getResponseListener();
}
