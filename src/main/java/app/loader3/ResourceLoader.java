/*
 * Loads items for a queue of integer ids and creates one BaseHandler per item sort index. It
 * reports to a weakly held host once the handlers settle. addIds replaces the queue, and fetchAll
 * loads it asynchronously, stores the result in response and connects every handler to it.
 * Handlers report back through the shared StatusListener, which merges item and record updates
 * into response and the caches, then scans all handler states. After each successful load the
 * status path sends at most one error or done notice, guarded by inFlight.
 */
package app.loader3;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.cache.page.PageCache;
import app.log2.AsyncLoader;
import app.logging.Logger;
import app.request2.Item;
import app.request2.ItemCache;
import app.request2.ListItem;
import app.request2.ResultPayload;
import app.util3.ThreadSafeList;
import app.webbridge2.StringCodec;

class ResourceLoader {
    private static final String TAG = "";

    /**
     * A weak reference, so the loader alone does not keep the host reachable; both notify methods
     * drop the message once the host is collected.
     */
    private WeakReference<MessageSink.LoaderHost> hostRef;
    /**
     * Keyed by item sort index, so items sharing an index share one handler. Handlers persist
     * across loads until reset clears them.
     */
    private Map<Integer, BaseHandler> handlers;
    /**
     * The latest non-empty payload, edited in place by StatusListener; it stays null until the
     * first successful load.
     */
    private ResultPayload response;
    private ThreadSafeList<Integer> idQueue;
    /**
     * Set true by the first error or done notice from the status path, and cleared after each
     * successful load.
     */
    private AtomicBoolean inFlight;
    private StatusListener statusListener;

    ResourceLoader(MessageSink.LoaderHost host) {
        this.idQueue = new ThreadSafeList<>();
        this.inFlight = new AtomicBoolean(false);
        this.hostRef = new WeakReference<>(host);
        this.handlers = new ConcurrentHashMap<>();
        this.statusListener = new StatusListener();
    }

    /**
     * Cancels each handler, then empties the map so the next load creates fresh handlers.
     */
    private void clearHandlers() {
        if (handlers == null || handlers.isEmpty()) {
            return;
        }
        for (BaseHandler h : handlers.values()) {
            h.cancel();
        }
        handlers.clear();
    }

    void notifyError(String errorMsg) {
        if (hostRef != null && hostRef.get() != null) {
            hostRef.get().onMessage(errorMsg);
        }
    }

    public void fetchAll() {
        List<Integer> ids = idQueue.copyAll();

        // A null or empty queue logs a warning and starts no load.
        if (ids == null || ids.isEmpty()) {
            Logger.logWarn(TAG, StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }
        AsyncLoader.load(ids, new AsyncLoader.LoadCallback() {
            @Override
            public void onLoaded(ResultPayload payload) {
                // An empty result leaves the previous response, the handlers and inFlight
                // unchanged.
                if (payload.getItems() == null || payload.getItems().isEmpty()) {
                    Logger.logWarn(TAG, StringCodec.decode(new byte[]{}, new byte[]{}));
                    return;
                }
                response = payload;

                for (Item item : payload.getItems()) {
                    // Only sort indexes without a handler get one. Example: existing handlers 1
                    // and 2 with items indexed 2 and 3 leave handlers 1, 2 and 3, and all three
                    // are connected to the new payload, including 1, which has no item in it.
                    if (!handlers.containsKey(item.getSortIndex())) {
                        handlers.put(item.getSortIndex(), new BaseHandler(item.getSortIndex(), statusListener));
                    }
                }
                // Cleared before connecting, so state changes triggered by connect can send a
                // fresh notice.
                inFlight.set(false);

                for (BaseHandler handler : handlers.values()) {
                    handler.connect(payload);
                }
            }

            @Override
            public void onError(String msg) {
                Logger.logDebug(TAG, StringCodec.decode(new byte[]{}, new byte[]{}) + msg);
                // Load failures notify the host directly, without the inFlight check.
                notifyError(StringCodec.decode(new byte[]{}, new byte[]{}) + msg);
            }
        });
    }

    void notifyDone() {
        if (hostRef != null && hostRef.get() != null) {
            hostRef.get().onClosed();
        }
    }


    public void reset() {
        clearHandlers();
    }

    public void addIds(List<Integer> ids) {
        idQueue.replaceAll(ids);
    }

    class StatusListener implements AdData {

        @Override
        public void onStateChanged(TaskState state) {
            // Item and record updates are applied unless their state is 4 or 1, while the summary
            // check below runs on every state change.
            if (state.itemState != 4 && state.itemState != 1) {
                updateEntry(state.item);
            }
            if (state.taskState != 4 && state.taskState != 1) {
                updateItem(state.task);
            }
            getPayload();
        }

        /**
         * Copies the key onto each record in response with the same position and saves it to
         * PageCache. This reads response, which is set once a load has succeeded.
         */
        private void updateItem(ListItem task) {
            if (task == null) {
                return;
            }
            for (ListItem t : response.getRecords()) {
                if (t.getPosition() != task.getPosition()) {
                    continue;
                }
                t.setKey(task.getKey());
                PageCache.getInstance().savePage(t);
            }
        }

        /**
         * Copies icon and caption onto each response item with the same rank and stores it in
         * ItemCache.
         */
        private void updateEntry(Item data) {
            if (data == null) {
                return;
            }
            for (Item item : response.getItems()) {
                if (item.getRank() != data.getRank()) {
                    continue;
                }
                item.setIconUrl(data.getIconUrl());
                item.setCaption(data.getCaption());
                ItemCache.getInstance().store(item);
            }
        }

        @Override
        public void onSessionAdded(Item res) {
            getPayload();
        }

        /**
         * Acts on the combined handler state. State 1 only logs. State 2 sends an error notice and
         * state 0 a done notice, each only if inFlight was still false.
         */
        private void getPayload() {
            int temp = getIndex();
            if (temp == 1) {
                Logger.logInfo(TAG, StringCodec.decode(new byte[]{}, new byte[]{}));
            } else if (temp == 2) {
                Logger.logInfo(TAG, StringCodec.decode(new byte[]{}, new byte[]{}));
                if (inFlight.getAndSet(true)) {
                    return;
                }
                notifyError(StringCodec.decode(new byte[]{}, new byte[]{}));
            } else if (temp == 0) {
                Logger.logInfo(TAG, StringCodec.decode(new byte[]{}, new byte[]{}));
                if (inFlight.getAndSet(true)) {
                    return;
                }
                notifyDone();
            }
        }

        /**
         * Returns 1 as soon as any handler reports 1, otherwise 2 if any reported 2, otherwise 0;
         * other values change nothing. Example: states 0, 2, 0 give 2; states 2, 1 give 1; no
         * handlers gives 0.
         */
        private int getIndex() {
            int state = 0;
            for (BaseHandler handler : handlers.values()) {
                int current = handler.getState();
                if (current == 1) {
                    state = 1;
                    Logger.logInfo(TAG, String.format(StringCodec.decode(new byte[]{}, new byte[]{}), handler.getId()));
                    break;
                } else if (current == 0) {
                    Logger.logInfo(TAG, String.format(StringCodec.decode(new byte[]{}, new byte[]{}), handler.getId()));
                } else if (current == 2) {
                    state = 2;
                    Logger.logInfo(TAG, String.format(StringCodec.decode(new byte[]{}, new byte[]{}), handler.getId()));
                }
            }
            return state;
        }

    }
}
