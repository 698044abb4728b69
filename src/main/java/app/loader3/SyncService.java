package app.loader3;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.request2.Item;

/**
 * The ad items whose pages the loader has made ready (sessions), by sort index; an ad page that
 * comes up is sent the ones ready so far.
 */
public class SyncService {

    private static final SyncService instance = new SyncService();

    private final Map<Integer, Item> sessions = new ConcurrentHashMap<>();

    public static SyncService getInstance() {
        return instance;
    }

    void add(Item item) {
        sessions.put(item.getSortIndex(), item);
    }

    public Collection<Item> getSessions() {
        return sessions.values();
    }
}
