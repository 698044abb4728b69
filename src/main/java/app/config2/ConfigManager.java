/*
 * Lazily creates one shared ConfigManager and forwards reset and apply calls to the ParamStore
 * that instance owns, so every caller of getInstance works on the same store.
 */
package app.config2;

import store.ParamStore;
import state.ParamState;

public class ConfigManager {
	private static ConfigManager instance = null;
	private ParamStore store = new ParamStore();

	/**
	 * Returns singleton instance.
	 *
	 * @return ConfigManager instance
	 */
	public static ConfigManager getInstance() {
		if (instance == null) {
			synchronized (ConfigManager.class) {
				// The second null check inside the lock stops a thread that waited on the lock
				// from creating another instance after the first thread has already set it.
				if (instance == null)
					instance = new ConfigManager();
			}
		}
		return instance;
	}

	public void reset() {
		store.clear();
	}

	public void apply(final ParamState state) {
		store.applyState(state);
	}
}
