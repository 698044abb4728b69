/*
 * A lazily created, process-wide singleton that fronts one RuleStore and a TrackingManager built
 * over that same store. Item lookups, enabled-key filtering, the state value and mode listeners
 * all go to the store, while clear goes to the tracking manager. Saving hands the item to
 * AuthManager on a background thread.
 */
package app.data;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;
import java.util.Set;

import app.auth.AuthManager;
import app.log.AppUtils;
import app.lifecycle.PageStack;
import app.rules.RuleStore;
import app.ui.theme.AppSettings;
import app.ui.theme.ModeListener;
import app.ui.theme.StatusBarStyleNames;
import app.tracking.TrackingManager;

public class DataCache
{
    private static DataCache instance = null;
    private RuleStore store = new RuleStore();
    private TrackingManager cache = new TrackingManager(store);

    public static DataCache getInstance()
    {
        // The fast path skips the lock once the instance exists. The second null check inside the
        // lock keeps two first callers that race each other from both building an instance.
        if (instance != null)
        {
            return instance;
        }
        synchronized (DataCache.class)
        {
            if (instance == null)
            {
                instance = new DataCache();
            }
        }
        return instance;
    }

    @NonNull
    public List<AppSettings> getItems(String key)
    {
        return store.getItems(key);
    }

    private static void saveItem(AppSettings data)
    {
        // The top activity is read from PageStack when the background task runs, not when
        // saveItemAsync was called.
        AuthManager.getInstance().open(PageStack.getInstance().getTopActivity(), data, null);
    }

    public void saveItemAsync(AppSettings data)
    {
        AppUtils.runInBackground(()->saveItem(data));
    }

    @StatusBarStyleNames
    public int getCount()
    {
        return store.getState();
    }

    public void clear()
    {
        // This refreshes the tracking manager rather than emptying the store directly.
        cache.refresh();
    }

    public Map<String, List<AppSettings>> getItemsByKeys(Set<String> keys) {
        return store.filterEnabled(keys);
    }

    public void registerListener(ModeListener callback)
    {
        store.addListener(callback);
    }
}
