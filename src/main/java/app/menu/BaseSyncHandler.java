package app.menu;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.bridge.AppBridge;
import app.bridge.Route;
import app.log.AppUtils;
import app.model2.Account;

/**
 * Answers one message type of the web bridge. key is the type its answers carry, names the
 * request titles a subclass takes, listeners the bridges that hear its later events. The base
 * handler hands the request back to the page as its answer.
 */
public class BaseSyncHandler {

    public static String defaultType = "result";

    protected String key = Route.KEY_1;
    protected List<String> names = new ArrayList<>();
    protected Set<AppBridge> listeners = new HashSet<>();

    public void handle(@NonNull Account request, AppBridge context) {
        AppUtils.logDebug("bridge " + key + " " + request.describe());
        process(request, context);
    }

    protected void process(@NonNull Account request, AppBridge context) {
        if (context != null) {
            context.send(key, request);
        }
    }

    public void addListener(AppBridge listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppBridge listener) {
        listeners.remove(listener);
    }
}
