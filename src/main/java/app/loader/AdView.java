package app.loader;

import java.util.Collections;
import java.util.List;

/**
 * The task that fetches an ad item's own file (its title names it) into the item's folder.
 */
class AdView extends BaseHandler {

    AdView(String path, List<String> urls, List<Integer> ids, int rank) {
        super(path, urls, ids, rank);
    }

    static TaskResult getCachedResult(String url, String path) {
        return checkCached(path, Collections.singletonList(url));
    }
}
