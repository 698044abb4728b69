package app.config.holder;

import app.strings.Strings;

import app.config.store.TaskQueue;

public class ConfigFacade {
    private static ConfigFacade instance;
    private TaskQueue primaryStore;
    private TaskQueue secondaryStore;

    public ConfigFacade() {
        int type = 3;
        primaryStore = new TaskQueue(Strings.get("", ""), Strings.get("", ""), type);
        secondaryStore = new TaskQueue(Strings.get("", ""), Strings.get("", ""), type);
    }

    public static ConfigFacade getInstance() {
        if (instance == null) {
            synchronized (ConfigFacade.class) {
                if (instance == null) {
                    instance = new ConfigFacade();
                }
            }
        }
        return instance;
    }

    public static void removeKey(String key) {
        getInstance().primaryStore.post(key);
    }
}
