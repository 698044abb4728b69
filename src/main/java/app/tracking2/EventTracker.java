/*
 * Tracks a current group through transitions that subclasses register under integer event keys.
 * initialize(), called from the constructor, fills entriesByKey through addEntry. reportEvent then
 * runs transitionTo, either directly or on the Dispatcher, followed by sendStringValue.
 * transitionTo picks the first registered entry for the key whose height matches the current group
 * and moves to its scale under the write lock. It sends an Analytics event when the group changes
 * and notifies listeners after releasing the lock.
 */
package app.tracking2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

import app.collector.Size2;
import app.collector.SizeListener;

import app.thread.Dispatcher;

import ui.settings.ListSettings;

import app.settings.Settings2;

import app.api.Analytics;

import app.strings.Strings;

public abstract class EventTracker {

    /**
     * After construction, the group, key and timer fields change only under the write lock in
     * transitionTo, and the getters and addListener read them under the lock.
     */
    private int previousGroup = 0;
    private int currentGroup = 0;
    private int currentKey = 0;
    private long lastUpdateTime = System.currentTimeMillis();
    private String trackerName = "";
    private int trackingMode;
    /**
     * Entries for a key stay in insertion order, and that order decides which match wins in
     * transitionTo.
     */
    private Map<Integer, List<Size2>> entriesByKey = new HashMap<>();
    private boolean asyncByDefault;
    private Dispatcher dispatcher = new Dispatcher();
    private Set<SizeListener> listeners = new HashSet<>();
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    protected abstract String getGroupName(int paramInt);

    protected abstract void initialize();

    protected abstract String getKeyName(int paramInt);

    protected void notifyListener(SizeListener listener, int previousGroup, int currentGroup, int currentKey) {
        if(listener == null)
            return;

        listener.onSizeChanged(previousGroup, currentGroup, currentKey);
    }

    protected void reportTransition(int previousGroup, int currentGroup, int group, int key, int nextKey, long passedTimeMs) {
        // Nothing is sent without a non-empty tracker name and a non-zero mode; the two-argument
        // constructor passes null and 0, so such trackers never report transitions.
        if(trackerName == null || trackerName.isEmpty() || trackingMode == 0)
            return;

        ListSettings listSettings = Settings2.getInstance().getListSettings();

        // Mode 2 always reports, mode 1 only when the tracker is listed in the settings.
        if(trackingMode != 2 && !(trackingMode == 1 && listSettings != null && listSettings.getValues().contains(trackerName)))
            return;

        String previousGroupName = getGroupName(previousGroup);
        String currentGroupName = getGroupName(currentGroup);
        String groupName = getGroupName(group);
        String keyName = getKeyName(key);
        String nextKeyName = getKeyName(nextKey);

        final JSONObject json = new JSONObject();

        // A failed put is only printed, and the event below is still sent with whatever fields
        // were added.
        try
        {
            json.put(Strings.get("", ""), previousGroupName);
            json.put(Strings.get("", ""), currentGroupName);
            json.put(Strings.get("", ""), groupName);
            json.put(Strings.get("", ""), keyName);
            json.put(Strings.get("", ""), nextKeyName);
            json.put(Strings.get("", ""), passedTimeMs);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // currentGroup is still the group being left, because transitionTo calls this before
        // switching, so the title names the old group.
        String eventTitle = trackerName + Strings.get("", "") + currentGroupName;

        Analytics.track(eventTitle, Strings.get("", ""), new HashMap<String, String>(){{
            put(Strings.get("", ""), passedTimeMs + "");
            put(Strings.get("", ""), json.toString());
        }});
    }

    /**
     * Runs the transition, including listener callbacks, before the string event, and the string
     * event is sent even when no entry matched.
     */
    private void updateAndReport(int key, String value) {
        transitionTo(key);
        sendStringValue(key, value);
    }

    /**
     * Appends to the key's list, creating it on first use, and takes no lock. Duplicates are kept,
     * and the earlier one wins.
     */
    protected void addEntry(int key, int nextGroup, int destinationKey) {
        Size2 foundEntry = new Size2(key, nextGroup, destinationKey);
        List<Size2> entries = entriesByKey.get(key);
        if(entries == null) {
            entries = new ArrayList<>();
            entriesByKey.put(key, entries);
        }
        entries.add(foundEntry);
    }

    protected void addEntries(int key, int[] nextGroups, int destinationKey) {
        for(int ngroup : nextGroups)
            addEntry(key, ngroup, destinationKey);
    }

    protected void addEntriesForGroup(int[] keys, int group, int destinationGroup) {
        for(int key : keys)
            addEntry(key, group, destinationGroup);
    }

    /**
     * Example: with currentGroup 1 and entries for key 7 of (height 2, scale 3) and (height 1,
     * scale 4), the second entry matches. The group moves from 1 to 4, previousGroup becomes 1 and
     * currentKey becomes 7.
     */
    protected void transitionTo(int key) {
        lock.writeLock().lock();

        List<Size2> entriesForKey = entriesByKey.get(key);
        if(entriesForKey == null || entriesForKey.isEmpty()) {
            lock.writeLock().unlock();
            return;
        }

        // Listeners are copied under the lock so they can be called after it is released without
        // racing addListener.
        List<SizeListener> listenersCopy = new ArrayList<>(listeners);

        int notifyCurrentGroup = currentGroup;
        int notifyPreviousGroup = previousGroup;

        boolean newStateFound = false;

        for(Size2 entry : entriesForKey) {
            if(currentGroup != entry.height)
                continue;

            // Only a change of group is reported and resets the timer. A transition to the same
            // group still updates the key and notifies listeners. reportTransition runs while the
            // write lock is held. With lastUpdateTime 1000 and a current time of 4500,
            // passedTimeMs is 3500.
            if(entry.scale != currentGroup) {
                long time = System.currentTimeMillis();
                long timeDiff = time - lastUpdateTime;
                lastUpdateTime = time;

                reportTransition(previousGroup, currentGroup, entry.scale, currentKey, key, timeDiff);
            }

            currentKey = key;

            notifyPreviousGroup = currentGroup;
            previousGroup = currentGroup;

            currentGroup = notifyCurrentGroup = entry.scale;

            newStateFound = true;
            break;
        }

        lock.writeLock().unlock();

        // Without a matching entry, all state stays untouched and no listener is called.
        if(!newStateFound)
            return;

        for(SizeListener listener : listenersCopy)
            notifyListener(listener, notifyPreviousGroup, notifyCurrentGroup, key);
    }

    /**
     * With async set, the whole update runs later on the Dispatcher, so the getters may still
     * return the old group right after this returns.
     */
    public void reportEvent(int key, String extraData, boolean async) {
        Runnable task = () -> updateAndReport(key, extraData);

        if(async) {
            dispatcher.post(task);
        } else {
            task.run();
        }
    }

    public void reportDefault(int key) {
        reportEvent(key, null, asyncByDefault);
    }

    public void reportAsync(int key, boolean async) {
        reportEvent(key, null, async);
    }

    public EventTracker(int currentGroup, boolean async) {
        this(currentGroup, async, null, 0);
    }

    /**
     * The read lock lets readers run alongside each other but not alongside transitionTo or
     * addListener.
     */
    public int getCurrentGroup() {
        lock.readLock().lock();
        int result = currentGroup;
        lock.readLock().unlock();

        return result;
    }

    public int getCurrentKey() {
        lock.readLock().lock();
        int result = currentKey;
        lock.readLock().unlock();

        return result;
    }
    /**
     * A new listener is called at once with the current state, outside the lock; a listener that
     * is already registered is ignored and not called again.
     */
    public void addListener(SizeListener listener) {
        if(listener == null)
            return;

        int previousGroup, currentGroup, currentKey;

        lock.writeLock().lock();

        if(listeners.contains(listener)) {
            lock.writeLock().unlock();
            return;
        }

        listeners.add(listener);

        previousGroup = this.previousGroup;
        currentGroup = this.currentGroup;
        currentKey = this.currentKey;

        lock.writeLock().unlock();

        notifyListener(listener, previousGroup, currentGroup, currentKey);
    }

    /**
     * initialize() runs inside this constructor, before any subclass field initializers or
     * constructor body have run.
     */
    public EventTracker(int currentGroup, boolean async, String trackerName, int trackingMode) {
        this.currentGroup = currentGroup;
        asyncByDefault = async;
        this.trackerName = trackerName;
        this.trackingMode = trackingMode;
        initialize();
    }

    /**
     * A null value, or a key for which getKeyName returns null, sends nothing.
     */
    protected void sendStringValue(int key, String value) {
        if(value == null)
            return;

        String keyName = getKeyName(key);
        if(keyName == null)
            return;

        String eventTitle = trackerName + Strings.get("", "") + keyName;

        Analytics.track(eventTitle, Strings.get("", ""), new HashMap<String, String>(){{
            put(Strings.get("", ""), value);
        }});
    }
}
