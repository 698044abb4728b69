package app.loader3;

import java.util.ArrayList;
import java.util.List;

import app.settings.Settings2;

/**
 * Runs the ad item batch loader for the SDK web plugin: init hands it the plugin (LoaderHost),
 * refresh takes the ad placements the settings name, start loads their items, stop drops the
 * loads in flight.
 */
public class MessageSink {

    /**
     * What the plugin hears of the loader: a message (an error), the end of a batch, and the
     * failures, warnings and rejections of the ad SDK.
     */
    public interface LoaderHost {

        void onMessage(String raw);

        void onClosed();

        void onFailure(int errorCode, String message);

        void onWarning(int code, String message);

        void onRejected(int code, String message);
    }

    private static final MessageSink instance = new MessageSink();

    private ResourceLoader loader;

    public static MessageSink getInstance() {
        return instance;
    }

    public synchronized void init(LoaderHost host) {
        loader = new ResourceLoader(host);
    }

    public synchronized void refresh() {
        if (loader == null) {
            return;
        }
        List<Integer> ids = new ArrayList<>();
        for (String id : Settings2.getInstance().getCredentials().getPlacementIds()) {
            try {
                ids.add(Integer.parseInt(id));
            } catch (NumberFormatException ignored) {
            }
        }
        loader.addIds(ids);
    }

    public synchronized void start() {
        if (loader != null) {
            loader.fetchAll();
        }
    }

    public synchronized void stop() {
        if (loader != null) {
            loader.reset();
        }
    }
}
