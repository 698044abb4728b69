package app.menu;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.model2.Account;
import app.model2.Catalog;
import app.bridge.AppBridge;
import app.bridge.Route;
import app.model.ProgressListener;
import app.model.StatusLabels;
import network.ConnectionInfo;
import network.ConnectionMonitor;
import app.strings.Strings;

public class ShareRouter extends BaseSyncHandler implements ProgressListener {

    public static String chooserKey = Strings.get("", "");
    public static String whatsAppKey = Strings.get("", "");
    public static String telegramKey = Strings.get("", "");
    public static String instagramKey = Strings.get("", "");
    public static String smsKey = Strings.get("", "");
    public static String moreKey = Strings.get("", "");

    {
        key = Route.KEY_14;
        names.addAll(Arrays.asList(chooserKey, whatsAppKey, telegramKey, instagramKey, smsKey, moreKey));
        ConnectionMonitor.getInstance().addListener(this);
    }


    /**
     * Processes the request.
     */
    @Override
    protected void process(@NonNull Account request, AppBridge context) {
        Catalog catalog = (Catalog) request;
        if (chooserKey.equals(catalog.getTitle())) {
            applyChooser(catalog, context);

        } else if (whatsAppKey.equals(catalog.getTitle())) {
            applyMore(catalog, context);

        } else if (instagramKey.equals(catalog.getTitle())) {
            applyInstagram(catalog, context);

        } else if (smsKey.equals(catalog.getTitle())) {
            applySmsTarget(catalog, context);
        }
    }

    @Override
    public void onProgress(int state, int availability) {
        notifyTargets();
    }

    private void applyChooser(Catalog catalog, AppBridge context) {
        if (context == null) {
            return;
        }
        addListener(context);
        Catalog output = new Catalog();
        output.setId(catalog.getId());
        output.setTitle(telegramKey);
        int connectionState = ConnectionMonitor.getInstance().getState();
        output.setEmail(StatusLabels.labels.get(connectionState));
        context.send(key, output);
    }

    private void applyInstagram(Catalog catalog, AppBridge context) {
        if (context == null) {
            return;
        }
        int connectionState = ConnectionMonitor.getInstance().getState();
        String status = StatusLabels.labels.get(connectionState);
        Catalog output = new Catalog();
        output.setCode(catalog.getCode());
        output.setTitle(telegramKey);
        output.setEmail(status);
        context.send(key, output);
    }

    private void applySmsTarget(Catalog catalog, AppBridge context) {
        if (context == null) {
            return;
        }
        int connectionState = ConnectionMonitor.getInstance().getState();
        String status = StatusLabels.labels.get(connectionState);
        Catalog output = new Catalog();
        output.setCode(catalog.getCode());
        output.setTitle(moreKey);
        output.setEmail(status);
        List<ConnectionInfo> types = catalog.getItems();
        if (types != null) {
            List<ConnectionInfo> items = new ArrayList<>();
            for (ConnectionInfo entry : types) {
                ConnectionInfo item = ConnectionMonitor.getInstance().resolve(entry.getKey());
                if (item.isAvailable()) {
                    items.add(item);
                }
            }
            output.setItems(items);
        }
        context.send(key, output);
    }

    private void applyMore(Catalog catalog, AppBridge context) {
        if (context == null) {
            return;
        }
        removeListener(context);
    }

    private void notifyTargets() {
        Account notification = new Catalog();
        notification.setTitle(telegramKey);
        int connectionState = ConnectionMonitor.getInstance().getState();
        notification.setEmail(StatusLabels.labels.get(connectionState));
        for (AppBridge listener : new HashSet<>(listeners)) {
            listener.send(key, notification);
        }
    }
}
