package app.attribution;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Logs conversion events with AppsFlyer; events that come before the SDK has started wait in a
 * queue until retryPending sends them.
 */
final class ConversionSender {

    static final class Request {
        private String name;
        private Map<String, Object> params = new HashMap<>();

        Request setName(String name) {
            this.name = name;
            return this;
        }

        Request setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }
    }

    private static ConversionSender instance;
    private final List<Request> pending = new ArrayList<>();

    static synchronized ConversionSender getInstance() {
        if (instance == null) {
            instance = new ConversionSender();
        }
        return instance;
    }

    synchronized void enqueue(Request request) {
        pending.add(request);
    }

    synchronized void clear() {
        pending.clear();
    }

    void send(Context context, Request request) {
        AppsFlyerLib.getInstance().logEvent(context, request.name, request.params);
    }

    void retryPending(Context context) {
        List<Request> queued;
        synchronized (this) {
            queued = new ArrayList<>(pending);
            pending.clear();
        }
        for (Request request : queued) {
            send(context, request);
        }
    }
}
