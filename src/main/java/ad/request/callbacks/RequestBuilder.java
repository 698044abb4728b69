package ad.request.callbacks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fyber.Fyber;
import com.fyber.requesters.RequestError;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import ad.request.model.CallbackSpec;
import ad.request.model.DeviceSupport;
import ad.request.model.LoadTask;
import ad.request.model.RequestParams;

/**
 * Abstract RequestBuilder class that holds all the information
 * needed for a request.
 *
 * @param <T> The RequestBuilder type
 */
public abstract class RequestBuilder<T> {

    public CallbackSpec spec;

    public RequestParams params;

    public RequestBuilder(@NonNull ErrorCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null");
        }

        spec = createSpec().bind(callback);
        params = new RequestParams();
        prepare();
    }

    /**
     * Prepare the RequestBuilder with any needed
     * initialisation.
     */
    public abstract void prepare();

    /**
     * Will create and populate the {@link CallbackSpec} with the needed settings.
     *
     * @return see {@link CallbackSpec}
     */
    public abstract CallbackSpec createSpec();

    /**
     * method that starts a real request
     */
    public abstract void load(Context context, RequestParams params);

    /**
     * method that returns the RequestBuilder instance itself
     */
    public abstract T self();

    /**
     * Sets the placement id used for the ad request.
     *
     * @param placement SPOT ID or Placement  ID.
     */
    public T setPlacement(String placement) {
        params.placement = placement;
        return self();
    }

    /**
     * Method used to add custom parameters to the request.
     * @param key the custom parameters key
     * @param value the value of the custom parameter
     */
    public T putParam(String key, String value) {
        Map<String, String> customParams = params.getCustomParams();

        if (customParams == null) {
            customParams = new HashMap<>();
            params.getExtras().put("CUSTOM_PARAMS_KEY", customParams);
        }

        customParams.put(key, value);
        return self();
    }

    /**
     * Call this method to start the ad fetching process.
     *
     * @param context valid application Context. Either the Application Context itself or an Activity.
     */
    public final void request(final Context context) {
        boolean valid = true;
        if (context == null) {
            spec.reportError(RequestError.NULL_CONTEXT_REFERENCE);
            valid = false;
        } else if (DeviceSupport.isSupported()) {
            if (Fyber.getConfigs().isStarted()) {
                // the bound callback must implement one of the expected callback types
                boolean implemented = false;
                if (spec.callback != null) {
                    for (Class<?> type : spec.callbackTypes) {
                        if (type.isAssignableFrom(spec.callback.getClass())) {
                            implemented = true;
                            break;
                        }
                    }
                }
                if (!implemented) {
                    spec.reportError(RequestError.MISMATCH_CALLBACK_TYPE);
                    valid = false;
                }
            } else {
                spec.reportError(RequestError.SDK_NOT_STARTED);
                valid = false;
            }
        } else {
            spec.reportError(RequestError.DEVICE_NOT_SUPPORTED);
            valid = false;
        }
        if (valid) {
            final WeakReference<Context> weakContext = new WeakReference<Context>(context);
            LoadTask task = new LoadTask() {
                @Override
                public void execute() {
                    params.validate();
                    load(context, params);
                }
            };
            Fyber.getConfigs().executor.execute(task);
        }
    }

}
