package app.config3;

import app.info.AppInfoUtils;

/**
 * The task list's filter that keeps every category, and the title of its tab.
 */
public interface Defaults {
    String KEYWORD = "all";

    static String getAllTabTitle() {
        return AppInfoUtils.lookupValue(KEYWORD);
    }
}
