/*
 * Process-wide singleton that passes listener registration, refresh and state lookups to the one
 * PermissionManager it owns. ChangeCallback adds nothing to PermissionManager.StateListener.
 */
package app.ui.tab;

import app.permissions.PermissionManager;

public class TabManager {

    private static TabManager instance;
    private PermissionManager store = new PermissionManager();

    public interface ChangeCallback extends PermissionManager.StateListener {}

    /**
     * Lazy creation with two checks: the unlocked read skips the lock once the instance exists,
     * and the check inside the lock keeps two threads from each creating an instance.
     */
    public static TabManager getInstance(){
        if(instance != null){
            return instance;
        }
        synchronized (TabManager.class) {
            if (instance == null) {
                instance = new TabManager();
            }
        }
        return instance;
    }

    public void addListener(String key, ChangeCallback callback) {
        store.subscribe(key, callback);
    }

    public void reset() {
        store.refresh();
    }

    public int getCount( String id){
        return store.getState(id);
    }

    public void removeListener(String key, ChangeCallback callback) {
        store.request(key, callback);
    }
}
