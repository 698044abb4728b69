package app.tracking;

import ui.settings.IntSettings;

/**
 * Takes the int settings of each remote config that RemoteConfig parses.
 */
public interface Tracker {
    void track(IntSettings settings);
}
